/*
 * Fetches tokens for the session's book through TokenFetcher with keepOriginal false, using the
 * session's API interface and context.
 */
package com.zenvivex.mirelia.infrastructure.player

import n.TokenFetcher

internal suspend fun PlayerMediaSession.loadTokens() {
    TokenFetcher.fetch(
        book = book,
        keepOriginal = false,
        apiInterface = apiInterface,
        context = context,
    )
}
