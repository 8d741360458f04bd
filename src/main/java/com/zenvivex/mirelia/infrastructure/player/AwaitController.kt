/*
 * Suspends the caller until the session's controller future completes, then returns the controller
 * or rethrows the failure.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.session.MediaController
import com.google.common.util.concurrent.MoreExecutors
import kotlin.coroutines.suspendCoroutine

internal suspend fun awaitController(session: PlayerMediaSession): MediaController {
    return suspendCoroutine { continuation ->
        session.controllerFuture.addListener(
            ControllerListenerRunnable(session, continuation), MoreExecutors.directExecutor(),
        )
    }
}
