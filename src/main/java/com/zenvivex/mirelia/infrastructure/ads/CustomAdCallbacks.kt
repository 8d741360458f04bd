package com.zenvivex.mirelia.infrastructure.ads

/**
 * What the app's own interstitial (ChannelPromoDialog) tells the ad slot that showed it.
 */
interface CustomAdCallbacks {
    fun onShown()
    fun onClicked()
    fun onDismissed()
}

/**
 * What the app's own rewarded ad (RewardedAdDialog) tells the ad slot that showed it; onRewarded
 * is the earned reward.
 */
interface CustomRewardedAdCallbacks {
    fun onShown()
    fun onClicked()
    fun onRewarded()
    fun onVideoFinished()
    fun onDismissed()
}
