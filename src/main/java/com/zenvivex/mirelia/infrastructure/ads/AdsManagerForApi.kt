package com.zenvivex.mirelia.infrastructure.ads

/**
 * The part of AdsManager that ApiInterface names, while AdsManager.kt stays out of the build (its
 * body is not written yet). Move AdCacheRecord into AdsManager.kt and drop this file when it joins.
 */
class AdsManager {
    /**
     * One ad click, as recordAdClick(type, network, adUnitId) is called: sent as the body of
     * /client-api/ad/track.
     */
    class AdCacheRecord(val type: String, val network: String, val adUnitId: String?)
}
