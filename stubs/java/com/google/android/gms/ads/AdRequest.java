// Stand-in for Google Mobile Ads' AdRequest (com.google.android.gms:play-services-ads is not served here): the request is built, no ad server ever sees it.
package com.google.android.gms.ads;

import android.os.Bundle;

public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
