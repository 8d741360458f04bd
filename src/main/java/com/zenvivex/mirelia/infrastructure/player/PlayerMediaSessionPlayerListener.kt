/*
 * Turns media controller callbacks into the session's compatibility playback state, wake locks,
 * retries and coroutine-launched handlers. A change of playback state updates the session's
 * playback state and then broadcasts it. Idle, pause, end and playing changes go to suspend
 * handlers on the session's main scope. On an error, the player first retries the same stream,
 * then an alternative stream, and only then shows the error.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.support.v4.media.session.PlaybackStateCompat
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import kotlinx.coroutines.launch

class PlayerMediaSessionPlayerListener(private val session: PlayerMediaSession): Player.Listener {
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        if (isPlaying) {
            session.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
            session.broadcastPlayerState()
        } else {
            // When playback stops without ending, the current state is run through the same
            // mapping so that a pause or buffering state shows; the ended state is skipped here.
            if (session.mediaController.playbackState != Player.STATE_ENDED) {
                onPlaybackStateChanged(session.mediaController.playbackState)
            }
        }

        session.mainScope.launch {
            notifyPlayingChanged(session, isPlaying)
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                session.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                session.mainScope.launch {
                    handleIdle(session)
                }
            }
            Player.STATE_READY -> {
                // Reaching ready counts as success, so the error retry budget starts again from
                // zero.
                session.retryCounter.set(0)
                if (session.mediaController.playWhenReady) {
                    session.acquireLocks()
                    session.wasPlaying = true
                    session.pausedOnAudioFocusLoss = false
                    session.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING)
                } else {
                    // A pause caused by losing audio focus leaves wasPlaying as it is and skips
                    // the pause handler.
                    if (!session.pausedOnAudioFocusLoss) {
                        session.wasPlaying = false
                        session.mainScope.launch {
                            handlePause(session)
                        }
                    }
                    session.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            }
            Player.STATE_BUFFERING -> {
                if (session.mediaController.playWhenReady) {
                    session.updatePlaybackState(
                        PlaybackStateCompat.STATE_BUFFERING
                    )
                } else {
                    session.updatePlaybackState(PlaybackStateCompat.STATE_PAUSED)
                }
            }
            Player.STATE_ENDED -> {
                val currentPosition = session.mediaController.currentPosition
                // Only a real playback end (known position and duration) is handled
                if (currentPosition > 0L && session.mediaController.duration > 0L) {
                    session.mainScope.launch {
                        handleEnded(currentPosition, session)
                    }
                }
            }
            else -> {
                session.updatePlaybackState(PlaybackStateCompat.STATE_NONE)
            }
        }
        session.broadcastPlayerState()
    }

    override fun onPlayerError(error: PlaybackException) {
        val isOnline = session.networkHelper.isOnline(false)
        // The counter is read before it is incremented, so with maxRetryCount 2 the values 0, 1
        // and 2 each retry the same stream: three attempts before the fallback.
        if (session.retryCounter.getAndIncrement() <= session.maxRetryCount && isOnline) {
            session.retry(error, false)
        } else if (session.contentLoader.isAlternativeStreamAvailable() && isOnline) {
            session.retry(error, true)
        } else {
            // With retries used up or the device offline, a message is emitted and the error text
            // is shown.
            session.mainScope.launch {
                emitErrorMessage(session)
            }
            session.showPlaybackError(error.localizedMessage)
        }
    }
}
