/*
 * Models a titled collection of books with a product type, and gives identity by id alone.
 * Builders chain setId, setName and setProductType. The companion creates named collections or an
 * id -1 placeholder, and fromJson parses with Gson.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Collection : Serializable {

    @SerializedName("id")
    var id: Int = 0
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("description")
    var description: String? = null
        private set

    /**
     * Has no SerializedName, so Gson uses the field name itself. It stays AUDIOBOOKS unless
     * setProductType changes it.
     */
    var productType: ProductType = ProductType.AUDIOBOOKS
        private set

    @SerializedName("books")
    var books: List<Book>? = null
        private set

    @SerializedName("books_number")
    private var booksNumber: Int = 0

    /**
     * Equality ignores name, books and every other field, so two instances with the same id are
     * equal even if their contents differ.
     */
    override fun equals(other: Any?): Boolean {
        return other is Collection
                && id == other.id
    }

    /**
     * Each setter returns this so that calls can be chained, as create and createEmpty do.
     */
    fun setId(id: Int): Collection {
        this.id = id
        return this
    }

    fun setName(name: String?): Collection {
        this.name = name
        return this
    }

    fun setProductType(productType: ProductType): Collection {
        this.productType = productType
        return this
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    /**
     * Uses only id, which keeps it consistent with equals. Example: id 70000 has 70000 ushr 16 =
     * 1, and 70000 xor 1 = 70001.
     */
    override fun hashCode(): Int {
        return id xor id.ushr(16)
    }

    companion object {
        private const val serialVersionUID = 6374841603808193677L

        fun create(collectionId: Int, collectionName: String?): Collection {
            return Collection().setId(collectionId).setName(collectionName)
        }

        /**
         * Uses the id -1 to mark a placeholder collection with no name for the given product type.
         */
        fun createEmpty(productType: ProductType): Collection {
            return Collection().setId(-1).setProductType(productType)
        }

        /**
         * Returns null when Gson throws on malformed JSON.
         */
        fun fromJson(json: String): Collection? {
            var collection: Collection? = null
            try {
                collection = Gson().fromJson(json, Collection::class.java)
            } catch (e: Throwable) {
                // doesn't matter
            }

            return collection
        }
    }

}
