/*
 * Response body with a books list and an untyped "meta" map. The map is private and has no
 * accessor.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class PagedPlaylistResponse : RemoteResponse() {

    @SerializedName("meta")
    private var meta: Map<String, *>? = null

    @SerializedName("books")
    var books: List<Book>? = null
        private set

    companion object {
        private const val serialVersionUID = -2445618924310703507L
    }

}
