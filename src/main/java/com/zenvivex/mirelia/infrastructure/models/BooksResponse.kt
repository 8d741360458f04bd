package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

open class BooksResponse : RemoteResponse() {
    @SerializedName("books")
    private var books: List<Book>? = null

    /**
     * Null when the response has no "books" key.
     */
    fun getBooks(): List<Book>? {
        return books
    }

    companion object {
        private const val serialVersionUID = -2919321778870989894L
    }
}
