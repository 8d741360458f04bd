/*
 * Forwards a playing-state change to the session's message flow as a PlayingChanged message.
 */
package com.zenvivex.mirelia.infrastructure.player

internal suspend fun PlayerMediaSession.emitPlayingChanged(isPlaying: Boolean) {
    _messagesFlow.emit(PlayerMessage.PlayingChanged(isPlaying))
}
