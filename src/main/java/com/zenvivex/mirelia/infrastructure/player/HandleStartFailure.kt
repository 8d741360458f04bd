/*
 * Handles a start failure in one of two ways. With playNow, it retries play with the exception.
 * Otherwise it shows the ad-token error, waits the release timeout, dismisses the error and clears
 * playbackStarting.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.PlaybackException
import com.zenvivex.mirelia.R
import kotlinx.coroutines.delay

internal suspend fun PlayerMediaSession.handleStartFailure(
    playNow: Boolean,
    e: PlaybackException,
) {
    if (playNow) {
        play(
            isRetry = false,
            playbackException = e,
        )
        // The early return skips the error path, so playbackStarting is not reset when play is
        // retried.
        return
    }

    showPlaybackError(
        context.getString(R.string.failed_to_get_ad_token),
    )
    delay(playerReleaseTimeout)
    _messagesFlow.emit(PlayerMessage.ErrorDismissed())
    playbackStarting.set(false)
}
