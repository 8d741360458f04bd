/*
 * Builds analytics events, sends each to AppsFlyer and posts it to the app's server as a multipart
 * request, optionally with a JPEG screenshot of the current activity. Public log methods build a
 * parameter map and pass it through trackEvent or logEventWithMetrics into sendEvent, which adds
 * common, device and login fields, then uploads on an IO coroutine or caches the event in private
 * files. Cached events are stored as a tracking_cache_<stamp>.json file with an optional matching
 * .jpg, and uploadCachedEvents retries them, deleting a pair only after a successful post. The
 * shared loggedIn flag decides whether user id, auth token and advertising id are attached.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.provider.Settings
import android.view.View
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.FirebaseEventsResponse
import com.zenvivex.mirelia.infrastructure.models.User
import network.NetworkHelper
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.InputStreamReader
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONException
import org.json.JSONObject

/**
 * Handles tracking events that are send to server and Firebase
 */
class TrackingUtils(
    private val clock: Clock,
    private val networkHelper: NetworkHelper,
    private val prefUtils: PrefUtils,
    private val apiInterface: ApiInterface,
    private val context: Context,
) {

    /**
     * Set only through setAttribution and read by sendAttributionParams, which skips it when null
     * or empty.
     */
    private var mediaSource: String? = null
    private var campaign: String? = null
    var abExperimentId: String? = null
    private var appmetricaDeviceId: String? = null
    var loggedIn = false
    var launchCount = 0

    /**
     * Attached to server events only while loggedIn is true.
     */
    var advertisingId: String? = null
        set(value) {
            field = value
            // A null id is stored in Crashlytics as an empty string, because the custom key needs
            // a non-null value.
            FirebaseCrashlytics.getInstance().setCustomKey("advertising_id", value ?: "")
        }

    /**
     * Guards sendAttributionParams: while true, the method returns before touching Firebase user
     * properties.
     */
    private var attributionSent: Boolean = false

    var userId: String? = null
        set(value) {
            field = value
            onDataChanged()
        }

    /**
     * SupervisorJob keeps one failed upload from cancelling the other launched uploads, and
     * Dispatchers.IO keeps network and file work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private fun sendAttributionParams() {
        if (attributionSent) return

        // The media source and campaign are pushed separately, so one can be set while the other
        // is null or empty.
        mediaSource?.takeIf { it.isNotEmpty() }?.let {
            FirebaseAnalytics.getInstance(context).setUserProperty("af_media_source", it)
        }
        campaign?.takeIf { it.isNotEmpty() }?.let {
            FirebaseAnalytics.getInstance(context).setUserProperty("af_campaign", it)
        }
    }

    private fun onDataChanged() {
    }

    private fun logEventWithMetrics(
        eventName: String,
        type: String,
        valueKey: String?,
        value: Int,
        depth: Int,
        query: String?,
        searchResultsCount: Int,
        withScreenshot: Boolean,
        delay: Long,
    ) {
        // Builds on a fresh common-parameter map; sendEvent later merges common parameters again,
        // which only overwrites the same keys with the same values.
        val eventMap = getCommonParams().apply {
            put("type", type)
            put("depth", depth)
            // The value is stored under a caller-chosen key, so nothing is added when no key is
            // given, even if value is set.
            if (!valueKey.isNullOrEmpty()) put(valueKey, value)
            if (!query.isNullOrEmpty()) {
                put("query", query)
                // The results count is sent only together with a non-empty query.
                put("search_results_count", searchResultsCount)
            }
            // Delay is added only when positive, so a zero or negative delay from logEvent is left
            // out of the event.
            if (delay > 0) put("delay", delay)
        }

        // Take screenshot if needed
        val screenshot = if (withScreenshot) {
            // No screenshot is taken when no activity is current, and the event is then sent
            // without an image.
            MireliaApplication.currentActivity?.let { activity ->
                val contentView: View = activity.findViewById(android.R.id.content)
                AppUtils.captureViewBitmap(contentView)
            }
        } else null

        sendEvent(eventName, eventMap, screenshot)
    }

    private fun sendEvent(eventName: String, params: Map<String, Any>?, bitmap: Bitmap?) {
        // Holds the common parameters plus the caller's params at the top level; caller params win
        // on duplicate keys.
        val eventMap = getCommonParams().apply { params?.let { putAll(it) } }

        // AppsFlyer gets the map before the auth token, device ids and app fields are added below,
        // so those fields go only to the server.
        AppsFlyerLib.getInstance().logEvent(context, eventName, eventMap)

        // The token is attached only while loggedIn is true and a token is stored.
        prefUtils.accessToken?.takeIf { loggedIn }?.let {
            eventMap["authToken"] = it
        }

        if (loggedIn) {
            advertisingId?.let {
                eventMap["googleAdId"] = it
            }
        }

        AppUtils.token?.let {
            eventMap["appsflyerDeviceId"] = it
        }

        appmetricaDeviceId?.let {
            eventMap["appmetricaDeviceId"] = it
        }

        eventMap["appVersionName"] = "13.8.6(559)"
        // Settings.Secure.getString can return null, so androidId is added only when present.
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        androidId?.let {
            eventMap["androidId"] = it
        }
        eventMap["appPackageName"] = "com.zenvivex.freebooks"
        eventMap["osName"] = "Android"
        eventMap["osVersion"] = Build.VERSION.RELEASE
        eventMap["eventDate"] = clock.currentTimeMillis()
        eventMap["eventName"] = eventName

        if (params != null) {
            // The caller's params are already merged at the top level above. Here they are
            // also nested under eventData, so they appear twice in the JSON.
            eventMap["eventData"] = params
        }

        // The map is turned into JSON once, and that same object is either uploaded or cached, so
        // both paths store identical content.
        val jsonObject = JSONObject(eventMap)
        // Offline events skip the network call and go straight to the file cache.
        if (networkHelper.isNetworkAvailable(false)) {
            val jsonPart = jsonObject.toString()
                .toRequestBody("application/json; charset=utf-8".toMediaType())
                .let { MultipartBody.Part.createFormData("eventJson", null, it) }

            val imagePart = bitmap?.let {
                val stream = ByteArrayOutputStream()
                // The screenshot is compressed as JPEG at quality 30; if the post fails,
                // cacheEvent compresses the bitmap again for its own file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream)
                val imageBytes = stream.toByteArray()
                val imagePart = imageBytes.toRequestBody("image/jpeg".toMediaType())
                MultipartBody.Part.createFormData("image", "screenshot.jpg", imagePart)
            }

            scope.launch {
                // The upload runs on the IO scope, so sendEvent returns before the request ends; a
                // failed result sends the event to the cache for a later uploadCachedEvents call.
                apiInterface.postEventWithImage(jsonPart, imagePart).onFailure {
                    cacheEvent(jsonObject, bitmap)
                }
            }

        } else {
            cacheEvent(jsonObject, bitmap)
        }
    }

    private fun cacheEvent(eventMap: JSONObject, bitmap: Bitmap?) {
        // Runs on a low-priority thread so file writes never block the caller.
        val thread = Thread {
            // Locking on this instance makes picking a free file name and writing it atomic across
            // concurrent cache threads, so two events never share one stamp.
            synchronized(this@TrackingUtils) {
                var stamp = clock.currentTimeMillis()
                // The stamp is moved past existing files: if tracking_cache_1000.json exists, 1001
                // is tried next, and so on.
                while (File(context.filesDir, "tracking_cache_$stamp.json").exists()) stamp++
                val key = "tracking_cache_$stamp"
                val eventJson = eventMap.toString()
                var eventJsonFileCreated = false
                // A failed write is swallowed and leaves eventJsonFileCreated false, which stops
                // the image write below.
                runCatching {
                    context.openFileOutput("$key.json", Context.MODE_PRIVATE).use { outputStream ->
                        outputStream.write(eventJson.toByteArray(Charsets.UTF_8))
                        eventJsonFileCreated = true
                    }
                }

                // Write image only if JSON file is successfully created
                if (eventJsonFileCreated && bitmap != null) {
                    val stream = ByteArrayOutputStream()
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 30, stream)
                    val imageBytes = stream.toByteArray()
                    runCatching {
                        context.openFileOutput(
                            "$key.jpg",
                            Context.MODE_PRIVATE
                        ).use { fileOutputStream ->
                            fileOutputStream.write(imageBytes)
                        }
                    }
                }
            }
        }
        thread.priority = Thread.MIN_PRIORITY
        thread.start()
    }

    /**
     * Returns a new mutable map on every call, so callers can add keys without changing other
     * events.
     */
    private fun getCommonParams(): MutableMap<String, Any> {
        val params = mutableMapOf<String, Any>()
        abExperimentId?.let {
            params["ab_experiment_id"] = it
        }
        // The user id is attached only while logged in, even when userId is set.
        if (loggedIn) {
            userId?.let {
                params["user_id"] = it
            }
        }
        params["has_subscription"] = prefUtils.isExpired
        return params
    }

    /**
     * Reads the whole file and adds a newline after each line; any open or read failure returns
     * null.
     */
    private fun readCachedFile(context: Context, fileName: String): String? {
        var content: String? = null
        runCatching {
            context.openFileInput(fileName).use { inputStream ->
                BufferedReader(InputStreamReader(inputStream)).use { reader ->
                    val stringBuilder = StringBuilder()
                    var line: String? = reader.readLine()
                    while (line != null) {
                        stringBuilder.append(line)
                        stringBuilder.append("\n")
                        line = reader.readLine()
                    }
                    content = stringBuilder.toString()
                }
            }
        }
        return content
    }

    fun logAbTestOver(experimentId: String?) {
        if (experimentId != null) {
            // A null experiment id sends no event at all.
            trackEvent("ab_test_over", mapOf("experiment_id" to experimentId))
        }
    }

    fun logAbTestStart(experimentId: String?) {
        if (experimentId != null) {
            trackEvent("ab_test_start", mapOf("experiment_id" to experimentId))
        }
    }

    fun logAdBlock(hasAdBlock: Boolean) {
        trackEvent("AdBlock", mapOf("has_ad_block" to hasAdBlock))
    }

    fun logAdEvent(
        type: AdType,
        eventName: String?,
        day: Int? = null,
        ad: Int? = null,
        error: Int? = null,
    ) {
        val eventData = mutableMapOf<String, Any>().apply {
            if (!eventName.isNullOrEmpty()) put("Event", eventName)
            day?.let { put("day", it) }
            ad?.let { put("ad", it) }
            error?.let { put("Error", it) }
        }
        // Each ad network gets its own event name, while day, ad and error keep the same keys in
        // the data.
        val eventNameMapped = when (type) {
            AdType.ADMOB -> "Admob event"
            AdType.YANDEX -> "Yandex ad event"
            AdType.CUSTOM -> "Custom ad event"
        }
        trackEvent(eventNameMapped, eventData)
    }

    fun logAdmobBannerClick(type: String) {
        // Ad banner, interstitial and rewarded events are logged only to AppsFlyer and are never
        // posted to the server or cached.
        val eventMap: Map<String, Any?> = getCommonParams().apply { put("type", type) }
        AppsFlyerLib.getInstance().logEvent(context, "admob_banner_click", eventMap)
    }

    fun logAdmobBannerShow(type: String) {
        val eventMap: Map<String, Any?> = getCommonParams().apply { put("type", type) }
        AppsFlyerLib.getInstance().logEvent(context, "admob_banner_show", eventMap)
    }

    fun logAdmobInterstitialShow(type: String) {
        val eventMap = getCommonParams().apply { put("type", type) }
        AppsFlyerLib.getInstance().logEvent(context, "admob_interstitial_show", eventMap)
    }

    fun logAdmobRewardedClick(type: String) {
        val eventMap = getCommonParams().apply { put("type", type) }
        AppsFlyerLib.getInstance().logEvent(context, "admob_rewarded_click", eventMap)
    }

    fun logAdmobRewardedReward(type: String) {
        val eventMap = getCommonParams().apply { put("type", type) }
        AppsFlyerLib.getInstance().logEvent(context, "admob_rewarded_reward", eventMap)
    }

    fun logAdmobRewardedRewardId(id: Long) {
        // The id is appended to the event name, so id 3 logs "admob_rewarded_reward3", with no
        // parameters.
        AppsFlyerLib.getInstance()
            .logEvent(context, "admob_rewarded_reward$id", null)
    }

    fun logAdmobRewardedShow(type: String) {
        val eventMap = getCommonParams().apply { put("type", type) }
        AppsFlyerLib.getInstance().logEvent(context, "admob_rewarded_show", eventMap)
    }

    fun logBookFinished(productId: Int, productType: ProductType) {
        trackEvent(
            "Book finished",
            mapOf("product_id" to productId, "type" to productType.toString())
        )
    }

    fun logBuyProcessError(error: String) {
        trackEvent("Buy process error", mapOf("Error" to error))
    }

    fun logEvent(
        eventName: String,
        type: String,
        valueKey: String?,
        value: Int,
        depth: Int,
        query: String?,
        searchResultsCount: Int,
        withScreenshot: Boolean,
    ) {
        val lastSyncTime = AppUtils.lastSyncTime

        // Calculate delay only if lastSyncTime is valid
        val delay = if (lastSyncTime > 0) {
            // For example, lastSyncTime 10000 and now 15000 give 15000 - 10000 - 1000 = 4000; any
            // gap of 1000 ms or less gives zero or less, and logEventWithMetrics drops it.
            clock.currentTimeMillis() - lastSyncTime - 1000
        } else {
            0L // No delay if lastSyncTime is not valid
        }
        logEventWithMetrics(eventName, type, valueKey, value, depth, query, searchResultsCount, withScreenshot, delay)
    }

    fun logEventLimited(eventName: String, type: String, value: Int) {
        // Uses no value key and value -1, so only type and depth (set to the given value) are
        // sent.
        logEventWithCount(eventName, type, null, -1, value)
    }

    fun logEventWithCount(eventName: String, type: String, valueKey: String?, value: Int, depth: Int) {
        // Only the first few events carry a screenshot
        val screenViewCount = prefUtils.screenViewCount
        // Counters 0 to 4 get a screenshot and move the counter up by one, so at most five calls
        // carry an image before this branch turns them off.
        val withScreenshot = if (screenViewCount >= 5) {
            false
        } else {
            prefUtils.screenViewCount = screenViewCount + 1
            true
        }
        // These events carry no search query, so the -1 results count is never added.
        logEvent(eventName, type, valueKey, value, depth, null, -1, withScreenshot)
    }

    fun setAttribution(source: String?, campaign: String?) {
        mediaSource = source
        this.campaign = campaign
        onDataChanged()
        // Attribution is pushed right away; sendAttributionParams returns early once
        // attributionSent is true.
        sendAttributionParams()
    }

    fun logInAppConsumeError(responseCode: Int, sku: String?) {
        val eventMap = getCommonParams().apply {
            put("response_code", responseCode)
            sku?.let { put("sku", it) }
        }
        trackEvent("In-App consume error", eventMap)
    }

    fun logFirebaseEvent(event: FirebaseEventsResponse.FirebaseEvent) {
        // Events without a name are dropped quietly.
        val eventName: String = event.eventName ?: return

        val eventMap = mutableMapOf<String, Any>().apply {
            event.params?.let { putAll(it) } // Add event params if available
            // product_id is put after the event params, so it replaces any product_id those params
            // contain.
            event.productId?.let { put("product_id", it) }
        }
        trackEvent(eventName, eventMap)
    }

    fun logPlayerError(error: String, user: User, productId: Int) {
        val eventMap = mutableMapOf<String, Any>(
            "Error" to error,
            "Has subscription" to user.isAnonymous,
            "Product ID" to productId
        )
        trackEvent("Player error", eventMap)
    }

    fun logPromo(event: String, offerId: String?, source: String?) {
        val eventMap = mutableMapOf<String, Any>(
            "event" to event
        )

        // Source and offer id are left out when null, so the event may hold only the event field.
        source?.let {
            eventMap["source"] = it
        }

        offerId?.let {
            eventMap["offer_id"] = it
        }

        trackEvent("Promo", eventMap)
    }

    fun logReminderPushOpened(bookId: Int) {
        val params = mapOf(
            "timestamp" to clock.currentTimeMillis(),
            "book_id" to bookId
        )
        trackEvent("Reminder push opened", params)
    }

    fun logReviewFlowRequest(source: String) {
        val params = mapOf("source" to source)
        trackEvent("Review flow request", params)
    }

    fun logServerPushOpened(pushId: Long) {
        val params = mapOf(
            "timestamp" to clock.currentTimeMillis(),
            "push_id" to pushId
        )
        trackEvent("Server push opened", params)
    }

    fun logServerPushShown(pushId: Long) {
        val params = mapOf(
            "timestamp" to clock.currentTimeMillis(),
            "push_id" to pushId
        )
        trackEvent("Server push shown", params)
    }


    fun logStreamSwitched(productId: Int, error: String?, host: String?) {
        // Starts from common parameters, which sendEvent merges again on top.
        val params = getCommonParams().apply {
            put("product_id", productId)
            if (!error.isNullOrEmpty()) {
                put("error", error)
            }
            if (!host.isNullOrEmpty()) {
                put("host", host)
            }
        }
        trackEvent("Stream switched", params)
    }

    /**
     * The returned map is the merged common and caller parameters used for the log line; sendEvent
     * gets the original params and builds its own merged map.
     */
    private fun trackEvent(eventName: String, params: Map<String, Any>?): MutableMap<String, Any> {
        val eventMap = getCommonParams()
        if (params != null) {
            eventMap.putAll(params)
        }

        LogUtils.logInfo(this, "Sent event `$eventName` with params: $eventMap")
        sendEvent(eventName, params, null)
        return eventMap
    }

    fun logTransaction(source: String, productId: String?, success: Boolean, resultCode: Int) {
        val params = mutableMapOf<String, Any>()
        params["Source"] = source
        params["Result code"] = resultCode
        // Without a product id, the placeholder text is sent and Success is forced to false,
        // whatever the caller passed.
        if (productId != null) {
            params["Product ID"] = productId
            params["Success"] = success
        } else {
            params["Product ID"] = "No product ID"
            params["Success"] = false
        }
        trackEvent("Transaction", params)
    }

    fun uploadCachedEvents() {
        scope.launch {
            val filesDir = context.filesDir
            // listFiles returns null when the directory can't be read, and then nothing is
            // uploaded.
            val files = filesDir.listFiles() ?: return@launch

            files.forEach { file ->
                val fileName = file.name
                // Only cache JSON files start an upload; their images are found through the
                // matching .jpg name.
                if (!fileName.startsWith("tracking_cache") || !fileName.endsWith(".json")) {
                    return@forEach
                }

                // An unreadable file turns into an empty string, so it is deleted with its image
                // below and not retried.
                val eventJson = readCachedFile(context, fileName).orEmpty()
                val imagePartFile = File(filesDir, fileName.replace(".json", ".jpg"))

                if (eventJson.isEmpty()) {
                    file.delete()
                    imagePartFile.delete()
                    return@forEach
                }

                // Parsing rejects corrupt cache files before any network call and deletes them
                // with their images.
                val jsonPart = try {
                    val jsonObject = JSONObject(eventJson)
                    jsonObject.toString()
                        .toRequestBody("application/json; charset=utf-8".toMediaType())
                        .let { MultipartBody.Part.createFormData("eventJson", null, it) }
                } catch (e: JSONException) {
                    file.delete()
                    imagePartFile.delete()
                    return@forEach
                }

                val imagePart = if (!imagePartFile.exists()) {
                    null
                } else {
                    // A missing, unreadable or empty image still lets the event be uploaded, just
                    // without a screenshot.
                    val imageBytes = runCatching {
                        imagePartFile.readBytes()
                    }.getOrNull()

                    imageBytes?.takeIf { it.isNotEmpty() }?.let { bytes ->
                        val imageRequestBody = bytes.toRequestBody("image/jpeg".toMediaType())
                        MultipartBody.Part.createFormData("image", "screenshot.jpg", imageRequestBody)
                    }
                }

                val result = try {
                    apiInterface.postEventWithImage(jsonPart, imagePart)
                } catch (e: JSONException) {
                    file.delete()
                    imagePartFile.delete()
                    return@forEach
                }
                // On failure both files stay in place, so the next call to this method retries
                // them.
                if (result.isSuccess) {
                    file.delete()
                    imagePartFile.delete()
                }
            }
        }
    }

    fun logUserReset(reason: String?, merchantId: String?) {
        val params = mutableMapOf<String, Any>()
        if (reason != null) {
            params["reason"] = reason
        }
        // The merchant id is added only while logged in; a null reason is simply left out.
        if (merchantId != null && loggedIn) {
            params["merchant_id"] = merchantId
        }
        trackEvent("User reset", params)
    }

    enum class AdType {
        ADMOB, YANDEX, CUSTOM
    }

    companion object
}
