// Stand-in for Yandex Mobile Ads' AdError (com.yandex.android:mobileads is not served here).
package com.yandex.mobile.ads.common;

public class AdError {
    public String getDescription() { return ""; }
}
