// Stand-in for Google Play Billing's ProductDetails (the library is not served here): the stand-in client never hands one out.
package com.android.billingclient.api;

import java.util.List;

public final class ProductDetails {
    private ProductDetails() { }

    public String getProductId() { throw new UnsupportedOperationException(); }
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() { throw new UnsupportedOperationException(); }
    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() { throw new UnsupportedOperationException(); }

    public static final class OneTimePurchaseOfferDetails {
        private OneTimePurchaseOfferDetails() { }
        public String getFormattedPrice() { throw new UnsupportedOperationException(); }
        public long getPriceAmountMicros() { throw new UnsupportedOperationException(); }
        public String getPriceCurrencyCode() { throw new UnsupportedOperationException(); }
    }

    public static final class SubscriptionOfferDetails {
        private SubscriptionOfferDetails() { }
        public String getOfferToken() { throw new UnsupportedOperationException(); }
        public PricingPhases getPricingPhases() { throw new UnsupportedOperationException(); }
    }

    public static final class PricingPhases {
        private PricingPhases() { }
        public List<PricingPhase> getPricingPhaseList() { throw new UnsupportedOperationException(); }
    }

    public static final class PricingPhase {
        private PricingPhase() { }
        public String getFormattedPrice() { throw new UnsupportedOperationException(); }
        public long getPriceAmountMicros() { throw new UnsupportedOperationException(); }
        public String getPriceCurrencyCode() { throw new UnsupportedOperationException(); }
    }
}
