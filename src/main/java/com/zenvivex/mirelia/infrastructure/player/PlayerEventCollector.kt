/*
 * Starts a progress timer while the player is playing, stops it when playback pauses, and saves
 * the position when playback ends; other messages are ignored.
 */
package com.zenvivex.mirelia.infrastructure.player

import kotlinx.coroutines.flow.FlowCollector

class PlayerEventCollector(private val controller: MediaPlaybackController) : FlowCollector<MediaPlaybackController.PlayerMessage> {
    override suspend fun emit(value: MediaPlaybackController.PlayerMessage) {
        val message = value
        if (message is MediaPlaybackController.PlayingMessage) {
            if (message.isPlaying) {
                // Only one timer exists at a time, so repeated playing messages keep the current
                // one.
                if (controller.progressTimer == null) {
                    controller.progressTimer = controller.createProgressTimer()
                }
            } else {
                controller.progressTimer?.cancel()
                controller.progressTimer = null
            }
        } else if (message is MediaPlaybackController.PlaybackEndMessage) {
            controller.savePlaybackPosition()
        }
    }
}
