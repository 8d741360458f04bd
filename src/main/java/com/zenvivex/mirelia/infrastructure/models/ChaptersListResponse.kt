/*
 * Wraps a Gson-parsed chapter list and answers position questions about it: how many chapters
 * there are, which chapter sits at an index, and which chapter covers a playback time. toJson and
 * fromJson convert the whole response to and from JSON with Gson.
 */
package com.zenvivex.mirelia.infrastructure.models

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

class ChaptersListResponse : RemoteResponse() {

    @SerializedName("chapters")
    var chapters: List<Chapter>? = null
        private set

    /**
     * Treats a null list as empty, so the result is 0 rather than a crash.
     */
    val chapterCount: Int
        get() = if (chapters != null) chapters!!.size else 0

    fun getChapter(index: Int): Chapter? {
        // Returns null for a null or empty list, or for an index outside 0 until size, instead of
        // throwing.
        return if (chapters != null && !chapters!!.isEmpty() && index >= 0 && index < chapters!!.size) chapters!![index] else null
    }

    /**
     * Returns -1 for a null or empty list. Otherwise it walks forward from index 0 and stops at
     * the first chapter that starts after timeMsec, provided the chapter before it starts at or
     * before timeMsec. Example: timecodes 0, 60000 and 120000 ms with timeMsec 90000 move to index
     * 1, then stop at 120000, giving 1.
     */
    fun findChapterIndex(timeMsec: Long): Int {
        if (chapters == null) {
            return -1
        }

        if (chapters!!.isEmpty()) {
            return -1
        }

        var prevChapter = chapters!![0]
        var index = 0
        for (i in 1 until chapters!!.size) {
            if (chapters!![i].timecodeMillis <= timeMsec || prevChapter.timecodeMillis > timeMsec) {
                prevChapter = chapters!![i]
                index = i
            } else {
                break
            }
        }

        return index
    }

    fun toJson(): String {
        return Gson().toJson(this)
    }

    companion object {
        private const val serialVersionUID = -4382902590684807634L

        /**
         * Any exception or error from Gson is swallowed, so callers get null for malformed JSON.
         */
        fun fromJson(json: String): ChaptersListResponse? {
            var response: ChaptersListResponse? = null
            try {
                response = Gson().fromJson(json, ChaptersListResponse::class.java)
            } catch (e: Throwable) {
                // do nothing, we'll return null
            }

            return response
        }
    }

}
