/*
 * Maps product types to and from lowercase names and ordinals.
 */
package com.zenvivex.mirelia.infrastructure.utils

enum class ProductType {
    ANY,
    EBOOKS,
    AUDIOBOOKS;

    override fun toString(): String {
        return when (this) {
            ANY -> "any"
            EBOOKS -> "ebooks"
            AUDIOBOOKS -> "audiobooks"
        }
    }

    companion object {
        /**
         * Any name other than "any" or "ebooks", including null, gives AUDIOBOOKS.
         */
        fun fromString(name: String?) = if (name == "any") {
            ANY
        } else if (name == "ebooks") {
            EBOOKS
        } else {
            AUDIOBOOKS
        }

        fun fromOrdinal(ord: Int): ProductType {
            // An ordinal outside 0..2 throws.
            return values()[ord]
        }
    }
}
