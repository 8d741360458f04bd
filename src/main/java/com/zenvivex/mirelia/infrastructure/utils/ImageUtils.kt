/*
 * Finds an image of a given type, returning null for a null or empty list or when nothing matches.
 */
package com.zenvivex.mirelia.infrastructure.utils

import com.zenvivex.mirelia.infrastructure.models.Image
import com.zenvivex.mirelia.shared.ImageType

object ImageUtils {

  fun findImageByType(images: List<Image>?, imageType: ImageType): Image? {
    if (images == null || images.isEmpty()) {
      return null
    }

    // The first match wins, and later images of the same type are ignored.
    for (image in images) {
      if (image.imageType == imageType) {
        return image
      }
    }
    return null
  }
}
