/*
 * Gson-mapped response wrapper whose author field has a private setter, so only deserialization
 * fills it.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class AuthorResponse : RemoteResponse() {
    @SerializedName("author")
    var author: Author? = null
        private set

    companion object {
        private const val serialVersionUID = 5234488958962831187L
    }
}
