/*
 * Strips the given characters from both ends, e.g. "..a." with "." gives "a".
 */
package com.zenvivex.mirelia.infrastructure.utils

fun String.trimChars(chars: String): String {
    if (this.isEmpty()) return this
    return LinkSpans.trimEndChars(
        LinkSpans.trimStartChars(this, chars),
        chars
    )
}
