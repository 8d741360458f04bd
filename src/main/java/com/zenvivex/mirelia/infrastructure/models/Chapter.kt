/*
 * Describes one chapter as read by Gson: a name and a raw timecode string, which timecodeMillis
 * turns into milliseconds.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.zenvivex.mirelia.infrastructure.utils.TimeFormatter
import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Chapter : Serializable {

    @SerializedName("timecode")
    private var timecode: String? = null

    @SerializedName("name")
    var name: String? = null
        private set

    /**
     * Computed on every read by passing the raw timecode string to TimeFormatter.parseDuration, so
     * nothing is cached and it reflects whatever timecode Gson filled in.
     */
    val timecodeMillis: Long
        get() = TimeFormatter.parseDuration(timecode)

    companion object {
        private const val serialVersionUID = 6618641854363196958L
    }
}
