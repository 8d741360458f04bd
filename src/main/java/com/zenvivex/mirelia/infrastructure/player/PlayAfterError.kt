/*
 * Restarts playback as a non-retry call, passing the triggering playback exception on to play.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.PlaybackException

internal suspend fun PlayerMediaSession.playAfterError(e: PlaybackException) {
    play(
        isRetry = false,
        playbackException = e,
    )
}
