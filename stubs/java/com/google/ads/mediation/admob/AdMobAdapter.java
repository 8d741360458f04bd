// Stand-in for Google Mobile Ads' AdMobAdapter (com.google.android.gms:play-services-ads is not served here): only the class that keys the AdMob extras of a request.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() { }
}
