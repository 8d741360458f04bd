package com.zenvivex.mirelia.infrastructure.ads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.resources.StringResources
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.ui.MainActivity
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The ads of the app and the free listening time they buy. Free time is a trial: an unpaid user
 * listens only while the stored balance lasts, one second of it per second listened, and only a
 * watched rewarded ad adds to it.
 */
class AdsManager(
    private val adsProvidersManager: AdProviderResolver,
    private val storage: PreferenceStore,
    private val prefsUtils: PrefUtils,
    private val trackingUtils: TrackingUtils,
    private val purchaseDialogsHelper: PromoPrompter,
    private val user: User,
    private val currentBookHelper: CurrentBookHelper,
    private val apiInterface: ApiInterface,
    private val firebaseHelper: RemoteConfigManager,
    private val context: Context,
    private val timeProvider: Clock,
) {
    enum class AdPlacement { PLAYER, READER }

    enum class InterstitialPlacement { PLAYER_FAB, APP_SCREEN }

    /** Told when a rewarded ad attached with attachRewarded has closed, whether it rewarded or not. */
    fun interface RewardedCallbacks {
        /** The caller's own readiness; the ad is shown once loaded whatever it answers. */
        fun isReady(): Boolean = true
        fun onRewardedClosed()
    }

    interface AdListener {
        fun onAdFinished()
    }

    interface RewardedAdsListener {
        /** Asked before the ad is shown; true drops it. */
        fun shouldCancel(): Boolean = false
        fun onRewarded()
    }

    interface InterstitialCallbacks {
        val isReady: Boolean
        fun onInterstitialShown()
        val isFabPlacement: Boolean
        fun onInterstitialResult(shown: Boolean)
    }

    /**
     * One ad click, as recordAdClick(type, network, adUnitId) is called: sent as the body of
     * /client-api/ad/track.
     */
    class AdCacheRecord(val type: String, val network: String, val adUnitId: String?)

    data class CounterState(val count: Int, val timestamp: Long)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val freeTimeLock = Any()
    private val freeTimeWrite = Mutex()
    private var freeSeconds: Int? = null

    /** Book openings in this session. */
    var sessionCount = 0

    /** This version has no network ad units: its rewarded and interstitial ads are its own. */
    private val appOpenWrapper = AdUnitController(adsProvidersManager, AdUnitController.AdType.APP_OPEN, emptyMap(), trackingUtils, timeProvider)
    private val interstitialWrapper = AdUnitController(adsProvidersManager, AdUnitController.AdType.CUSTOM_INTERSTITIAL, emptyMap(), trackingUtils, timeProvider)
    private val mPlayerRewardedWrapper = AdUnitController(adsProvidersManager, AdUnitController.AdType.CUSTOM_REWARDED, emptyMap(), trackingUtils, timeProvider)
    private val mReaderRewardedWrapper = AdUnitController(adsProvidersManager, AdUnitController.AdType.CUSTOM_REWARDED, emptyMap(), trackingUtils, timeProvider)

    init {
        scope.launch { user.loggedInStateFlow.collect(ShowAdsCollector()) }
    }

    /** Ads are shown to unpaid users only (User.isAnonymous is the stored paid state). */
    val isAdsEnabled: Boolean
        get() = !user.isAnonymous

    /** The free listening time left, in seconds. */
    val freeTimeLeft: Int
        get() = synchronized(freeTimeLock) { storedFreeSeconds() }

    fun getFreeTimeSeconds(): Int = freeTimeLeft

    private fun storedFreeSeconds(): Int =
        freeSeconds ?: runBlocking { storage.getIntOrZero(KEY_FREE_SECONDS) }.also { freeSeconds = it }

    private fun changeFreeTime(delta: Int): Int = synchronized(freeTimeLock) {
        val left = (storedFreeSeconds() + delta).coerceAtLeast(0)
        freeSeconds = left
        left
    }.also {
        scope.launch { freeTimeWrite.withLock { storage.putInt(KEY_FREE_SECONDS, freeTimeLeft) } }
        // "fsc": the free seconds changed; the player's ads timer reads them again.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("fsc"))
    }

    /**
     * Takes [seconds] of listening from the free time and returns what is left; at zero the
     * caller stops playback.
     */
    fun consumeFreeTime(seconds: Int, placement: AdPlacement): Int = changeFreeTime(-seconds)

    /** A watched rewarded ad: adds its free time (what the offer screens promise, 10 minutes). */
    fun onRewardEarned(placement: AdPlacement) {
        val left = changeFreeTime(REWARD_SECONDS)
        LogUtils.logInfo(this, "Rewarded ($placement): $left s of free time")
    }

    private fun rewardedWrapper(placement: AdPlacement) =
        if (placement == AdPlacement.READER) mReaderRewardedWrapper else mPlayerRewardedWrapper

    /**
     * Loads the rewarded ad of [placement] and shows it on the current screen. A reward adds free
     * time only when [shouldReward]; [onClosed] runs once, when the ad is gone or could not show.
     */
    private fun runRewarded(placement: AdPlacement, shouldReward: Boolean, showCounter: Boolean, onRewarded: () -> Unit, onClosed: () -> Unit) {
        val wrapper = rewardedWrapper(placement)
        var done = false
        fun finish() {
            if (done) return
            done = true
            wrapper.listener = null
            onClosed()
        }
        wrapper.listener = object : AdUnitController.AdEventListener {
            override fun onAdShowFailed(provider: AdProviderResolver.AdProvider?, adError: AdUnitController.AdWrapperError) = finish()
            override fun onAdShown(provider: AdProviderResolver.AdProvider?, unitId: String, responseInfo: ResponseInfo?) {
                if (showCounter) scope.launch { saveRavcState(CounterState(storage.getIntOrZero(" ravc") + 1, timeProvider.currentTimeMillis())) }
                if (provider == AdProviderResolver.AdProvider.YANDEX) scope.launch { incrementYavcCount() }
            }
            override fun onAdDismissed(provider: AdProviderResolver.AdProvider?, unitId: String) = finish()
            override fun onAdLoaded(provider: AdProviderResolver.AdProvider?) {
                val activity = MireliaApplication.currentActivity
                if (activity == null) finish() else wrapper.show(activity)
            }
            override fun onAdLoadFailed(provider: AdProviderResolver.AdProvider, errorCode: Int) = finish()
            override fun onLoadTimeout() = finish()
            override fun onReward(provider: AdProviderResolver.AdProvider?, rewardAmount: Int) {
                if (shouldReward) onRewardEarned(placement)
                onRewarded()
            }
        }
        wrapper.load(LOAD_TIMEOUT_MS, context)
    }

    fun attachRewarded(placement: AdPlacement, callbacks: RewardedCallbacks?) {
        runRewarded(placement, shouldReward = true, showCounter = true, onRewarded = {}) {
            callbacks?.onRewardedClosed()
        }
    }

    fun attachRewarded(placement: AdPlacement, listener: AdListener) =
        attachRewarded(placement) { listener.onAdFinished() }

    fun showRewardedAd(placement: AdPlacement, listener: RewardedAdsListener) {
        if (listener.shouldCancel()) return
        runRewarded(placement, shouldReward = true, showCounter = true, onRewarded = { listener.onRewarded() }) {}
    }

    fun tryShowRewardedAd(placement: AdPlacement, shouldReward: Boolean, showCounter: Boolean) {
        if (!isAdsEnabled || rewardedWrapper(placement).isLoading || rewardedWrapper(placement).isShowing) return
        runRewarded(placement, shouldReward, showCounter, onRewarded = {}) {}
    }

    fun showAds(placement: AdPlacement, isInterstitial: Boolean, testAd: Boolean) {
        if (!isAdsEnabled) return
        if (isInterstitial) tryShowInterstitial(InterstitialPlacement.PLAYER_FAB, testAd)
        else tryShowRewardedAd(placement, shouldReward = false, showCounter = true)
    }

    /**
     * Shows the interstitial on the current screen; [callbacks] hears onInterstitialResult once,
     * with false when nothing was shown.
     */
    fun showInterstitial(callbacks: InterstitialCallbacks) {
        val wrapper = interstitialWrapper
        var done = false
        fun finish(shown: Boolean) {
            if (done) return
            done = true
            wrapper.listener = null
            callbacks.onInterstitialResult(shown)
        }
        if (!isAdsEnabled || !callbacks.isReady) return finish(false)
        wrapper.listener = object : AdUnitController.AdEventListener {
            override fun onAdShowFailed(provider: AdProviderResolver.AdProvider?, adError: AdUnitController.AdWrapperError) = finish(false)
            override fun onAdShown(provider: AdProviderResolver.AdProvider?, unitId: String, responseInfo: ResponseInfo?) {
                callbacks.onInterstitialShown()
                scope.launch {
                    if (callbacks.isFabPlacement) incrementPfavcCount() else incrementIappvcCount()
                    saveIavcState(CounterState(storage.getIntOrZero(" iavc") + 1, timeProvider.currentTimeMillis()))
                }
            }
            override fun onAdDismissed(provider: AdProviderResolver.AdProvider?, unitId: String) = finish(true)
            override fun onAdLoaded(provider: AdProviderResolver.AdProvider?) {
                val activity = MireliaApplication.currentActivity
                if (activity == null) finish(false) else wrapper.show(activity)
            }
            override fun onAdLoadFailed(provider: AdProviderResolver.AdProvider, errorCode: Int) = finish(false)
            override fun onLoadTimeout() = finish(false)
            override fun onReward(provider: AdProviderResolver.AdProvider?, rewardAmount: Int) {}
        }
        wrapper.load(LOAD_TIMEOUT_MS, context)
    }

    /** Marks an interstitial as shown at [time], which starts the pause before the next one. */
    fun setLastCheckTime(time: Long) {
        scope.launch { storage.putLong("iatc", time) }
    }

    /**
     * On return to the app: the app-open ad on the app screen, the interstitial on the player
     * button, each at most once per [INTERSTITIAL_PAUSE_MS] unless [force].
     */
    fun tryShowInterstitial(placement: InterstitialPlacement, force: Boolean) {
        if (!isAdsEnabled) return
        val last = runBlocking { storage.getLongOrZero("iatc") }
        if (!force && timeProvider.currentTimeMillis() - last < INTERSTITIAL_PAUSE_MS) return
        val activity = MireliaApplication.currentActivity ?: return
        if (placement == InterstitialPlacement.APP_SCREEN) {
            if (!appOpenWrapper.isAdReady) {
                if (!appOpenWrapper.isLoading) appOpenWrapper.load(LOAD_TIMEOUT_MS, context)
                return
            }
            scope.launch { incrementAoavcCount() }
            setLastCheckTime(timeProvider.currentTimeMillis())
            showRewardedTask(activity)
            return
        }
        showInterstitial(object : InterstitialCallbacks {
            override val isReady = true
            override fun onInterstitialShown() {}
            override val isFabPlacement = true
            override fun onInterstitialResult(shown: Boolean) {
                if (shown) setLastCheckTime(timeProvider.currentTimeMillis())
            }
        })
    }

    /** Reports an ad click; a report that can't be sent waits in the cache for cleanOldCacheFiles. */
    fun recordAdClick(type: String, network: String, adUnitId: String?) {
        val record = AdCacheRecord(type, network, adUnitId)
        scope.launch {
            apiInterface.trackAd(record).onFailure {
                runCatching { File(cacheDir(), "ad_${timeProvider.currentTimeMillis()}.json").writeText(Gson().toJson(record)) }
            }
        }
    }

    private fun cacheDir() = File(context.cacheDir, "ad_track").apply { mkdirs() }

    /** Sends the cached ad reports again; a report older than a week is dropped unsent. */
    fun cleanOldCacheFiles() {
        scope.launch {
            val weekAgo = timeProvider.currentTimeMillis() - TimeUnit.DAYS.toMillis(7)
            for (file in cacheDir().listFiles().orEmpty()) {
                val record = runCatching { Gson().fromJson<AdCacheRecord>(file.readText(), RecordTypeToken().type) }.getOrNull()
                if (file.lastModified() < weekAgo || record == null || apiInterface.trackAd(record).isSuccess) file.delete()
            }
        }
    }

    fun createNotificationChannel2() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(
            context.getString(StringResources.default_notification_channel_id),
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT,
        )
        context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }

    fun clearInterstitials() {
        interstitialWrapper.listener = null
        interstitialWrapper.clear()
    }

    fun clearRewarded() {
        mPlayerRewardedWrapper.listener = null
        mPlayerRewardedWrapper.clear()
        mReaderRewardedWrapper.listener = null
        mReaderRewardedWrapper.clear()
    }

    fun releaseAds() {
        clearInterstitials()
        clearRewarded()
        appOpenWrapper.listener = null
        appOpenWrapper.clear()
    }

    fun setTagForUnderAgeOfConsent(underAge: Boolean) {
        val tag = if (underAge) RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE else RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTagForUnderAgeOfConsent(tag).build())
    }

    /** The user's answer to the consent form: personalised ads or not. */
    fun applyUserConsent(personalized: Boolean) {
        personalizedAds = personalized
    }

    /** The rewarded ads carry the account's ids to the ad server's reward check. */
    private fun setAnalyticsId(id: String?) = sendRewardData(id)

    companion object {
        private const val KEY_FREE_SECONDS = "free_seconds"
        private const val REWARD_SECONDS = 600
        private const val LOAD_TIMEOUT_MS = 10_000L
        private val INTERSTITIAL_PAUSE_MS = TimeUnit.MINUTES.toMillis(5)

        /** Offers of the watch-ads dialog in a row, and of the resume overlay. */
        var counter = 0
        var rewardedOverlayCount = 0

        private var personalizedAds = true

        fun createAdRequest(trackingUtils: TrackingUtils): AdRequest {
            val builder = AdRequest.Builder()
            if (!personalizedAds) {
                builder.addNetworkExtrasBundle(AdMobAdapter::class.java, Bundle().apply { putString("npa", "1") })
            }
            return builder.build()
        }
    }

    /**
     * The key includes a leading space and must match exactly wherever this count is read, or a
     * separate count is used.
     */
    private suspend fun incrementIappvcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" iappvc", storage.getIntOrZero(" iappvc") + 1)
    }

    private suspend fun incrementAoavcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt("aoavc", storage.getIntOrZero("aoavc") + 1)
    }

    private suspend fun incrementYavcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt("yavc", storage.getIntOrZero("yavc") + 1)
    }

    private suspend fun incrementPfavcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" pfavc", storage.getIntOrZero(" pfavc") + 1)
    }

    // Moves the stored "yat" time (or now, if none is stored) one week ahead.
    private suspend fun postponeYat() = withContext<Unit>(Dispatchers.IO) {
        // One week is 604800000 ms, so a stored 1000 becomes 604801000.
        val postponedTime = storage.getLong("yat", timeProvider.currentTimeMillis()) + TimeUnit.DAYS.toMillis(7L)
        storage.putLong("yat", postponedTime)
    }

    // Raises the flag only the first time, when the stored marker is not set yet.
    private suspend fun setHvfaOnce(flag: Ref.BooleanRef) = withContext<Unit>(Dispatchers.IO) {
        if (!storage.getBoolean("hvfa", false)) {
            flag.element = true
            storage.putBoolean("hvfa", true)
        }
    }

    private suspend fun saveIavcState(state: CounterState) = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" iavc", state.count)
        storage.putLong("iatc", state.timestamp)
    }

    private suspend fun saveRavcState(state: CounterState) = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" ravc", state.count)
        storage.putLong(" ratc", state.timestamp)
    }

    /**
     * Runs on the main dispatcher, so startService is called from the main thread.
     */
    private suspend fun startServiceAction(serviceIntent: Intent) = withContext<Unit>(Dispatchers.Main) {
        context.startService(serviceIntent)
    }

    private suspend fun openBookAction(book: Book) = withContext<Unit>(Dispatchers.Main) {
        val activity = MireliaApplication.mainActivity as? MainActivity
        // With no main screen the book is not opened and nothing is retried.
        if (activity != null) {
            activity.openBook(book, true, false, true)
        }
    }

    private inner class ShowAdsCollector : FlowCollector<Boolean> {
        /**
         * A false emission changes nothing; the analytics id is never cleared here.
         */
        override suspend fun emit(showAds: Boolean) {
            if (showAds) {
                setAnalyticsId(prefsUtils.merchantId)
            }
        }
    }

    /**
     * The subclass keeps AdCacheRecord as the generic type for Gson.
     */
    class RecordTypeToken : TypeToken<AdCacheRecord>() {
    }

    private fun showRewardedTask(dialog: AppCompatActivity) {
        appOpenWrapper.show(dialog)
    }

    private fun sendRewardData(merchantId: String?) {
        val customData = mutableMapOf<String, String?>()
        merchantId?.let {
            customData["merchantId"] = it
        }

        AppUtils.token?.let {
            customData["afId"] = it
        }

        // Lookup failures are swallowed; the payload is still sent, just without adId.
        runCatching {
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)

            // The ID is stored and sent only when the user has not limited ad tracking.
            if (adInfo.isLimitAdTrackingEnabled != true) {
                adInfo.id?.let {
                    trackingUtils.advertisingId = it
                    customData["adId"] = it
                }
            }
        }

        val customDataJson = runCatching {
            Gson().toJson(customData)
        }.getOrNull()

        // If serialization fails, neither rewarded wrapper gets custom data.
        customDataJson?.let {
            mPlayerRewardedWrapper.userId = it
            mReaderRewardedWrapper.userId = it
        }
    }
}
