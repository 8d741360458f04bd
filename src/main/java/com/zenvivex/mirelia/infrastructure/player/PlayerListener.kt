/*
 * Turns media3 player callbacks into controller actions. Errors choose between a counted retry, a
 * network-checked report and a fallback retry message. Playing and state changes drive
 * handlePlaybackStateFor and push messages onto the controller's flow. Emits and cache refreshes
 * run in coroutines launched on the playback scope, so each callback returns without suspending.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import cache.BookCacheHelper
import kotlinx.coroutines.launch

class PlayerListener(
    private val controller: MediaPlaybackController,
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        val isOnline = controller.onlineState.getOrDefault(false)

        // getAndIncrement compares the count from before this error and runs on every error, even
        // offline. With maxRetries 3, counter values 0 through 3 (four errors) take this branch.
        // The count returns to 0 only on STATE_READY.
        if (controller.retryCounter.getAndIncrement() <= controller.maxRetries && isOnline) {
            controller.reportErrorFor(error, false)
        } else if (controller.networkMonitor.isNetworkAvailable(false) && isOnline) {
            controller.reportErrorFor(error, true)
        } else {
            // Offline or without a network, only a retry message and the error's own text are
            // issued.
            controller.playbackScopeOf.launch {
                controller.messageFlowOf.emit(MediaPlaybackController.RetryMessage())
            }

            controller.showErrorFor(error.localizedMessage)
        }
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            controller.handlePlaybackStateFor(Player.STATE_READY)
            controller.updatePlaybackState()
        } else if (controller.player.playbackState != Player.STATE_ENDED) {
            onPlaybackStateChanged(controller.player.playbackState)
        }

        // Emitted for every change, true or false, after the state handling above.
        controller.playbackScopeOf.launch {
            controller.messageFlowOf.emit(MediaPlaybackController.PlayingMessage(isPlaying))
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                controller.retryCounter.set(0)

                // Ready and set to play: focus is requested and the player is marked as resumable
                // on focus gain.
                if (controller.player.playWhenReady) {
                    controller.requestAudioFocus()
                    controller.resumeOnFocusGain = true
                    controller.pausedByFocusLoss = false
                    controller.handlePlaybackStateFor(Player.STATE_READY)
                } else {
                    // The book cache is refreshed only when the controller does not consider
                    // itself playing.
                    if (!controller.isPlayingFlag) {
                        controller.resumeOnFocusGain = false

                        controller.playbackScopeOf.launch {
                            BookCacheHelper.refreshCache(
                                controller.book,
                                false,
                                controller.apiInterface,
                                controller.context,
                            )
                        }
                    }
                    // Ready but not set to play is reported as buffering, not as ready.
                    controller.handlePlaybackStateFor(Player.STATE_BUFFERING)
                }
            }
            Player.STATE_BUFFERING -> {
                if (controller.player.playWhenReady) {
                    controller.handlePlaybackStateFor(6)
                } else {
                    controller.handlePlaybackStateFor(Player.STATE_BUFFERING)
                }
            }
            Player.STATE_IDLE -> {
                controller.handlePlaybackStateFor(Player.STATE_BUFFERING)

                controller.playbackScopeOf.launch {
                    BookCacheHelper.refreshCache(
                        controller.book,
                        false,
                        controller.apiInterface,
                        controller.context,
                    )
                }
            }
            Player.STATE_ENDED -> {
                // The position is captured now, but the duration is read again inside the
                // coroutine. Ending at 5000 of 60000 emits progress 5000, while a position at or
                // past the duration calls onPlaybackEnded. A zero position or non-positive
                // duration does nothing.
                val currentPosition = controller.player.currentPosition

                if (currentPosition > 0 && controller.player.duration > 0) {
                    controller.playbackScopeOf.launch {
                        if (currentPosition < controller.player.duration) {
                            controller.messageFlowOf.emit(MediaPlaybackController.PlaybackProgressMessage(currentPosition))
                        } else {
                            controller.onPlaybackEnded()
                        }
                    }
                }
            }
            else -> {
                // Any other state code is mapped to 0.
                controller.handlePlaybackStateFor(0)
            }
        }

        // Runs after every branch, including ENDED, whose work may still be pending in its
        // launched coroutine.
        controller.updatePlaybackState()
    }
}
