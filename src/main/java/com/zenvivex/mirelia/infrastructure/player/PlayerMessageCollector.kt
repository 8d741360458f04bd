/*
 * Consumes player messages for a session. PlayingChanged starts a heartbeat timer when playback
 * begins and cancels it when playback stops. PositionTick broadcasts the position change, and
 * every other message is ignored.
 */
package com.zenvivex.mirelia.infrastructure.player

import kotlinx.coroutines.flow.FlowCollector

internal class PlayerMessageCollector(
    private val session: PlayerMediaSession,
) : FlowCollector<PlayerMessage> {
    override suspend fun emit(value: PlayerMessage) {
        when (value) {
            is PlayerMessage.PlayingChanged -> {
                if (value.isPlaying) {
                    // The null check keeps repeated playing=true messages from creating a second
                    // timer.
                    if (session.heartbeatTimer == null) {
                        session.heartbeatTimer = session.createHeartbeatTimer()
                    }
                } else {
                    session.heartbeatTimer?.cancel()
                    // Clearing the field after cancel lets the next playing=true message create a
                    // fresh timer.
                    session.heartbeatTimer = null
                }
            }

            is PlayerMessage.PositionTick -> {
                session.broadcastPositionChange()
            }

            else -> {
            }
        }
    }
}
