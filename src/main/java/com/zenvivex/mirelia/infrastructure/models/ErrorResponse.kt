/*
 * Error response body exposing the string "code" field that Gson reads from JSON.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class ErrorResponse : RemoteResponse() {

    @SerializedName("code")
    var code: String? = null
        private set

    companion object {
        private const val serialVersionUID = -4854748025127235789L
    }

}
