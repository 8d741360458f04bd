/*
 * Resumes a suspended caller with the session's controller once its future completes, or with the
 * failure.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.session.MediaController
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class ControllerListenerRunnable(private val session: PlayerMediaSession, private val continuation: Continuation<MediaController>) : Runnable {
    override fun run() {
        val controller = try {
            session.controllerFuture.get()
        } catch (e: Exception) {
            continuation.resumeWithException(e)
            return
        }
        // Attached before resuming, so the caller gets a controller that already reports to the
        // session.
        controller.addListener(session.playerListener)
        continuation.resume(controller)
    }
}
