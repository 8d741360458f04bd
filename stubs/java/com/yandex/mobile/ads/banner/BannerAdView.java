// Stand-in for Yandex Mobile Ads' BannerAdView (com.yandex.android:mobileads is not served here): an empty banner view that never loads an ad.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends FrameLayout {
    private String adUnitId;
    private BannerAdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(BannerAdSize adSize) { this.adSize = adSize; }
    public void setBannerAdEventListener(BannerAdEventListener listener) { this.listener = listener; }

    /** No ad server here: the load fails with no fill, as on a device that gets no ad. */
    public void loadAd(AdRequest request) {
        if (listener != null) {
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.NO_FILL, "No fill"));
        }
    }

    public void destroy() {
        removeAllViews();
    }
}
