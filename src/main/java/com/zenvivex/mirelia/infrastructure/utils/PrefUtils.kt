/*
 * Persists app settings in a Preferences DataStore through blocking getters and setters. Each
 * typed property or method maps a string key from the companion object to a private get or put
 * helper. That helper wraps the key in the matching typed DataStore key and runs a blocking read
 * or edit on the supplied coroutine context. The store's file name depends on whether the current
 * process is the main one. Only the main process migrates the legacy shared preferences and
 * rebuilds core values after corruption. Missing keys read back as 0, 0L, 0f, false or null unless
 * a getter supplies its own default.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.content.Context
import android.preference.PreferenceManager
import androidx.datastore.core.DataMigration
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.mutablePreferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.zenvivex.mirelia.MireliaApplication
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.runBlocking
import java.util.Date
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class PrefUtils(
    private val context: Context,
    private val coroutineContext: CoroutineContext
) {
    /**
     * Resolved once per instance. The main process uses "settings" and any other process uses
     * "settings_" plus its process name, so a process named p writes to settings_p and never
     * shares the main process's file.
     */
    private val settingsFileNameLazy: Lazy<String> = lazy {
        if (MireliaApplication.mIsMainProcess) SETTINGS_FILE_NAME_DEFAULT
        else "${SETTINGS_FILE_NAME_DEFAULT}_${MireliaApplication.mProcessName}"
    }

    /**
     * The name argument is evaluated while PrefUtils is constructed. So settingsFileNameLazy must
     * stay declared above this property, and MireliaApplication.mIsMainProcess must already be
     * set. The delegate opens the store on first access to dataStore.
     */
    private val Context.dataStore by preferencesDataStore(
        name = getSettingsFileName(),
        // On corruption, rebuild the essential values from the legacy shared preferences
        corruptionHandler = ReplaceFileCorruptionHandler(
            produceNewData = { ex ->
                if (MireliaApplication.mIsMainProcess) {
                    // The corruption is reported before the legacy file is read, so it is recorded
                    // even if rebuilding the values fails.
                    FirebaseCrashlytics.getInstance().recordException(ex)
                    // The legacy default shared preferences are the only source for the values
                    // kept across a corrupted store.
                    val prefs = PreferenceManager.getDefaultSharedPreferences(context)
                    prefs.run {
                        val accessToken = getString(PREF_ACCESS_TOKEN, null)
                        // PREF_FUCK_OFF holds the id that orCreateDeviceId generates and
                        // stores.
                        val deviceId = getString(PREF_FUCK_OFF, null)
                        // A missing site account flag reads as false and is always written, while
                        // the three strings are written only when present.
                        val isSiteAccount = getBoolean(PREF_SITE_ACCOUNT, false)
                        val merchantId = getString(PREF_MERCHANT_ID, null)

                        // If building the replacement fails, the corrupted store is replaced with
                        // empty preferences instead of the error propagating.
                        runCatching {
                            mutablePreferencesOf().apply {
                                accessToken?.let { set(stringPreferencesKey(PREF_ACCESS_TOKEN), it) }
                                deviceId?.let { set(stringPreferencesKey(PREF_FUCK_OFF), it) }
                                set(booleanPreferencesKey(PREF_SITE_ACCOUNT), isSiteAccount)
                                merchantId?.let { set(stringPreferencesKey(PREF_MERCHANT_ID), it) }
                            }
                        }.getOrElse { mutablePreferencesOf() }
                    }
                } else {
                    // Non-main processes discard all corrupted data and start from an empty store.
                    mutablePreferencesOf()
                }
            }
        ),
        produceMigrations = SettingsDataStoreMigrations::createMigrations
    )

    private fun getSettingsFileName(): String {
        return settingsFileNameLazy.value
    }

    /**
     * Held only in this object's memory and never written to the DataStore, so it is lost with the
     * instance.
     */
    private var inMemoryValue: String? = null
    var cachedValue: String? = null

    private object SettingsDataStoreMigrations {
        fun createMigrations(context: Context): List<DataMigration<Preferences>> =
            if (MireliaApplication.mIsMainProcess) {
                // "<packageName>_preferences" is the file PreferenceManager uses for default
                // shared preferences, so the main process copies those keys into its DataStore
                // when the store is first read.
                listOf(SharedPreferencesMigration(context, "${context.packageName}_preferences"))
            } else {
                // Other processes get no migration, so their separate stores start without the
                // legacy values.
                listOf()
            }
    }

    fun setOfferOneDayAfterYear(value: Boolean) = putBoolean(PREF_OFFER_ONE_DAY_AFTER_YEAR, value)
    fun isOfferOneDayAfterYear() = getBoolean(PREF_OFFER_ONE_DAY_AFTER_YEAR)

    /**
     * Each half is its own blocking edit. A half that was never stored reads back as 0L in
     * getNextPaywallTimestamps.
     */
    fun setNextPaywallTimestamps(value: Pair<Long, Long>) {
        putLong(PREF_NEXT_PAYWALL_TIMESTAMP_1, value.first)
        putLong(PREF_NEXT_PAYWALL_TIMESTAMP_2, value.second)
    }
    fun getNextPaywallTimestamps() =
        getLong(PREF_NEXT_PAYWALL_TIMESTAMP_1) to getLong(PREF_NEXT_PAYWALL_TIMESTAMP_2)

    /**
     * Returns 0 when the counter was never stored.
     */
    fun getOneYearDialogCounter() = getInt(PREF_ONE_YEAR_DIALOG_COUNTER)

    var accessToken: String?
        get() = getString(PREF_ACCESS_TOKEN)
        set(token) = putString(PREF_ACCESS_TOKEN, token)

    /**
     * False both when no token is stored and when the stored token is an empty string.
     */
    fun hasAccessToken() = !accessToken.isNullOrEmpty()

    /**
     * Unlike the accessToken setter, this suspends instead of blocking and leaves an already
     * stored token unchanged.
     */
    suspend fun setAccessTokenSuspend(token: String?) = putValueSuspend(stringPreferencesKey(PREF_ACCESS_TOKEN), token)

    var v2Token: String?
        get() = getString(PREF_V2)
        set(token) = putString(PREF_V2, token)

    fun setAppLanguage(language: String?) = putString(APP_LANGUAGE, language)
    fun getAppLanguage() = getString(APP_LANGUAGE)

    /**
     * On the first read from a store without an id, a random UUID string is generated and
     * persisted. Later reads return that stored value, and the corruption handler carries it over.
     */
    val orCreateDeviceId: String get() = getString(PREF_FUCK_OFF).let {
        if (it == null) {
            val newDeviceId = UUID.randomUUID().toString()
            putString(PREF_FUCK_OFF, newDeviceId)
            newDeviceId
        } else {
            it
        }
    }

    var isSiteAccount: Boolean
        get() = getBoolean(PREF_SITE_ACCOUNT)
        set(flag) = putBoolean(PREF_SITE_ACCOUNT, flag)

    fun setInMemoryValue(value: String?) {
        inMemoryValue = value
    }

    fun getInMemoryValue(): String? = inMemoryValue

    var merchantId: String?
        get() = getString(PREF_MERCHANT_ID)
        set(id) = putString(PREF_MERCHANT_ID, id)

    var isTutorialShown: Boolean
        get() = getBoolean(PREF_TUTORIAL_SHOWN)
        set(flag) = putBoolean(PREF_TUTORIAL_SHOWN, flag)

    var bubbleShown: Boolean
        get() = getBoolean(PREF_BUBBLE_SHOWN)
        set(flag) = putBoolean(PREF_BUBBLE_SHOWN, flag)

    var expirationDate: Date?
        get() = getDate(PREF_EXPIRATION_DATE)
        set(date) = putDate(PREF_EXPIRATION_DATE, date)

    val isExpired: Boolean get() {
        val date = expirationDate
        return date?.after(Date()) ?: false
    }

    var samsungListenedSeconds: Long
        get() = getLong(CURRENT_SAMSUNG_SECONDS)
        set(seconds) = putLong(CURRENT_SAMSUNG_SECONDS, seconds)

    /**
     * Read-modify-write over two blocking calls: with 30 stored, adding 15 stores 45. A missing
     * value starts from 0.
     */
    fun addSamsungListenedSeconds(seconds: Long) {
        val prev = samsungListenedSeconds
        samsungListenedSeconds = prev + seconds
    }

    fun getListenedSeconds() = getLong(LISTENED_SECONDS)

    /**
     * Starts from 0 when nothing is stored, so a first call with 20 stores 20.
     */
    fun addListenedSeconds(seconds: Long) {
        val prev = getListenedSeconds()
        setListenedSeconds(prev + seconds)
    }

    fun setListenedSeconds(seconds: Long) {
        putLong(LISTENED_SECONDS, seconds)
    }

    var speed: Float
        get() = getFloat(PREF_SPEED).let {
            // A stored 0f counts as unset. The getter writes 1f back and returns it, so a fresh
            // install reads 1f and later reads find the stored 1f.
            if (it == 0f) {
                putFloat(PREF_SPEED, 1f)
                1f
            } else {
                it
            }
        }
        set(speed) = putFloat(PREF_SPEED, speed)

    fun setAdsModelAccepted(value: Boolean) = putBoolean(PREF_ADS_MODEL_ACCEPTED, value)

    fun isAdsModelAccepted() = getBoolean(PREF_ADS_MODEL_ACCEPTED)

    fun isDidCheckManufacturer() = getBooleanOrDefault(DID_CHECK_MANUFACTURER, false)

    fun setDidCheckManufacturer(flag: Boolean) = putBoolean(DID_CHECK_MANUFACTURER, flag)

    fun setEspeciallyForYou(flag: Boolean) = putBoolean(ESPECIALLY_FOR_YOU, flag)

    fun setDownloadsFolder(folderPath: String?) = putString(DOWNLOADS_FOLDER, folderPath)

    fun getDownloadsFolder() = getString(DOWNLOADS_FOLDER)

    /**
     * Each experiment id has its own flag, which stays false until setExperimentEnabled runs.
     * Nothing here clears it once set.
     */
    fun isExperimentEnabled(experimentId: String) = getBoolean(buildExperimentKey(experimentId))

    fun setExperimentEnabled(experimentId: String) = putBoolean(buildExperimentKey(experimentId), true)

    /**
     * For id "abc" the key is "exp_rep_abc".
     */
    private fun buildExperimentKey(id: String): String = "${EXPERIMENT_KEY}$id"

    fun setAfRouteOpened(value: Boolean) = putBoolean(PREF_AF_ROUTE_OPENED, value)

    fun isAfRouteOpened() = getBoolean(PREF_AF_ROUTE_OPENED)

    var isOpenedAppsflyerLink: Boolean
        get() = getBoolean(PREF_OPENED_APPSFLYER_LINK)
        set(opened) = putBoolean(PREF_OPENED_APPSFLYER_LINK, opened)

    var isOpenedFbLink: Boolean
        get() = getBoolean(PREF_OPENED_FB_LINK)
        set(opened) = putBoolean(PREF_OPENED_FB_LINK, opened)

    /**
     * Unlike most flags here, this one reads true when it was never stored.
     */
    fun isFreeTimeAnnouncementEnabled() = getBooleanOrDefault(FREE_TIME_ANNOUNCEMENT_ENABLED, true)

    fun setFreeTimeAnnouncementEnabled(enabled: Boolean) {
        putBoolean(FREE_TIME_ANNOUNCEMENT_ENABLED, enabled)
    }

    var screenViewCount: Int
        get() = getInt(SCREEN_VIEW_COUNT)
        set(count) = putInt(SCREEN_VIEW_COUNT, count)

    var firebaseExperiment: String?
        get() = getString(FIREBASE_EXPERIMENT)
        set(experiment) = putString(FIREBASE_EXPERIMENT, experiment)

    var firstLaunchTimestamp: Long
        get() = getLong(PREF_FIRST_LAUNCH_TS)
        set(timestamp) = putLong(PREF_FIRST_LAUNCH_TS, timestamp)

    fun isNewEncryption() = getBoolean(PREF_NEW_ENCRYPTION)

    fun setNewEncryption(flag: Boolean) = putBoolean(PREF_NEW_ENCRYPTION, flag)

    fun setDarkMode(flag: Boolean) = putBoolean(DARK_MODE, flag)

    fun isDarkMode() = getBooleanOrDefault(DARK_MODE, false)

    var sdkInt: Int
        get() = getInt(PREF_SDK_INT)
        set(int) = putInt(PREF_SDK_INT, int)

    var purchaseDialogTimestamp: Long
        get() = getLong(PREF_PURCHASE_DIALOG_TIMESTAMP)
        set(timestamp) = putLong(PREF_PURCHASE_DIALOG_TIMESTAMP, timestamp)

    var receivePush: Boolean
        get() = getBoolean(PREF_RECEIVE_PUSH)
        set(value) = putBoolean(PREF_RECEIVE_PUSH, value)

    var gcmToken: String?
        get() = getString(PREF_GCM_TOKEN)
        set(token) = putString(PREF_GCM_TOKEN, token)

    var openedPlayer: Boolean
        get() = getBoolean(PREF_OPENED_PLAYER)
        set(opened) = putBoolean(PREF_OPENED_PLAYER, opened)

    var rateCount: Int
        get() = getInt(PREF_RATE_COUNT)
        set(value) = putInt(PREF_RATE_COUNT, value)

    /**
     * Reads true until a value has been stored.
     */
    var shouldShowSubscriptionDialog: Boolean
        get() = getBooleanOrDefault(PREF_SHOW_SUBSCRIPTION_DIALOG, true)
        set(value) = putBoolean(PREF_SHOW_SUBSCRIPTION_DIALOG, value)

    // private methods
    private fun getString(name: String) = readValue(stringPreferencesKey(name))

    private fun putString(key: String, value: String?) =
        writeValue(stringPreferencesKey(key), value)

    /**
     * Every accessor of this instance reads and writes through this one delegated store.
     */
    private fun getDataStoreInstance(context: Context) = context.dataStore

    // Stores the value only if the key has no value yet
    @Suppress("UNCHECKED_CAST")
    private suspend fun <T> putValueSuspend(key: Preferences.Key<T>, value: T?) {
        // Runs as a suspending DataStore edit, so it does not block like writeValue and must be
        // called from a coroutine.
        getDataStoreInstance(context).edit {
            if (it[key] == null) it[key] = value as T
        }
    }

    // Blocks the caller until the edit is done; a null value removes the key
    private fun <T> writeValue(key: Preferences.Key<T>, value: T?) {
        // Running runBlocking on the injected context makes every setter synchronous. Called on
        // the main thread, it holds that thread for the whole disk write.
        runBlocking(coroutineContext) {
            getDataStoreInstance(context).edit {
                if (value == null) it.remove(key) else it[key] = value
            }
        }
    }

    /**
     * A missing long reads as 0L, which getDate also treats as no date.
     */
    private fun getLong(key: String) = readValue(longPreferencesKey(key)) ?: 0L

    private fun getFloat(key: String) = readValue(floatPreferencesKey(key)) ?: 0f

    private fun putFloat(name: String, value: Float) =
        writeValue(floatPreferencesKey(name), value)

    private fun getInt(key: String) = readValue(intPreferencesKey(key)) ?: 0

    private fun putInt(key: String, value: Int) = writeValue(intPreferencesKey(key), value)

    private fun putLong(key: String, value: Long) =
        writeValue(longPreferencesKey(key), value)

    /**
     * A missing boolean reads as false. Use getBooleanOrDefault where the unset state must mean
     * true.
     */
    private fun getBoolean(key: String) = readValue(booleanPreferencesKey(key)) ?: false

    private fun getBooleanOrDefault(key: String, default: Boolean) =
        readValue(booleanPreferencesKey(key)) ?: default

    /**
     * Dates are stored as epoch milliseconds under a long key. A null date removes the key.
     */
    private fun putDate(name: String, value: Date?) =
        writeValue(longPreferencesKey(name), value?.time)

    private fun putBoolean(name: String, value: Boolean) =
        writeValue(booleanPreferencesKey(name), value)

    private fun getDate(name: String): Date? {
        // Any value not above 0 means no date. A removed key reads 0L and yields null, and so
        // would a date at or before the epoch.
        val unixTime = getLong(name)
        return if (unixTime > 0) Date(unixTime) else null
    }

    /**
     * Blocks until the store's first snapshot arrives, then reads the key from it. If the flow
     * ends without emitting, the result is null. The first read also runs the migrations.
     */
    private fun <T> readValue(key: Preferences.Key<T>): T? = runBlocking(coroutineContext) {
            getDataStoreInstance(context).data.firstOrNull()?.get(key)
    }

    /**
     * These strings are the names under which values are stored, so renaming one loses access to
     * values saved under the old name.
     */
    companion object {
        private const val APP_LANGUAGE = "app_language"
        private const val DARK_MODE = "dark_mode"
        private const val DID_CHECK_MANUFACTURER = "did_check_manufacturer"
        private const val DOWNLOADS_FOLDER = "downloads_folder"
        private const val ESPECIALLY_FOR_YOU = "especially_for_you"
        private const val PREF_BUBBLE_SHOWN = "pref_bubble_shown"
        private const val PREF_TUTORIAL_SHOWN = "pref_tutorial_shown"
        private const val PREF_EXPIRATION_DATE = "pref_expiration_date"
        private const val PREF_MERCHANT_ID = "pref_merchant_id"
        private const val PREF_ACCESS_TOKEN = "pref_access_token"
        private const val PREF_V2 = "pref_v2"
        private const val PREF_ADS_MODEL_ACCEPTED = "ads_model_accepted"
        private const val PREF_SITE_ACCOUNT = "pref_site_account"
        private const val PREF_FUCK_OFF = "pref_fuck_off"
        private const val PREF_AF_ROUTE_OPENED = "pref_af_route_opened"
        private const val EXPERIMENT_KEY = "exp_rep_"
        private const val FREE_TIME_ANNOUNCEMENT_ENABLED = "free_time_announcement_enabled"
        private const val LISTENED_SECONDS = "listened_seconds"
        private const val CURRENT_SAMSUNG_SECONDS = "samsung_listened_seconds"
        /**
         * Base name for the DataStore file, not a preference key.
         */
        private const val SETTINGS_FILE_NAME_DEFAULT = "settings"
        private const val PREF_SPEED = "pref_speed"
        private const val PREF_OPENED_PLAYER = "pref_opened_player"
        private const val PREF_RECEIVE_PUSH = "pref_receive_push"
        private const val PREF_PURCHASE_DIALOG_TIMESTAMP = "pref_purchase_dialog_timestamp"
        private const val PREF_SDK_INT = "pref_sdk_int"
        private const val PREF_RATE_COUNT = "pref_rate_count"
        private const val PREF_FIRST_LAUNCH_TS = "pref_first_launch_ts"
        private const val PREF_NEW_ENCRYPTION = "pref_new_encryption"
        private const val FIREBASE_EXPERIMENT = "pref_firebase_experiment"
        private const val PREF_GCM_TOKEN = "pref_gcm_token"
        private const val SCREEN_VIEW_COUNT = "screen_view_count"
        private const val PREF_OPENED_APPSFLYER_LINK = "pref_opened_appsflyer_link"
        private const val PREF_OPENED_FB_LINK = "pref_opened_fb_link"
        private const val PREF_OFFER_ONE_DAY_AFTER_YEAR = "offer_one_day_after_year"
        private const val PREF_SHOW_SUBSCRIPTION_DIALOG = "show_subscription_dialog"
        private const val PREF_ONE_YEAR_DIALOG_COUNTER = "one_year_dialog_counter"
        private const val PREF_NEXT_PAYWALL_TIMESTAMP_1 = "next_paywall_timestamp_1"
        private const val PREF_NEXT_PAYWALL_TIMESTAMP_2 = "next_paywall_timestamp_2"
    }
}
