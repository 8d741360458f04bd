/*
 * Saves the playback position, refreshes the state, then emits a progress message with the
 * player's current position, in that order.
 */
package com.zenvivex.mirelia.infrastructure.player

suspend fun MediaPlaybackController.reportPosition(): kotlin.Unit {
    val controller: MediaPlaybackController = this
    controller.savePlaybackPosition()
    controller.refreshPlaybackState()
    controller.messageFlowOf.emit(MediaPlaybackController.PlaybackProgressMessage(controller.player.currentPosition))
}
