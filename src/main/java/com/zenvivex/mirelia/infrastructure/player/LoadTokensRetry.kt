/*
 * Makes the same TokenFetcher call as loadTokens, with identical arguments, for the session's
 * book.
 */
package com.zenvivex.mirelia.infrastructure.player

import n.TokenFetcher

internal suspend fun PlayerMediaSession.loadTokensRetry() {
    TokenFetcher.fetch(
        book = book,
        keepOriginal = false,
        apiInterface = apiInterface,
        context = context,
    )
}
