package com.zenvivex.mirelia.infrastructure.ads

import com.zenvivex.mirelia.infrastructure.utils.EventTracker

class AdProviderResolver() {
    var country: String? = null

    enum class AdProvider {
        ADMOB,
        YANDEX,
        CUSTOM;

        fun toWrapperType(): EventTracker.AdType = when (this) {
            ADMOB   -> EventTracker.AdType.ADMOB
            YANDEX  -> EventTracker.AdType.YANDEX
            CUSTOM  -> EventTracker.AdType.CUSTOM
            else    -> throw RuntimeException("Unsupported provider")
        }
    }

    fun resolveProvider(): AdProvider {
        // Matching is case-sensitive: only lowercase "ru" or "by" pick YANDEX; null or anything
        // else gets ADMOB, never CUSTOM.
        return when (country) {
            "ru", "by"  -> AdProvider.YANDEX
            else        -> AdProvider.ADMOB
        }
    }
}
