/*
 * IOException holding a request's URL and optional response body, with no message set.
 */
package com.zenvivex.mirelia.infrastructure.api

import java.io.IOException

class BadRequestException(
    private val body: String?,
    private val url: String,
) : IOException() {
    companion object {
        private const val serialVersionUID = -1369647339638084816L
    }
}
