/*
 * Shows the ad-token error, holds it for the release timeout, then emits ErrorDismissed; the
 * caller stays suspended for the whole delay.
 */
package com.zenvivex.mirelia.infrastructure.player

import com.zenvivex.mirelia.R
import kotlinx.coroutines.delay

internal suspend fun PlayerMediaSession.showAdTokenFailure() {
    showPlaybackError(
        context.getString(R.string.failed_to_get_ad_token),
    )
    delay(playerReleaseTimeout)
    _messagesFlow.emit(PlayerMessage.ErrorDismissed())
}
