/*
 * Remote response wrapping the single book parsed from the "book" key; null when that key is
 * missing.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName

class BookResponse : RemoteResponse() {
    @SerializedName("book")
    private var book: Book? = null

    fun getBook(): Book? {
        return book
    }

    companion object {
        private const val serialVersionUID = -9010059816929021710L
    }
}
