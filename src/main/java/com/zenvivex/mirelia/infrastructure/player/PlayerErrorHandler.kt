/*
 * Passes the error to processError with false and null as the other arguments.
 */
package com.zenvivex.mirelia.infrastructure.player

suspend fun MediaPlaybackController.handlePlayerError(e: Throwable): kotlin.Unit {
    val controller: MediaPlaybackController = this
    controller.processError(e, false, null)
}
