// Stand-in for Yandex Mobile Ads' AdRequestError (com.yandex.android:mobileads is not served here): the error every load answers with here, as on a device that gets no ad.
package com.yandex.mobile.ads.common;

public final class AdRequestError {
    public static final int NO_FILL = 4;

    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() { return code; }
    public String getDescription() { return description; }
}
