// Stand-in for Yandex Mobile Ads' AdRequest (com.yandex.android:mobileads is not served here): the request is built, no ad server ever sees it.
package com.yandex.mobile.ads.common;

public final class AdRequest {
    private AdRequest() { }

    public static final class Builder {
        public AdRequest build() { return new AdRequest(); }
    }
}
