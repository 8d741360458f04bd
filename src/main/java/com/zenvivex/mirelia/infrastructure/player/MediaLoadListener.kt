/*
 * Listens to load events from the media source for the playback controller. Failed loads are
 * logged with the current user and book id. Completed loads may trigger a player rewarded ad when
 * ads are enabled.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import java.io.IOException

@UnstableApi
class MediaLoadListener(private val controller: MediaPlaybackController) : MediaSourceEventListener {

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        // A null exception message is logged as "Unknown error".
        controller.trackingUtils.logPlayerError(
            error.message ?: "Unknown error",
            controller.user,
            controller.book.id,
        )
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
    ) {
        // Shows the player ad once enough audio has been buffered
        if (controller.adsEnabled && controller.configHelper.adsEnabled &&
            controller.player.totalBufferedDuration >= controller.retryCountLimit
        ) {
            // All three checks must pass. Each completed load that passes them calls this again,
            // with no reward and no counter shown.
            controller.adsManager.tryShowRewardedAd(
                AdsManager.AdPlacement.PLAYER,
                shouldReward = false,
                showCounter = false,
            )
        }
    }
}
