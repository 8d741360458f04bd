/*
 * Connects Firebase Remote Config at startup and exposes a few flags read from it. initialize must
 * run first, because until it sets the instance the getters return fallbacks. It records the
 * first-launch time as an analytics user property, then chains three async steps: set defaults,
 * apply settings, and fetch and activate. Each step starts from the previous step's completion
 * listener. After a successful fetch it compares the stored experiment id with the fetched one,
 * logs A/B events, and saves the new id.
 */
package com.zenvivex.mirelia.infrastructure.utils

import analytics.FirebaseAnalyticsHelper
import android.annotation.SuppressLint
import android.app.Activity
import clock.Clock
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings

class RemoteConfigManager(
  private val prefUtils: PrefUtils,
  private val trackingUtils: TrackingUtils,
  private val firebaseAnalyticsHelper: FirebaseAnalyticsHelper,
  private val clock: Clock
) {

  /**
   * This is null until initialize runs, so every getter below falls back while it is null.
   */
  private var remoteConfig: FirebaseRemoteConfig? = null

  /**
   * Defaults has no entry for this key, so before a fetch Firebase returns its own empty-string
   * default.
   */
  val experimentGroup
    get() = remoteConfig?.getString(KEY_EXPERIMENT_GROUP)

  val showAdsInfoBubble
    get() = remoteConfig?.getBoolean(KEY_SHOW_ADS_INFO_BUBBLE) ?: true

  val classicDialogScheme
    get() = remoteConfig?.getBoolean(KEY_CLASSIC_DIALOG_SCHEME) ?: false

  private object Defaults {
    /**
     * Firebase serves these values until a fetched config is activated.
     */
    fun buildDefaults(): Map<String, Any> {
      return LinkedHashMap<String, Any>().apply {
        put(KEY_DAILY_FREE_MINUTES, 10)
        put(KEY_CLASSIC_DIALOG_SCHEME, false)
        put(KEY_EXPERIMENT_ID, KEY_VALUE_NONE)
        put(KEY_PAYWALL_FREQUENCY_OPENINGS, 5)
        put(KEY_SHOW_ADS_INFO_BUBBLE, true)
        put(KEY_PLAYER_FREQUENCY_OPENINGS, 5)
        put(KEY_PAYWALL_FREQUENCY_MINUTES, 5)
        put(KEY_PLAYER_FREQUENCY_MINUTES, 5)
        put(KEY_SHOW_ONE_DAY_PURCHASE_FIRST, true)
      }
    }
  }

  fun initialize(activity: Activity) {
    remoteConfig = FirebaseRemoteConfig.getInstance()

    // Stores the first launch timestamp if it was not stored yet
    var timestamp = prefUtils.firstLaunchTimestamp
    // Zero means no time has been stored, so only the first initialize writes the clock time and
    // later launches keep that instant.
    if (timestamp == 0L) {
      timestamp = clock.currentTimeMillis()
      prefUtils.firstLaunchTimestamp = timestamp
    }

    @SuppressLint("SimpleDateFormat")
    val simpleDateFormat = SimpleDateFormat(FIRST_LAUNCH_TIMESTAMP_FORMAT, Locale.US)
    val sdate = simpleDateFormat.format(Date(timestamp))
    FirebaseAnalytics.getInstance(activity).setUserProperty(FIREBASE_PARAM_FIRST_LAUNCH_TIMESTAMP, sdate)

    // Each later step is triggered from the previous listener, and task results are not checked
    // until syncExperimentId.
    remoteConfig?.setDefaultsAsync(Defaults.buildDefaults())?.addOnCompleteListener { task -> applyConfigSettings(activity, task) }

    // This runs on IO in a new scope that is not tied to the activity, independently of the config
    // chain.
    if (prefUtils.hasAccessToken()) {
      CoroutineScope(Dispatchers.IO).launch {
        firebaseAnalyticsHelper.sendAnalyticsData()
      }
    }
  }

  private fun applyConfigSettings(activity: Activity, task: Task<*>) {
    val firebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
    remoteConfig?.setConfigSettingsAsync(firebaseRemoteConfigSettings)?.addOnCompleteListener { task -> fetchRemoteConfig(activity, task) }
  }

  private fun fetchRemoteConfig(activity: Activity, task: Task<*>) {
    // Passing the activity scopes the listener to it, so the sync is skipped if the activity stops
    // first.
    remoteConfig?.fetchAndActivate()?.addOnCompleteListener(activity) { task -> syncExperimentId(task) }
  }

  /**
   * Nothing changes unless the fetch succeeded.
   */
  private fun syncExperimentId(task: Task<*>) {
    if (task.isSuccessful) {
      // Both sides map null or empty to none, so a missing id equals an explicit none.
      val oldExperimentId = prefUtils.firebaseExperiment.orEmpty().ifEmpty { KEY_VALUE_NONE }
      val newExperimentId =
        remoteConfig?.getString(KEY_EXPERIMENT_ID)?.ifEmpty { KEY_VALUE_NONE } ?: KEY_VALUE_NONE
      // For example, none→a logs a start, a→none logs an over, a→b logs an over then a start, and
      // equal ids log nothing.
      if (oldExperimentId != newExperimentId) {
        if (oldExperimentId == KEY_VALUE_NONE) {
          trackingUtils.logAbTestStart(newExperimentId)
        } else if (newExperimentId == KEY_VALUE_NONE) {
          trackingUtils.logAbTestOver(oldExperimentId)
        } else {
          trackingUtils.logAbTestOver(oldExperimentId)
          trackingUtils.logAbTestStart(newExperimentId)
        }
      }
      // The id is stored even when unchanged, so the next fetch compares against it.
      prefUtils.firebaseExperiment = newExperimentId
      // Tracking receives null instead of the none marker.
      if (KEY_VALUE_NONE != newExperimentId) {
        trackingUtils.abExperimentId = newExperimentId
      } else {
        trackingUtils.abExperimentId = null
      }
    }
  }

  companion object {
    private const val KEY_DAILY_FREE_MINUTES = "daily_free_minutes"
    private const val KEY_PAYWALL_FREQUENCY_OPENINGS = "paywall_freq_openings"
    private const val KEY_PAYWALL_FREQUENCY_MINUTES = "paywall_freq_minutes"
    private const val KEY_PLAYER_FREQUENCY_OPENINGS = "player_freq_openings"
    private const val KEY_PLAYER_FREQUENCY_MINUTES = "player_freq_minutes"

    private const val KEY_SHOW_ONE_DAY_PURCHASE_FIRST = "show_one_day_purchase_first"
    private const val KEY_SHOW_ADS_INFO_BUBBLE = "show_ads_info_bubble"

    private const val KEY_EXPERIMENT_GROUP = "experiment_group"
    private const val KEY_EXPERIMENT_ID = "experiment_id"

    private const val KEY_CLASSIC_DIALOG_SCHEME = "classic_dialog_scheme"

    private const val KEY_VALUE_NONE = "none"

    private const val FIREBASE_PARAM_FIRST_LAUNCH_TIMESTAMP = "first_launch"
    private const val FIRST_LAUNCH_TIMESTAMP_FORMAT = "yyyyMMddhhmmss"
  }
}
