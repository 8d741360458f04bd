/*
 * Routes a load failure to processPlaybackException as a non-retry call with no playback
 * exception.
 */
package com.zenvivex.mirelia.infrastructure.player

internal suspend fun PlayerMediaSession.handleLoadFailure(e: Throwable) {
    processPlaybackException(e, isRetry = false, playbackException = null)
}
