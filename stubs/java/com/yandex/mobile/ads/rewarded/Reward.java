// Stand-in for Yandex Mobile Ads' Reward (com.yandex.android:mobileads is not served here): never handed out, as no ad loads.
package com.yandex.mobile.ads.rewarded;

public interface Reward {
    int getAmount();
    String getType();
}
