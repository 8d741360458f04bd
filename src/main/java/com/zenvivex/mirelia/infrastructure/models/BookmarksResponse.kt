/*
 * Remote response carrying the list found under the "bookmarks" key; other code can read it but
 * not replace it, and it stays null when the key is absent.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class BookmarksResponse : RemoteResponse() {
    @SerializedName("bookmarks")
    private var bookmarks: List<Bookmark>? = null

    fun getBookmarks(): List<Bookmark>? {
        return bookmarks
    }

    companion object {
        private const val serialVersionUID = 3665882146981931693L
    }
}
