/*
 * Response body holding the list of collections that Gson reads from the key "collections".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class CollectionsResponse : RemoteResponse() {

    @SerializedName("collections")
    var collections: List<Collection>? = null
        private set

    companion object {
        private const val serialVersionUID = -4000796419447932753L
    }

}
