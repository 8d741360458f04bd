// Stand-in for Google Mobile Ads' RewardItem (com.google.android.gms:play-services-ads is not served here): never handed out, as no ad loads.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();
    String getType();
}
