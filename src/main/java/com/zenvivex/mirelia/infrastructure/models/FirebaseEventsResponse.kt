/*
 * Response body whose "list" key holds events, each with a date, a name, a product id, string
 * parameters and an account id. Gson fills every field through reflection, while callers only read
 * them through private-set properties.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class FirebaseEventsResponse : RemoteResponse() {

    @SerializedName("list")
    var events: List<FirebaseEvent>? = null
        private set

    class FirebaseEvent {

        @SerializedName("event_date")
        var eventDate: Long = 0
            private set

        @SerializedName("event_name")
        var eventName: String? = null
            private set

        @SerializedName("product_id")
        var productId: String? = null
            private set

        @SerializedName("params")
        var params: Map<String, String>? = null
            private set

        /**
         * Private and without a getter, so only Gson's reflection writes it.
         */
        @SerializedName("account_id")
        private var accountId: String? = null
    }

    companion object {
        private const val serialVersionUID = 7110643490425668504L
    }

}
