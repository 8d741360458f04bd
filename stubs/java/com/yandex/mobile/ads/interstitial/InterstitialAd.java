// Stand-in for Yandex Mobile Ads' InterstitialAd (com.yandex.android:mobileads is not served here): never handed out, as no ad loads.
package com.yandex.mobile.ads.interstitial;

import android.app.Activity;

public interface InterstitialAd {
    void setAdEventListener(InterstitialAdEventListener listener);
    void show(Activity activity);
}
