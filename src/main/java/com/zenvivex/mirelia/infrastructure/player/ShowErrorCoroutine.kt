/*
 * Passes a playback error directly to the controller's retry handling with a false flag, without
 * suspending or delaying.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.PlaybackException
import kotlinx.coroutines.CoroutineScope

private class ShowErrorCoroutine(
    private val controller: MediaPlaybackController,
    private val error: PlaybackException,
) {
    operator fun CoroutineScope.invoke() {
        controller.handleRetry(false, error)
    }
}
