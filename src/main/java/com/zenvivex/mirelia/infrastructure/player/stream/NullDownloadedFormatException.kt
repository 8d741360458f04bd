package com.zenvivex.mirelia.infrastructure.player.stream

import java.io.IOException

/**
 * Custom exception to indicate that the format of a downloaded file is missing
 */
class NullDownloadedFormatException : IOException() {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances compatible across builds.
         */
        private const val serialVersionUID = -8203373678196402045L
    }
}
