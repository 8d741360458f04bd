// Stand-in for Yandex Mobile Ads' ImpressionData (com.yandex.android:mobileads is not served here): never handed out, as no ad loads.
package com.yandex.mobile.ads.common;

public interface ImpressionData {
    String getRawData();
}
