/*
 * Profile response whose "object" key holds the settings: the push notification flag and a
 * merchant id.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class  ProfileResponse : Serializable {

    @SerializedName("object")
    var profileSettings: ProfileSettings? = null
        private set

    class ProfileSettings : Serializable {

        /**
         * Has a public setter, unlike merchantId, so callers can change the flag after parsing.
         */
        @SerializedName("receive_push_notifications")
        var receivePushNotifications: Boolean = false

        @SerializedName("merchant_id")
        var merchantId: String? = null
            private set

        companion object {
            private const val serialVersionUID = 2635470040732669372L
        }
    }

    companion object {
        private const val serialVersionUID = -652471737880713677L
    }

}
