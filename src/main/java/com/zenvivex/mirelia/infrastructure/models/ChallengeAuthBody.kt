/*
 * Carries a single username for a request body; Gson writes it under the key "username", and it
 * can only be set through setUsername.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ChallengeAuthBody : Serializable {

    @SerializedName("username")
    private var username: String? = null

    fun setUsername(username: String?) {
        this.username = username
    }

    companion object {
        private const val serialVersionUID = 8373726653457281141L
    }

}
