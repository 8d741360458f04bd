/*
 * IOException that replaces a null message argument with an empty string.
 */
package com.zenvivex.mirelia.infrastructure.player.stream

import java.io.IOException

class EmptyStreamSourceException(message: String?) : IOException(message ?: "") {
    companion object {
        private const val serialVersionUID = 4079106090355477891L
    }
}
