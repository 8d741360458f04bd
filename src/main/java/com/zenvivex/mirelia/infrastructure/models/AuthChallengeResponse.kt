/*
 * Gson-mapped response that carries one nested challenge whose setters are private, so its values
 * come only from deserialization. A challenge can round-trip through a JSON string: toJson writes
 * it and fromJson reads it back. Date parsing and reading both swallow every Throwable and return
 * null instead.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.zenvivex.mirelia.infrastructure.utils.parseIsoDate
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date

class AuthChallengeResponse : RemoteResponse() {
    @SerializedName("challenge")
    var challenge: Challenge? = null
        private set

    class Challenge : Serializable {
        @SerializedName("code")
        var code: String? = null
            private set

        @SerializedName("completed")
        var isCompleted = false
            private set

        @SerializedName("dateCreated")
        private var dateCreated: String? = null

        @SerializedName("dateExpire")
        private var dateExpire: String? = null

        @SerializedName("message")
        private var message: String? = null

        @SerializedName("siteAuthToken")
        var siteAuthToken: String? = null
            private set

        /**
         * Returns null both when dateExpire is absent and when parseIsoDate throws, so callers
         * cannot tell a missing date from a malformed one.
         */
        fun parseDateExpire(): Date? {
            var date: Date? = null
            try {
                if (dateExpire != null) {
                    date = dateExpire!!.parseIsoDate()
                }
            } catch (ignored: Throwable) {
            }
            return date
        }

        /**
         * Gson writes the private fields too, so fromJson can restore a complete challenge from
         * this string.
         */
        fun toJson(): String {
            return Gson().toJson(this)
        }

        companion object {
            private const val serialVersionUID = 1333972950696046643L
            /**
             * Any Throwable thrown while parsing, such as one from malformed JSON, is caught, and
             * null is returned instead of a Challenge.
             */
            fun fromJson(json: String): Challenge? {
                var result: Challenge? = null
                try {
                    result = Gson().fromJson(json, Challenge::class.java)
                } catch (ignored: Throwable) {
                }
                return result
            }
        }
    }

    companion object {
        private const val serialVersionUID = -926978468143034180L
    }
}
