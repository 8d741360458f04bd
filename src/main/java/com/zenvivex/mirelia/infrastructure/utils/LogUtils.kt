/*
 * Gives callers static severe, info and warning calls that each pass the matching logging Level to
 * one private method.
 */
package com.zenvivex.mirelia.infrastructure.utils

import java.util.logging.Level

object LogUtils {

    var enabled = true

    private var maxLength = 80

    @JvmStatic
    fun logSevere(sender: Any, text: String) {
        log(sender, text, Level.SEVERE)
    }

    @JvmStatic
    fun logInfo(sender: Any, text: String) {
        log(sender, text, Level.INFO)
    }

    @JvmStatic
    fun logWarning(sender: Any, text: String) {
        log(sender, text, Level.WARNING)
    }

    // Messages are discarded; logging output is disabled
    private fun log(sender: Any, text: String, level: Level) {
    }
}
