/*
 * Models a genre as Gson reads it: an id, a name, a book count, a flag for subgenres, books, an
 * optional group and images. setId and createWithId build id-only instances. toJson and fromJson
 * convert the genre to and from JSON, and fromJson turns any parsing failure into null.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Genre : Serializable {

    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("books_number")
    var booksNumber: Int = 0
        private set

    @SerializedName("have_subgenres")
    var haveSubgenres: Boolean = false
        private set

    @SerializedName("books")
    var books: List<Book>? = null
        private set

    /**
     * Private with no accessor, so the group is kept only for serialization round-trips through
     * Gson or Java serialization.
     */
    @SerializedName("group")
    private var group: GenreGroup? = null

    @SerializedName("images")
    var images: List<Image>? = null
        private set

    fun setId(id: Int) {
        this.id = id
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    class GenreGroup : Serializable {

        @SerializedName("id")
        private var id: Int = 0

        @SerializedName("name")
        private var name: String? = null

        companion object {
            private const val serialVersionUID = 2223916401924104531L
        }
    }

    companion object {
        private const val serialVersionUID = 7729929559401937808L

        /**
         * Catches every Throwable from Gson and returns null in that case.
         */
        fun fromJson(json: String): Genre? {
            var genre: Genre? = null
            try {
                genre = Gson().fromJson(json, Genre::class.java)
            } catch (e: Throwable) {
                // do nothing, we'll return null
            }

            return genre
        }

        /**
         * Builds a genre whose only meaningful field is the id, with every other field left at its
         * default.
         */
        fun createWithId(id: Int): Genre {
            val genre = Genre()
            genre.setId(id)
            return genre
        }
    }

}
