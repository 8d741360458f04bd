// Stand-in for Google Mobile Ads' MobileAds (com.google.android.gms:play-services-ads is not served here): keeps the request configuration, loads nothing.
package com.google.android.gms.ads;

public final class MobileAds {
    private static RequestConfiguration configuration = new RequestConfiguration.Builder().build();

    private MobileAds() { }

    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        configuration = requestConfiguration;
    }

    public static RequestConfiguration getRequestConfiguration() { return configuration; }
}
