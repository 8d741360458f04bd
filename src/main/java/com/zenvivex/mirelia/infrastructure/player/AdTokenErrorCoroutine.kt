/*
 * Routes a playback error in one of two ways, chosen by the flag: it goes straight to the
 * controller's retry handling, or the ad-token failure text is shown, the retry delay passes, a
 * retry message is emitted and the retrying flag is cleared.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.PlaybackException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.resources.StringResources

private class AdTokenErrorCoroutine(
    private val isAdTokenError: Boolean,
    private val controller: MediaPlaybackController,
    private val error: PlaybackException,
) {
    suspend operator fun CoroutineScope.invoke() {
        // A false flag sends the error through handleRetry with no delay.
        if (!isAdTokenError) {
            controller.handleRetry(false, error)
        } else {
            controller.showErrorFor(controller.context.getString(StringResources.failed_to_get_ad_token))
            delay(controller.retryDelay)
            controller.messageFlowOf.emit(MediaPlaybackController.RetryMessage())
            // This reset runs only after the delay and emit complete; if the coroutine is
            // cancelled during the delay, it never runs.
            controller.retryingFlag.set(false)
        }
    }
}
