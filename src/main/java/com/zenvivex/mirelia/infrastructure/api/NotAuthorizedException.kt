/*
 * IOException whose message names the URL of a request that needs an authorized user.
 */
package com.zenvivex.mirelia.infrastructure.api

import java.io.IOException

class NotAuthorizedException(private val url: String) :
    IOException(
        "User has to be authorized in order to perform $url request",
    ) {
    companion object {
        private const val serialVersionUID = 7480285629752501643L
    }
}
