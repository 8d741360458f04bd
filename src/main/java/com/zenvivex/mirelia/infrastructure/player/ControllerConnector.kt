/*
 * Suspends until the controller's pending MediaController future completes, then attaches the
 * shared controllerListener and returns the controller; if the future fails, its exception is
 * thrown to the caller instead.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaController
import com.google.common.util.concurrent.MoreExecutors
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

@UnstableApi
suspend fun MediaPlaybackController.connectController(): MediaController {
    val controller: MediaPlaybackController = this
    return suspendCoroutine { continuation ->
        controller.controllerFuture.addListener({
            val mediaController: MediaController = try {
                controller.controllerFuture.get()
            } catch (e: Exception) {
                continuation.resumeWithException(e)
                return@addListener
            }
            mediaController.addListener(controller.controllerListener)
            continuation.resume(mediaController)
        }, MoreExecutors.directExecutor())
    }
}
