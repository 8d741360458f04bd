/*
 * Lists image size kinds; @Keep keeps it through code shrinking.
 */
package com.zenvivex.mirelia.shared

import androidx.annotation.Keep

@Keep
enum class ImageType {
    Card, LargeSquare, SmallSquare, TinySquare, Icon
}
