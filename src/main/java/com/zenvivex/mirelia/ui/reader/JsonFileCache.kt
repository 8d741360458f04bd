/*
 * Keeps a map from string keys to arbitrary values in memory, loads it once from a JSON file when
 * the object is built, and writes it back to that file after changes. Each put marks the map dirty
 * and posts a delayed save on the given handler. save takes a snapshot, clears the dirty flag and
 * writes the snapshot. Two atomic flags let only one writer run at a time, while changes made
 * during a write still cause another pass.
 */
package com.zenvivex.mirelia.ui.reader

import android.os.Handler
import android.util.Log
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.google.gson.Gson
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileReader
import java.io.FileWriter
import java.io.IOException
import java.time.Duration
import java.util.LinkedHashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

class JsonFileCache(
    private val cacheFile: File,
    private val gson: Gson,
    private val handler: Handler
) {
    private val dirty = AtomicBoolean()
    private val saving = AtomicBoolean()

    /**
     * Gson needs the full generic type to deserialize into LinkedHashMap<String, Any>; a plain
     * class literal would lose the type arguments.
     */
    private val mapType = TypeToken.getParameterized(
        LinkedHashMap::class.java,
        String::class.java,
        Any::class.java
    )

    /**
     * Loaded eagerly during construction, so a missing, unreadable or malformed file leaves the
     * cache starting from an empty map.
     */
    private val data: MutableMap<String, Any> = readCache()
    private val saveDelay: Duration = Duration.ofSeconds(2)

    init {
        dirty.set(false)
    }

    private fun readCache(): MutableMap<String, Any> {
        if (!cacheFile.exists()) {
            return ConcurrentHashMap()
        }

        // A file holding only JSON null makes fromJson return null, and that also falls back to an
        // empty map.
        return try {
            FileReader(cacheFile).buffered().use { reader ->
                gson.fromJson<Map<String, Any>>(reader, mapType.type)?.let {
                    ConcurrentHashMap(it)
                } ?: ConcurrentHashMap()
            }
        } catch (ioException: IOException) {
            LogUtils.logSevere(this, "cache read error ${Log.getStackTraceString(ioException)}")
            // A file that cannot be read or parsed is deleted, so the next save writes a fresh
            // file in its place.
            if (cacheFile.exists()) { cacheFile.delete() }
            ConcurrentHashMap()
        } catch (jsonException: JsonParseException) {
            LogUtils.logSevere(this, "cache read error ${Log.getStackTraceString(jsonException)}")
            if (cacheFile.exists()) { cacheFile.delete() }
            ConcurrentHashMap()
        }
    }

    private fun scheduleSave() {
        handler.postDelayed({
            save()
        }, saveDelay.toMillis())
    }

    fun save() {
        if (!dirty.get()) {
            return
        }
        // Each pass clears dirty before writing, so a put during the write sets it again and the
        // loop runs once more. compareAndSet lets only one caller write; a second caller finds
        // saving already true and returns at once.
        while (dirty.get() && saving.compareAndSet(false, true)) {
            // The map is copied before dirty is cleared, so a put made after the copy sets dirty
            // again and is written by the next pass.
            val dataCopy: MutableMap<String, Any> = LinkedHashMap(data)
            dirty.set(false)

            try {
                FileWriter(cacheFile).buffered().use { writer ->
                    gson.toJson(dataCopy, writer)
                }
            } catch (ioException: IOException) {
                LogUtils.logSevere(this, "cache save error ${Log.getStackTraceString(ioException)}")
                // Setting dirty again lets the save posted by a later put retry the write.
                dirty.set(true)
                return
            } catch (ioException: JsonIOException) {
                LogUtils.logSevere(this, "cache save error ${Log.getStackTraceString(ioException)}")
                dirty.set(true)
                return
            } finally {
                saving.set(false)
            }
        }
    }

    operator fun get(key: String): Any? {
        return data[key]
    }

    fun put(key: String, o: Any?): Boolean {
        if (o == null) {
            data.remove(key)
        } else {
            data[key] = o
        }
        dirty.set(true)
        // Every put posts its own delayed save; a save that runs after an earlier one already
        // wrote the data finds dirty false and returns.
        scheduleSave()
        // Returns true in every case.
        return true
    }
}
