/*
 * Open remote response whose "books" list Gson fills in and other code can only read.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

open class BooksResponse : RemoteResponse() {
    @SerializedName("books")
    var books: List<Book>? = null
        private set

    companion object {
        private const val serialVersionUID = -2919321778870989894L
    }
}
