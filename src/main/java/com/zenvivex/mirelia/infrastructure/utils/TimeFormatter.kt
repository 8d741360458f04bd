/*
 * Converts between HH:mm:ss strings and millisecond durations through one shared formatter set to
 * UTC. A clock reading then maps to a plain offset from the epoch, with no local time zone shift.
 */
package com.zenvivex.mirelia.infrastructure.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimeFormatter {
    private val millisFormat = SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
    private val secondsFormat = SimpleDateFormat("HH:mm:ss", Locale.US)

    init {
        millisFormat.timeZone = TimeZone.getTimeZone("UTC")
        secondsFormat.timeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Parses a duration string (HH:mm:ss) into milliseconds.
     */
    fun parseDuration(input: String?): Long {
        // Null, empty or unparseable input all give 0; parsing "01:02:03" gives 3723000.
        if (input.isNullOrEmpty()) return 0L

        return try {
            val date = secondsFormat.parse(input)
            date?.time ?: 0L
        } catch (e: Exception) {
            LogUtils.logSevere(this::class.java,"Error parsing duration")
            0L
        }
    }

    /**
     * Formats milliseconds into HH:mm:ss.
     */
    fun formatDuration(millis: Long): String {
        // Hours wrap at 24, so 90000000 ms (25 h) formats as "01:00:00".
        return secondsFormat.format(Date(millis))
    }
}
