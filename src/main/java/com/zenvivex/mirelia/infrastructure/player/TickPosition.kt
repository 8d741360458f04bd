/*
 * Broadcasts the position, runs the timer check, then emits the controller's current position
 * without any range check.
 */
package com.zenvivex.mirelia.infrastructure.player

internal suspend fun PlayerMediaSession.tickPosition() {
    broadcastPositionChange()
    checkTimer()
    _messagesFlow.emit(PlayerMessage.PositionUpdate(mediaController.currentPosition))
}
