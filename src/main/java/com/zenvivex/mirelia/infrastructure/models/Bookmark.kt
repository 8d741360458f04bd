/*
 * Holds a bookmark's id, progress, name and opaque data string, either read from JSON or built
 * through the nested Builder, which copies its values in through the setters. toMap turns a
 * bookmark into a key/value map that leaves out null fields. Equality and hashing cover all four
 * fields.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Bookmark : Serializable {
    @SerializedName("id")
    private var id: Long? = null

    @SerializedName("progress")
    private var progress = 0.0

    @SerializedName("name")
    private var name: String? = null

    @SerializedName("data")
    private var data: String? = null

    fun getId(): Long? {
        return id
    }

    fun getProgress(): Double {
        return progress
    }

    fun getName(): String? {
        return name
    }

    fun setId(id: Long?) {
        this.id = id
    }

    fun setProgress(progress: Double) {
        this.progress = progress
    }

    fun setName(name: String?) {
        this.name = name
    }

    fun setData(data: String?) {
        this.data = data
    }

    /**
     * Collects values and copies them into a new Bookmark on build; the builder can be reused, and
     * each build call returns a separate instance.
     */
    class Builder {
        private var id: Long? = null
        private var progress = 0.0
        private var name: String? = null
        private var data: String? = null

        fun setId(id: Long?): Builder {
            this.id = id
            return this
        }

        fun setProgress(progress: Double): Builder {
            this.progress = progress
            return this
        }

        fun setName(name: String?): Builder {
            this.name = name
            return this
        }

        fun setData(data: String?): Builder {
            this.data = data
            return this
        }

        fun build(): Bookmark {
            return Bookmark().apply {
                setId(this@Builder.id)
                setProgress(this@Builder.progress)
                setName(this@Builder.name)
                setData(this@Builder.data)
            }
        }
    }

    /**
     * Keys come out in the order id, name, data, progress; a null id, name or data is omitted
     * while progress is always present, so a bookmark with only progress 0.5 gives {progress=0.5}.
     */
    fun toMap(): Map<String, Any> {
        val map = LinkedHashMap<String, Any>()
        id?.let { map["id"] = it }
        name?.let { map["name"] = it }
        data?.let { map["data"] = it }
        map["progress"] = progress
        return map
    }

    override fun equals(other: Any?): Boolean {
        if (other !is Bookmark) {
            return false
        }
        // Progress is compared with compareTo, so NaN equals NaN and 0.0 differs from -0.0, which
        // stays consistent with the Double.hashCode used in hashCode.
        return this === other || (id == other.id && progress.compareTo(other.progress) == 0 &&
            name == other.name && data == other.data)
    }

    override fun hashCode(): Int {
        // Accumulates in a Long starting from the id, or 0 when it is null, then folds the result
        // to an Int with Long.hashCode.
        var hash = id ?: 0L
        hash = 31 * hash + progress.hashCode()
        hash = 31 * hash + (name?.hashCode() ?: 0)
        hash = 31 * hash + (data?.hashCode() ?: 0)
        return hash.hashCode()
    }

    companion object {
        private const val serialVersionUID = 4844742294486150214L
    }
}
