package com.zenvivex.mirelia.infrastructure.ads

import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson

/**
 * Attaches the merchant ID, AppUtils token and advertising ID as JSON custom data on both rewarded
 * wrappers.
 */
class AdsManager() {
    private fun showRewardedTask(dialog: androidx.appcompat.app.c_2) {
        appOpenWrapper.show(dialog)
    }

    private fun sendRewardData(merchantId: String?) {
        val customData = mutableMapOf<String, String?>()
        merchantId?.let {
            customData["merchantId"] = it
        }

        AppUtils.getToken()?.let {
            customData["afId"] = it
        }

        // Lookup failures are swallowed; the payload is still sent, just without adId.
        runCatching {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)

            // The ID is stored and sent only when the user has not limited ad tracking.
            if (adInfo.isLimitAdTrackingEnabled != true) {
                adInfo.id?.let {
                    trackingUtils.setAdvertisingId(it)
                    customData["adId"] = it
                }
            }
        }

        val customDataJson = runCatching {
            Gson().toJson(customData)
        }.getOrNull()

        // If serialization fails, neither rewarded wrapper gets custom data.
        customDataJson?.let {
            mPlayerRewardedWrapper.setCustomData(it)
            mReaderRewardedWrapper.setCustomData(it)
        }
    }
}
