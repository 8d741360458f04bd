package com.zenvivex.mirelia.infrastructure.utils

/**
 * The member of TrackingUtils that User calls, while TrackingUtils.kt stays out of the build (it
 * needs the AppsFlyer and Firebase Analytics SDKs). Drop this file when TrackingUtils.kt joins.
 */
class TrackingUtils {
    /**
     * merchant_id is left out of the event: the full class adds it only while logged in.
     */
    fun logUserReset(reason: String?, merchantId: String?) {
        LogUtils.logInfo(this, "Sent event `User reset` with reason $reason")
    }
}
