/*
 * Hands the delay in seconds unchanged to the controller's applyProgressDelay; nothing else
 * happens here.
 */
package com.zenvivex.mirelia.infrastructure.player

import androidx.media3.common.util.UnstableApi

@UnstableApi
fun MediaPlaybackController.seekDelayed(progressDelaySec: Int): kotlin.Unit {
    val controller: MediaPlaybackController = this
    controller.applyProgressDelay(progressDelaySec)
}
