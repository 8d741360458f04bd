/*
 * Takes one MediaItem and hands it unchanged to the controller's applyMediaItems, with no checks
 * or conversion here.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi

@UnstableApi
fun MediaPlaybackController.setMediaItems(mediaItems: MediaItem): kotlin.Unit {
    val controller: MediaPlaybackController = this
    controller.applyMediaItems(mediaItems)
}
