/*
 * Response body whose books sit one level down, inside a "playlist" object. The books getter
 * flattens that nesting for callers.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PlaylistResponse : RemoteResponse() {

    @SerializedName("playlist")
    private var playlist: Playlist? = null

    /**
     * Returns null when the playlist object is absent; otherwise it returns the nested books,
     * which may themselves be null.
     */
    val books: List<Book>?
        get() = if (playlist != null) playlist!!.books else null

    class Playlist : Serializable {

        @SerializedName("books")
        var books: List<Book>? = null
            private set

        companion object {
            private const val serialVersionUID = -7690919095337522030L
        }
    }

    companion object {
        private const val serialVersionUID = -2445618924310703507L
    }

}
