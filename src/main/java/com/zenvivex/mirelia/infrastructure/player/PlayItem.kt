/*
 * Starts playback of a media item by delegating to the session.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.MediaItem

internal fun playItem(session: PlayerMediaSession, mediaItem: MediaItem) {
    session.play(mediaItem)
}
