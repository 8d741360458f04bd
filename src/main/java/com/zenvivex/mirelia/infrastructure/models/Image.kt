/*
 * Pairs an image URL with a raw type string, and maps that string to an ImageType category.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.zenvivex.mirelia.shared.ImageType
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Image : Serializable {

    @SerializedName("type")
    private var type: String? = null

    @SerializedName("url")
    var url: String? = null
        private set

    /**
     * Returns null when the type is null or is any string not listed. Each size suffix falls into
     * one category, so "image_320" gives SmallSquare and "image_1242" gives LargeSquare, while
     * "card_1242" gives Card.
     */
    val imageType: ImageType?
        get() {
            if (type != null) {

                return when (type) {
                    "card_1242" -> ImageType.Card

                    "icon_240" -> ImageType.Icon

                    "image_116",
                    "image_120",
                    "image_180" -> ImageType.TinySquare

                    "image_206",
                    "image_320",
                    "image_360" -> ImageType.SmallSquare

                    "image_750",
                    "image_798",
                    "image_1242" -> ImageType.LargeSquare

                    else -> null
                }
            } else {
                return null
            }

        }

    companion object {
        private const val serialVersionUID = 2035667305424603229L
    }

}
