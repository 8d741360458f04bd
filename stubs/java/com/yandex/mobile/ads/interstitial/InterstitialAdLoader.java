// Stand-in for Yandex Mobile Ads' InterstitialAdLoader (com.yandex.android:mobileads is not served here): every load answers "no fill", as on a device that gets no ad.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;

public final class InterstitialAdLoader {
    private InterstitialAdLoadListener listener;

    public InterstitialAdLoader(Context context) { }

    public void setAdLoadListener(InterstitialAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequestConfiguration configuration) {
        if (listener != null) listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No ad to show"));
    }
}
