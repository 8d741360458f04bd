// Stand-in for Google Play Billing's Purchase (the library is not served here): the stand-in client never hands one out.
package com.android.billingclient.api;

import java.util.List;

public final class Purchase {
    public static final class PurchaseState {
        public static final int PURCHASED = 1;
    }

    private Purchase() { }

    public List<String> getProducts() { throw new UnsupportedOperationException(); }
    public String getOriginalJson() { throw new UnsupportedOperationException(); }
    public String getSignature() { throw new UnsupportedOperationException(); }
    public int getPurchaseState() { throw new UnsupportedOperationException(); }
}
