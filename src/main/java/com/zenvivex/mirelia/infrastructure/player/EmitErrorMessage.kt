/*
 * Emits a default-constructed message on the session's messages flow.
 */
package com.zenvivex.mirelia.infrastructure.player

internal suspend fun emitErrorMessage(session: PlayerMediaSession) {
    session._messagesFlow.emit(PlayerMediaSession.Message())
}
