// Stand-in for Google Mobile Ads' ResponseInfo (com.google.android.gms:play-services-ads is not served here): never handed out, as no ad loads.
package com.google.android.gms.ads;

public final class ResponseInfo {
    private ResponseInfo() { }
}
