/*
 * Response body carrying a token and its expiry in seconds, read from "token" and "expire_sec".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class EpubTokenResponse : RemoteResponse() {

    @SerializedName("expire_sec")
    var expireSec: Int = 0
        private set

    @SerializedName("token")
    var token: String? = null
        private set

    companion object {
        private const val serialVersionUID = 4604911993308896648L
    }

}
