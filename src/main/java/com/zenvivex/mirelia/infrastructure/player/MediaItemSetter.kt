package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.f0_2
import androidx.media3.common.util.UnstableApi

@UnstableApi
fun MediaPlaybackController.setMediaItems(mediaItems: f0_2): kotlin.Unit {
    val controller: MediaPlaybackController = this
    controller.applyMediaItems(mediaItems)
}
