/*
 * Reports a failure, waits the controller's retry delay, then emits a retry message.
 */
package com.zenvivex.mirelia.infrastructure.player

import com.zenvivex.mirelia.infrastructure.player.stream.EmptyStreamSourceException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import app.resources.StringResources

private class ErrorHandlingCoroutine(
    private val error: Throwable,
    private val controller: MediaPlaybackController,
) {
    suspend operator fun CoroutineScope.invoke() {
        // Only an EmptyStreamSourceException gets a specific text; any other throwable passes null
        // to showErrorFor, which decides what that shows.
        val errorMessage = if (error is EmptyStreamSourceException) {
            controller.context.getString(StringResources.stream_source_is_empty)
        } else {
            null
        }

        controller.showErrorFor(errorMessage)

        // wait before retrying
        delay(controller.retryDelay)

        controller.messageFlowOf.emit(MediaPlaybackController.RetryMessage())
    }
}
