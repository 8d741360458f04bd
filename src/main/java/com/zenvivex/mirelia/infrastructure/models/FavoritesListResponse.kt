/*
 * Response body holding a list of integer ids that Gson reads from the key "ids".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class FavoritesListResponse : RemoteResponse() {

    @SerializedName("ids")
    var ids: List<Int>? = null
        private set

    companion object {
        private const val serialVersionUID = 370456783570734800L
    }


}
