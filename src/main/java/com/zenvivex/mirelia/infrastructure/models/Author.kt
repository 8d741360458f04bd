/*
 * Gson-mapped author profile that converts to and from a JSON string; fromJson returns null when
 * parsing throws. fullName and create roughly mirror each other: fullName joins the non-empty name
 * parts with a space, while create splits a full name into first and last name. Fields other than
 * the id and the two names have private setters, so only Gson fills them.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Author : Serializable {
    @SerializedName("id")
    var authorId = 0

    @SerializedName("first_name")
    var firstName: String? = null

    @SerializedName("last_name")
    var lastName: String? = null

    @SerializedName("description")
    var description: String? = null
        private set

    @SerializedName("bio")
    private var bio: String? = null

    @SerializedName("books")
    var books: List<Book>? = null
        private set

    @SerializedName("role")
    var role: Role? = null
        private set

    @SerializedName("books_number")
    var booksNumber = 0
        private set

    @SerializedName("images")
    var images: List<Image>? = null
        private set

    /**
     * Null and empty parts are skipped, so first "Ann" with a null last name gives "Ann", and two
     * empty parts give an empty string.
     */
    val fullName: String get() {
        return arrayOf(firstName, lastName)
                .filterNot { it.isNullOrEmpty() }
                .joinToString(" ")
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object {
        private const val serialVersionUID = -1081918758826262493L
        fun create(id: Int, fullName: String?): Author {
            val author = Author()
            author.authorId = id
            if (fullName == null || fullName.isEmpty()) {
                return author
            }
            // Only the first two pieces are used: "Mary Ann Lee" gives first "Mary" and last
            // "Ann", and a double space as in "Ann  Lee" makes the last name empty.
            val fragments = fullName.split(" ")
            if (fragments.isEmpty()) {
                return author
            }
            // trim removes leading and trailing characters up to and including the space
            // character, which includes tabs and newlines.
            author.firstName = fragments[0].trim { it <= ' ' }
            if (fragments.size <= 1) {
                return author
            }
            author.lastName = fragments[1].trim { it <= ' ' }
            return author
        }

        fun fromJson(json: String): Author? {
            var result: Author? = null
            try {
                result = Gson().fromJson(json, Author::class.java)
            } catch (ignored: Throwable) {
            }
            return result
        }
    }
}
