package com.zenvivex.mirelia.infrastructure.storage

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.preferencesDataStoreFile
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.launch

/**
 * Wrapper around Android Preferences DataStore
 *
 * This class provides a convenient interface for storing and retrieving preferences
 * using Android's Jetpack DataStore. It encapsulates all preference operations
 * and provides migration utilities from MMKV.
 *
 * @param name The store name used to create a separate preferences file
 * @property context Context for DataStore operations
 */
class PreferenceStore(
    name: String,
    private val context: Context,
) {
    // Outside the main process the store name gets the process name as a suffix
    private val storeName = lazy {
        "${if (MireliaApplication.mIsMainProcess) name else name + "_" + MireliaApplication.mProcessName}"
    }

    // DataStore delegate with corruption handling
    // Each unique store name creates a separate preferences file
    private val Context.ownDataStore: DataStore<Preferences> by preferencesDataStore(
        name = storeName.value,
        corruptionHandler = ReplaceFileCorruptionHandler {
            // Reports the corruption to Crashlytics and recovers with empty preferences
            FirebaseCrashlytics.getInstance().recordException(it)
            // Every earlier value in this file is lost; callers then see their defaults.
            emptyPreferences()
        }
    )

    // DataStore allows one active store per file in a process, so a later instance of the same
    // name uses the first one's instead of failing on every read and write.
    private val Context.dataStore: DataStore<Preferences>
        get() = synchronized(stores) {
            stores.getOrPut(preferencesDataStoreFile(storeName.value).absolutePath) { ownDataStore }
        }

    private companion object {
        val stores = HashMap<String, DataStore<Preferences>>()
    }

    // ========== Core DataStore Operations ==========

    /**
     * Generic method to read a value from DataStore
     * @param key Preference key
     * @return Value or null if not found
     */
    private suspend fun <T> readValue(key: Preferences.Key<T>): T? {
        // Takes the current snapshot once; null only if the data flow completes without emitting.
        return context.dataStore.data
            .firstOrNull()?.get(key)  // Extract value from Preferences map
    }

    /**
     * Generic method to write a value to DataStore
     * @param key Preference key
     * @param value Value to store (null to remove)
     */
    private suspend fun <T> writeValue(
        key: Preferences.Key<T>,
        value: T?,
    ) {
        // edit is an atomic read-modify-write; a null value removes the key instead of storing
        // null.
        context.dataStore.edit { preferences ->
            if (value == null) {
                preferences.remove(key)
            } else {
                preferences[key] = value
            }
        }
    }

    /**
     * Put value only if it doesn't already exist
     * @param key Preference key
     * @param value Value to store if key doesn't exist
     */
    suspend fun <T> putIfAbsent(
        key: Preferences.Key<T>,
        value: T,
    ) {
        // Checking inside the edit block keeps the check and the write in one transaction, so
        // concurrent putIfAbsent calls on this store cannot both write.
        context.dataStore.edit { preferences ->  // Mutable transaction block
            // Only write if key doesn't exist in preferences map
            if (preferences[key] == null) {
                preferences[key] = value
            }
        }
    }

    // ========== Convenience Helper Methods ==========

    /**
     * Get all keys in the preferences
     * @return Set of all preference keys, or null if no snapshot is available
     */
    suspend fun getKeys(): Set<Preferences.Key<*>>? =
        context.dataStore.data
            .firstOrNull()  // Get current snapshot
            ?.asMap()  // Convert to map
            ?.keys  // Extract keys

    /**
     * Check if a key exists in preferences
     * @param key Preference key to check
     * @return true if key exists, false otherwise
     */
    suspend fun containsKey(key: Preferences.Key<*>): Boolean =
        context.dataStore.data
            .firstOrNull()  // Get current snapshot
            ?.asMap()
            ?.containsKey(key) == true  // Check if key exists

    // ========== Typed Getter Methods ==========

    /**
     * Get Boolean value
     * @param key Preference key
     * @param defValue Default value if key doesn't exist
     * @return Stored value or default
     */
    suspend fun getBoolean(
        key: String,
        defValue: Boolean,
    ): Boolean {
        // Retrieve boolean value or fallback to default
        return try {
            readValue(booleanPreferencesKey(key)) ?: defValue
        } catch (_: Exception) {
            // The typed read throws when the key holds a value of another type, which lands here.
            LogUtils.logInfo(
                this,
                "getBoolean: trying to recover wrong value type for key $key"
            )
            // A missing long yields false rather than defValue. Only the low 32 bits count:
            // 4294967296L becomes 0 and so false.
            try {
                (readValue(longPreferencesKey(key)) ?: 0L).toInt() != 0
            } catch (_: Exception) {
                false
            }
        }
    }

    /**
     * Get Int value
     * @param key Preference key
     * @param defValue Default value if key doesn't exist
     * @return Stored value or default
     */
    suspend fun getInt(
        key: String,
        defValue: Int,
    ): Int {
        // Retrieve integer value or fallback to default
        return try {
            readValue(intPreferencesKey(key)) ?: defValue
        } catch (_: Exception) {
            LogUtils.logInfo(
                this,
                "getInt: trying to recover wrong value type for key $key"
            )
            try {
                // toInt keeps the low 32 bits, e.g. 4294967297L becomes 1.
                readValue(longPreferencesKey(key))?.toInt() ?: defValue
            } catch (_: Exception) {
                defValue
            }
        }
    }

    /**
     * Get Int value, or 0 if it doesn't exist
     * @param key Preference key
     * @return Stored value or 0
     */
    suspend fun getIntOrZero(key: String): Int = getInt(key, 0)

    /**
     * Get Long value
     * @param key Preference key
     * @param defValue Default value if key doesn't exist
     * @return Stored value or default
     */
    suspend fun getLong(
        key: String,
        defValue: Long,
    ): Long {
        // Retrieve long value or fallback to default
        return try {
            readValue(longPreferencesKey(key)) ?: defValue
        } catch (_: Exception) {
            LogUtils.logInfo(
                this,
                "getLong: trying to recover wrong value type for key $key"
            )
            try {
                // Widening an int to a long is lossless, so a stored 7 reads back as 7L.
                readValue(intPreferencesKey(key))?.toLong() ?: defValue
            } catch (_: Exception) {
                defValue
            }
        }
    }

    /**
     * Get Long value, or 0 if it doesn't exist
     * @param key Preference key
     * @return Stored value or 0
     */
    suspend fun getLongOrZero(key: String): Long = getLong(key, 0L)

    // ========== Migration Utilities ==========

    /**
     * Migrate data from MMKV to DataStore
     *
     * This method:
     * 1. Opens the existing MMKV store
     * 2. Reads all key-value pairs of different types
     * 3. Writes them to DataStore
     * 4. Preserves the original MMKV data
     *
     * Runs only in the main process and is skipped when DataStore already holds data.
     *
     * @param mmkvId MMKV store id, or null/empty for the default store
     * @param cryptKey MMKV encryption key, or null/empty for none
     * @param scope CoroutineScope for launching the async migration operation.
     */
    fun migrateFromMmkv(mmkvId: String?, cryptKey: String?, scope: CoroutineScope) {
        // The migration is asynchronous; reads issued right after this call can still see the
        // empty DataStore.
        scope.launch {
            // Migration runs only in the main process
            if (!MireliaApplication.mIsMainProcess) {
                // Outside the main process storeName carries a process suffix, so there is nothing
                // of this process's own to fill.
                return@launch
            }

            LogUtils.logInfo(this@PreferenceStore, "=== Migrating data from MMKV $mmkvId ===")

            val existingPrefs = context.dataStore.data.firstOrNull()

            // Check if migration has already been done (idempotency check)
            if (!existingPrefs?.asMap().isNullOrEmpty()) {
                LogUtils.logInfo(
                    this@PreferenceStore,
                    "Data already exists in DataStore, skipping migration"
                )
                return@launch
            }

            val mmkv = try {
                if (!mmkvId.isNullOrEmpty()) {
                    if (!cryptKey.isNullOrEmpty()) {
                        // Only a non-empty cryptKey opens the store with encryption, in
                        // single-process mode.
                        MMKV.mmkvWithID(mmkvId, MMKV.SINGLE_PROCESS_MODE, cryptKey)
                    } else {
                        MMKV.mmkvWithID(mmkvId)
                    }
                } else {
                    // A null or empty mmkvId reads MMKV's default store; cryptKey is then ignored.
                    MMKV.defaultMMKV()
                }
            } catch (e: Exception) {
                LogUtils.logSevere(this@PreferenceStore, "Failed to open MMKV, $e")
                return@launch
            }

            try {
                // Get all keys from MMKV
                val allKeys = mmkv.allKeys()
                if (allKeys.isNullOrEmpty()) {
                    LogUtils.logInfo(this@PreferenceStore, "MMKV is empty, skipping migration")
                    return@launch
                }

                // Migrate each key-value pair; the type is probed with sentinel defaults
                allKeys.forEach { key ->
                    try {
                        // Probe order matters: string first, then long, int, float, and boolean
                        // last as the catch-all.
                        val stringValue = mmkv.decodeString(key, null)
                        if (stringValue != null) {
                            LogUtils.logInfo(
                                this@PreferenceStore,
                                "Migrating string value for key $key"
                            )
                            // Each put is its own edit transaction, so an interrupted migration
                            // leaves DataStore non-empty and later runs skip it.
                            putString(key, stringValue)
                        } else {
                            // Long.MIN_VALUE is the "not a long" sentinel, so a stored long equal
                            // to it falls through to the int probe.
                            val longValue = mmkv.decodeLong(key, Long.MIN_VALUE)
                            if (longValue != Long.MIN_VALUE) {
                                LogUtils.logInfo(
                                    this@PreferenceStore,
                                    "Migrating long value for key $key"
                                )
                                putLong(key, longValue)
                            } else {
                                val intValue = mmkv.decodeInt(key, Int.MIN_VALUE)
                                if (intValue != Int.MIN_VALUE) {
                                    LogUtils.logInfo(
                                        this@PreferenceStore,
                                        "Migrating int value for key $key"
                                    )
                                    putInt(key, intValue)
                                } else {
                                    // Float.MIN_VALUE is the smallest positive float, not a
                                    // negative one; it acts only as the "not a float" sentinel
                                    // here.
                                    val floatValue = mmkv.decodeFloat(key, Float.MIN_VALUE)
                                    // Every key that matched none of string, long, int or float
                                    // ends up stored as a boolean, false when decodeBool finds
                                    // nothing.
                                    if (floatValue == Float.MIN_VALUE) {
                                        val booleanValue = mmkv.decodeBool(key, false)
                                        LogUtils.logInfo(
                                            this@PreferenceStore,
                                            "Migrating boolean value for key $key"
                                        )
                                        putBoolean(key, booleanValue)
                                    } else {
                                        LogUtils.logInfo(
                                            this@PreferenceStore,
                                            "Migrating float value for key $key"
                                        )
                                        putFloat(key, floatValue)
                                    }
                                }
                            }
                        }
                    } catch (e: Exception) {
                        LogUtils.logSevere(
                            this@PreferenceStore,
                            "Failed to migrate value for key $key, $e"
                        )
                    }
                }
            } catch (e: Exception) {
                LogUtils.logSevere(
                    this@PreferenceStore,
                    "Failed to migrate data, $e"
                )
            }

            LogUtils.logInfo(this@PreferenceStore, "=== Migration finished ===")
        }
    }

    // ========== Typed Setter Methods ==========

    suspend fun putBoolean(
        key: String,
        value: Boolean,
    ) {
        writeValue(booleanPreferencesKey(key), value)
    }

    /**
     * Float values are written only by the migration within this class; no float getter exists
     * here.
     */
    suspend fun putFloat(
        key: String,
        value: Float,
    ) {
        writeValue(floatPreferencesKey(key), value)
    }

    suspend fun putInt(
        key: String,
        value: Int,
    ) {
        writeValue(intPreferencesKey(key), value)
    }

    suspend fun putLong(
        key: String,
        value: Long,
    ) {
        writeValue(longPreferencesKey(key), value)
    }

    suspend fun putString(
        key: String,
        value: String,
    ) {
        writeValue(stringPreferencesKey(key), value)
    }
}
