/*
 * Moves playback to a position by delegating to the session's seekTo.
 */
package com.zenvivex.mirelia.infrastructure.player

internal fun seekToPosition(session: PlayerMediaSession, seek: Int) {
    session.seekTo(seek)
}
