// Stand-in for Google Mobile Ads' LoadAdError (com.google.android.gms:play-services-ads is not served here): the error every load answers with here, as on a device that gets no ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

}
