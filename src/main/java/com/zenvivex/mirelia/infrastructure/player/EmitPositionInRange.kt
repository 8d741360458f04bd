/*
 * Emits a position update only while the position is before the controller's duration; a position
 * at or past the end finishes playback instead.
 */
package com.zenvivex.mirelia.infrastructure.player

internal suspend fun PlayerMediaSession.emitPositionInRange(position: Long) {
    if (position < mediaController.duration) {
        _messagesFlow.emit(PlayerMessage.PositionUpdate(position))
    } else {
        finishPlayback()
    }
}
