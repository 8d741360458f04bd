/*
 * Picks an ad network from a two-letter country code and maps the chosen enum onto the tracking
 * layer's ad type.
 */
package com.zenvivex.mirelia.infrastructure.ads

import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils

class AdProviderResolver() {
    var country: String? = null

    enum class AdProvider {
        ADMOB,
        YANDEX,
        CUSTOM;

        fun toWrapperType(): TrackingUtils.AdType = when (this) {
            ADMOB   -> TrackingUtils.AdType.ADMOB
            YANDEX  -> TrackingUtils.AdType.YANDEX
            CUSTOM  -> TrackingUtils.AdType.CUSTOM
            else    -> throw RuntimeException("Unsupported provider")
        }
    }

    fun resolveProvider(): AdProvider {
        // Matching is exact and case-sensitive, so null, "RU" or any other code falls back to
        // ADMOB.
        return when (country) {
            "ru", "by"  -> AdProvider.YANDEX
            else        -> AdProvider.ADMOB
        }
    }
}
