/*
 * Response body holding the genres list that Gson reads from the key "genres".
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class GenresResponse : RemoteResponse() {

    @SerializedName("genres")
    var genres: List<Genre>? = null
        private set

    companion object {
        private const val serialVersionUID = -504810383869375630L
    }

}
