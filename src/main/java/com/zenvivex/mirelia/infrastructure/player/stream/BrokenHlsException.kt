package com.zenvivex.mirelia.infrastructure.player.stream

import java.io.IOException

/**
 * Custom exception to indicate that HLS stream is broken
 */
class BrokenHlsException: IOException() {
    companion object {
        /**
         * A fixed serialVersionUID keeps serialized instances compatible across builds.
         */
        private const val serialVersionUID = 5260971405896943658L
    }
}
