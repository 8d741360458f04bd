// Stand-in for Yandex Mobile Ads' AppOpenAd (com.yandex.android:mobileads is not served here): never handed out, as no ad loads.
package com.yandex.mobile.ads.appopenad;

import android.app.Activity;

public interface AppOpenAd {
    void setAdEventListener(AppOpenAdEventListener listener);
    void show(Activity activity);
}
