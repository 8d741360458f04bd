package com.zenvivex.mirelia.infrastructure.player.stream

import java.io.IOException

/**
 * Custom exception to indicate that an M4B file is broken
 */
class BrokenM4BException : IOException() {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances compatible across builds.
         */
        private const val serialVersionUID = 737747473646117203L
    }
}
