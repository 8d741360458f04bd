/*
 * Reports a fatal playback error, then emits a message on the session's messages flow once the
 * release timeout has passed.
 */
package com.zenvivex.mirelia.infrastructure.player

import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.infrastructure.player.stream.EmptyStreamSourceException
import kotlinx.coroutines.delay

internal suspend fun handleFatalError(error: Throwable, session: PlayerMediaSession) {
    // Only an empty stream source maps to a specific text; any other error passes null.
    val errorMessageId = when (error) {
        is EmptyStreamSourceException -> R.string.stream_source_is_empty
        else -> null
    }
    session.showPlaybackError(errorMessageId?.let { session.context.getString(it) })
    delay(session.playerReleaseTimeout)
    session._messagesFlow.emit(PlayerMediaSession.Message())
}
