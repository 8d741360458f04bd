/*
 * Listens to load events from a media source for a PlayerMediaSession. Each completed load may
 * request a non-interstitial player ad once the controller's buffered duration reaches the
 * session's maximum buffer. Each load error is reported to tracking with the user and book id.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import java.io.IOException

internal class ContentLoaderListener(
    private val session: PlayerMediaSession,
) : MediaSourceEventListener {
    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
    ) {
        val settings = session.configHelper

        // Player ads are requested only once enough content is buffered.
        if (settings.isBufferingEnabled()) {
            val totalBufferedDuration = session.mediaController.totalBufferedDuration
            // The test uses >=, so a buffer of exactly maxBufferMs already qualifies. It runs on
            // every completed load, so showAds may be called repeatedly while the buffer stays
            // full.
            if (totalBufferedDuration >= session.maxBufferMs) {
                session.adsManager.showAds(AdsManager.AdPlacement.PLAYER, isInterstitial = false, testAd = false)
            }
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean,
    ) {
        // A null message is replaced with a fixed text. wasCanceled is not checked, so canceled
        // loads are reported too.
        session.trackingUtils.trackError(error.message ?: "Unknown error", session.user, session.book.getId())
    }
}
