// Stand-in for Yandex Mobile Ads' RewardedAdLoadListener (com.yandex.android:mobileads is not served here).
package com.yandex.mobile.ads.rewarded;

import com.yandex.mobile.ads.common.AdRequestError;

public interface RewardedAdLoadListener {
    void onAdLoaded(RewardedAd ad);
    void onAdFailedToLoad(AdRequestError error);
}
