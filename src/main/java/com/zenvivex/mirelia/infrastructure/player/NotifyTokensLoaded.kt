/*
 * Sends a local playerTokensLoaded broadcast first. With playNow, it then starts playback with no
 * prior exception. Otherwise it shows the ad-token error and dismisses it after the release
 * timeout.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.R
import kotlinx.coroutines.delay

internal suspend fun PlayerMediaSession.notifyTokensLoaded(playNow: Boolean) {
    LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("playerTokensLoaded"))
    if (playNow) {
        play(
            isRetry = false,
            playbackException = null,
        )
    } else {
        showPlaybackError(
            context.getString(R.string.failed_to_get_ad_token),
        )
        // Unlike handleStartFailure, this path leaves playbackStarting unchanged after the
        // dismissal.
        delay(playerReleaseTimeout)
        _messagesFlow.emit(PlayerMessage.ErrorDismissed())
    }
}
