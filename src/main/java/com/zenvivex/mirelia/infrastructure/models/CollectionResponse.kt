/*
 * Response body holding one collection that Gson reads from the key "collection".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class CollectionResponse : RemoteResponse() {

    @SerializedName("collection")
    var collection: Collection? = null
        private set

    companion object {
        private const val serialVersionUID = 3631500026150302673L
    }
}
