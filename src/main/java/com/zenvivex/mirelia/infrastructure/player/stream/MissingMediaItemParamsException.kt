package com.zenvivex.mirelia.infrastructure.player.stream

import java.io.IOException

/**
 * Custom exception to indicate that some of required mediaItem parameters are missing
 */
class MissingMediaItemParamsException : IOException() {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances compatible across builds.
         */
        private const val serialVersionUID = -7413593560115423920L
    }
}
