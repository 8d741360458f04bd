/*
 * Shows the ad-token failure text, suspends for the controller's retry delay, then emits a retry
 * message, leaving the retrying flag untouched.
 */
package com.zenvivex.mirelia.infrastructure.player

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.resources.StringResources

private class AdTokenFailureCoroutine(
    private val controller: MediaPlaybackController,
) {
    suspend operator fun CoroutineScope.invoke() {
        controller.showErrorFor(controller.context.getString(StringResources.failed_to_get_ad_token))
        delay(controller.retryDelay)
        controller.messageFlowOf.emit(MediaPlaybackController.RetryMessage())
    }
}
