// Stand-in for Yandex Mobile Ads' RewardedAd (com.yandex.android:mobileads is not served here): never handed out, as no ad loads.
package com.yandex.mobile.ads.rewarded;

import android.app.Activity;

public interface RewardedAd {
    void setAdEventListener(RewardedAdEventListener listener);
    void show(Activity activity);
}
