/*
 * Broadcasts that tokens were loaded. When refresh is set it prepares playback; otherwise it shows
 * an error, waits retryDelay and emits a retry message.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.R
import kotlinx.coroutines.delay

suspend fun MediaPlaybackController.loadTokens(refresh: Boolean): kotlin.Unit {
    val controller: MediaPlaybackController = this
    // The broadcast is sent on every call, before either branch runs.
    LocalBroadcastManager.getInstance(controller.context).sendBroadcast(Intent("playerTokensLoaded"))
    if (refresh) {
        controller.preparePlayback(false, null)
        return
    }
    // No token: report it, wait and ask for a retry
    controller.showErrorFor(controller.context.getString(R.string.failed_to_get_ad_token))
    delay(controller.retryDelay)
    controller.messageFlowOf.emit(MediaPlaybackController.RetryMessage())
}
