/*
 * Loads and shows one full-screen ad of a fixed format and reports each outcome to a single
 * AdEventListener. The ad comes from AdMob or Yandex, whichever the resolver names, or from the
 * app's own dialogs for the custom types. load() resets state, starts an optional timeout on the
 * main-thread handler and sends the SDK request. The matching load callback stores the ad,
 * attaches the show-time listener and calls loadSucceeded or loadFailed, both of which cancel the
 * timeout. show() displays the stored ad; when none is stored, it sends a fixed "no ad" error
 * through the same failure callback. Dismissal, show failure and clear() all go through reset(),
 * so another load() is needed before the next display.
 */
package com.zenvivex.mirelia.infrastructure.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import app.resources.MiscStrings
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.ResponseInfo
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader
import com.yandex.mobile.ads.rewarded.Reward
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener
import com.yandex.mobile.ads.rewarded.RewardedAdLoader
import com.yandex.mobile.ads.appopenad.AppOpenAd as YandexAppOpenAd
import com.yandex.mobile.ads.common.AdError as YandexAdError
import com.yandex.mobile.ads.interstitial.InterstitialAd as YandexInterstitialAd
import com.yandex.mobile.ads.rewarded.RewardedAd as YandexRewardedAd

class AdUnitController(
    private val adsProvidersManager: AdProviderResolver,
    private val type: AdType,
    private val adUnits: Map<AdProviderResolver.AdProvider, String>,
    private val trackingUtils: TrackingUtils,
    private val clock: Clock
) {
    /**
     * Bound to the main looper, so the posted timeout runs onTimeout on the main thread, however
     * long the load takes.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * The two CUSTOM types never reach an SDK: load() marks them loaded at once and show() opens
     * an in-app dialog. The other four go through the resolved provider.
     */
    enum class AdType {
        INTERSTITIAL,
        REWARDED,
        REWARDED_INTERSTITIAL,
        CUSTOM_REWARDED,
        CUSTOM_INTERSTITIAL,
        APP_OPEN
    }

    /**
     * Every caller in this class sets exactly one side: the AdMob error for AdMob show failures,
     * the Yandex error for Yandex ones.
     */
    data class AdWrapperError(
        val admobError: AdError?,
        val yandexError: YandexAdError?
    )

    /**
     * Provider-neutral events sent out by this controller. Only onAdClicked, getIsAdsLimited
     * (true) and getRewardAmount (-1) have default bodies; implementers must supply the rest.
     */
    interface AdEventListener {
        fun onAdShowFailed(provider: AdProviderResolver.AdProvider?, adError: AdWrapperError)
        fun onAdShown(provider: AdProviderResolver.AdProvider?, unitId: String, responseInfo: ResponseInfo?)
        fun onAdDismissed(provider: AdProviderResolver.AdProvider?, unitId: String)
        fun onAdLoaded(provider: AdProviderResolver.AdProvider?)
        fun onAdLoadFailed(provider: AdProviderResolver.AdProvider, errorCode: Int)
        fun onLoadTimeout()
        fun onAdClicked(provider: AdProviderResolver.AdProvider) {
        }
        fun onReward(provider: AdProviderResolver.AdProvider?, rewardAmount: Int)
        fun getIsAdsLimited(): Boolean = true
        fun getRewardAmount(): Int = -1
    }

    /**
     * Passed to the AdMob failure callback when show() finds no AdMob ad of the requested type.
     */
    private val noAdError = AdError(-100, "No ad loaded", "undefined")
    /**
     * Yandex counterpart of noAdError, used by show() when no Yandex ad is stored. Its description
     * is noAdError's message.
     */
    private val yandexNoAdError = object : YandexAdError() {
        private val errorCode = noAdError.code
        private val errorDomain: String = noAdError.domain
        override fun getDescription(): String = noAdError.message
    }

    /**
     * Sent as custom data in the server-side verification options of AdMob rewarded and
     * rewarded-interstitial ads. It is read when the load succeeds, so it must be set before then.
     */
    var userId: String? = null

    /**
     * Set only by loadFailed, after its reset(), and exposed through isFailed.
     */
    private var failedToLoad = false
    /**
     * Guards load(): while true, further load() calls return at once. Cleared on success, failure,
     * timeout and reset.
     */
    private var loading = false
    private var showing = false
    /**
     * Marks that the current ad counted an impression. onTimeout does nothing while it is true, so
     * a displaying ad is never torn down by a late timeout.
     */
    private var impressed = false
    /**
     * True from loadSucceeded until the next reset(), so it stays true while the ad is on screen.
     */
    var isLoaded = false
        private set

    /**
     * At most one of these ad fields is filled at a time, because each load() begins with reset().
     */
    private var admobRewarded: RewardedAd? = null
    private var admobInterstitial: InterstitialAd? = null
    private var admobRewardedInterstitial: RewardedInterstitialAd? = null
    private var admobAppOpenAd: AppOpenAd? = null
    /**
     * Written only by the two app-open load callbacks, and read only by isFresh.
     */
    private var loadedAt = 0L
    private var yandexRewarded: YandexRewardedAd? = null
    private var yandexInterstitial: YandexInterstitialAd? = null
    private var yandexAppOpenAd: YandexAppOpenAd? = null

    // An app-open ad is usable only within four hours of loading
    val isAdReady: Boolean
        get() = (admobAppOpenAd != null || yandexAppOpenAd != null) && isFresh(4)

    /**
     * Compares elapsed time with hours converted to milliseconds. For hours = 4 the limit is
     * 14,400,000: an ad loaded at 1,000,000 counts as fresh up to 15,399,999 and stale from
     * 15,400,000 on.
     */
    private fun isFresh(hours: Long): Boolean {
        return clock.currentTimeMillis() - loadedAt < hours * 60 * 60 * 1000
    }

    /**
     * Set by onTimeout. loadSucceeded checks it, so an ad arriving after the timeout updates the
     * flags but sends no onAdLoaded.
     */
    private var timedOut = false
    /**
     * AdMob response details passed along with onAdShown. loadSucceeded fills it; reset() leaves
     * it untouched.
     */
    private var responseInfo: ResponseInfo? = null
    /**
     * Every event goes through a null-safe call, so with no listener set, events are simply
     * dropped.
     */
    var listener: AdEventListener? = null

    /**
     * Kept as one instance so that removeCallbacks in reset and the load handlers can cancel the
     * exact runnable that load() posted.
     */
    private val timeoutRunnable = Runnable { onTimeout() }

    /**
     * Looks up the unit id for the provider the resolver returns right now. It falls back to
     * "custom" when the map has no entry, as with the CUSTOM provider.
     */
    private fun adUnitId(): String {
        return adUnits[adsProvidersManager.resolveProvider()] ?: "custom"
    }

    /**
     * Each ad's event listener or full-screen callback is detached before its reference is
     * dropped, so an old ad object cannot call back into this controller. All flags return to
     * false; responseInfo and loadedAt keep their values.
     */
    private fun reset() {
        handler.removeCallbacks(timeoutRunnable)
        yandexAppOpenAd?.setAdEventListener(null)
        yandexAppOpenAd = null
        admobAppOpenAd?.fullScreenContentCallback = null
        admobAppOpenAd = null
        yandexInterstitial?.setAdEventListener(null)
        yandexInterstitial = null
        yandexRewarded?.setAdEventListener(null)
        yandexRewarded = null
        admobRewarded?.fullScreenContentCallback = null
        admobRewarded = null
        admobInterstitial?.fullScreenContentCallback = null
        admobInterstitial = null
        admobRewardedInterstitial?.fullScreenContentCallback = null
        admobRewardedInterstitial = null
        impressed = false
        loading = false
        showing = false
        failedToLoad = false
        isLoaded = false
        timedOut = false
    }

    /**
     * Fires only if the load callbacks did not cancel it first. Unlike reset(), it keeps
     * failedToLoad and isLoaded, and it sets timedOut so that a late success stays silent.
     */
    private fun onTimeout() {
        if (!impressed) {
            timedOut = true
            loading = false
            yandexAppOpenAd?.setAdEventListener(null)
            yandexAppOpenAd = null
            admobAppOpenAd?.fullScreenContentCallback = null
            admobAppOpenAd = null
            yandexInterstitial?.setAdEventListener(null)
            yandexInterstitial = null
            yandexRewarded?.setAdEventListener(null)
            yandexRewarded = null
            admobRewarded?.fullScreenContentCallback = null
            admobRewarded = null
            admobInterstitial?.fullScreenContentCallback = null
            admobInterstitial = null
            admobRewardedInterstitial?.fullScreenContentCallback = null
            admobRewardedInterstitial = null
            listener?.onLoadTimeout()
        }
    }

    /**
     * The early return on timedOut comes after the flag updates. A late ad therefore leaves
     * isLoaded true, but the listener is not told.
     */
    private fun loadSucceeded(provider: AdProviderResolver.AdProvider) {
        handler.removeCallbacks(timeoutRunnable)
        loading = false
        isLoaded = true
        failedToLoad = false
        if (timedOut) return
        // Takes the first non-null response info among the three AdMob formats that carry one
        // here. Yandex and app-open loads contribute none.
        responseInfo = admobRewarded?.responseInfo ?: admobInterstitial?.responseInfo ?: admobRewardedInterstitial?.responseInfo
        listener?.onAdLoaded(provider)
    }

    /**
     * The reset() also clears timedOut. A failure arriving after a timeout therefore still reaches
     * onAdLoadFailed.
     */
    private fun loadFailed(provider: AdProviderResolver.AdProvider, errorCode: Int) {
        handler.removeCallbacks(timeoutRunnable)
        loading = false
        isLoaded = false
        reset()
        // Set after reset, which clears every state flag.
        failedToLoad = true
        listener?.onAdLoadFailed(provider, errorCode)
    }

    /**
     * Each Yandex loader attaches the matching event listener before storing the ad, so show-time
     * events are wired up before show() can find the ad.
     */
    private val yandexAppOpenLoadListener = object : AppOpenAdLoadListener {
        override fun onAdFailedToLoad(error: AdRequestError) {
            loadFailed(AdProviderResolver.AdProvider.YANDEX, error.code)
        }

        override fun onAdLoaded(ad: YandexAppOpenAd) {
            ad.setAdEventListener(yandexAppOpenListener)
            yandexAppOpenAd = ad
            loadedAt = clock.currentTimeMillis()
            loadSucceeded(AdProviderResolver.AdProvider.YANDEX)
        }
    }

    private val yandexRewardedLoadListener = object : RewardedAdLoadListener {
        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
            loadFailed(AdProviderResolver.AdProvider.YANDEX, adRequestError.code)
        }

        override fun onAdLoaded(rewardedAd: YandexRewardedAd) {
            rewardedAd.setAdEventListener(yandexRewardedListener)
            yandexRewarded = rewardedAd
            loadSucceeded(AdProviderResolver.AdProvider.YANDEX)
        }
    }

    private val yandexInterstitialLoadListener = object : InterstitialAdLoadListener {
        override fun onAdFailedToLoad(error: AdRequestError) {
            loadFailed(AdProviderResolver.AdProvider.YANDEX, error.code)
        }

        override fun onAdLoaded(interstitialAd: YandexInterstitialAd) {
            interstitialAd.setAdEventListener(yandexInterstitialListener)
            yandexInterstitial = interstitialAd
            loadSucceeded(AdProviderResolver.AdProvider.YANDEX)
        }
    }

    /**
     * Only the app-open load callbacks record loadedAt, which the four-hour freshness check in
     * isAdReady needs.
     */
    private val admobAppOpenLoadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
        override fun onAdLoaded(ad: AppOpenAd) {
            ad.fullScreenContentCallback = admobFullScreenCallback
            admobAppOpenAd = ad
            loadedAt = clock.currentTimeMillis()
            loadSucceeded(AdProviderResolver.AdProvider.ADMOB)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadFailed(AdProviderResolver.AdProvider.ADMOB, error.code)
        }
    }

    /**
     * Builds server-side verification options before the ad is stored. The tracking user id goes
     * in as the user id and this controller's userId as custom data, each only when it is
     * non-null.
     */
    private val admobRewardedLoadCallback = object : RewardedAdLoadCallback() {
        override fun onAdLoaded(rewardedAd: RewardedAd) {
            rewardedAd.fullScreenContentCallback = admobFullScreenCallback
            val optionsBuilder = ServerSideVerificationOptions.Builder()
            trackingUtils.userId?.let { optionsBuilder.setUserId(it) }
            userId?.let { optionsBuilder.setCustomData(it) }
            val verificationOptions = optionsBuilder.build()
            rewardedAd.setServerSideVerificationOptions(verificationOptions)
            admobRewarded = rewardedAd
            loadSucceeded(AdProviderResolver.AdProvider.ADMOB)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadFailed(AdProviderResolver.AdProvider.ADMOB, error.code)
        }
    }

    private val admobRewardedInterstitialLoadCallback = object : RewardedInterstitialAdLoadCallback() {
        override fun onAdLoaded(rewardedAd: RewardedInterstitialAd) {
            rewardedAd.fullScreenContentCallback = admobFullScreenCallback
            val optionsBuilder = ServerSideVerificationOptions.Builder()
            trackingUtils.userId?.let { optionsBuilder.setUserId(it) }
            userId?.let { optionsBuilder.setCustomData(it) }
            val verificationOptions = optionsBuilder.build()
            rewardedAd.setServerSideVerificationOptions(verificationOptions)
            admobRewardedInterstitial = rewardedAd
            loadSucceeded(AdProviderResolver.AdProvider.ADMOB)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadFailed(AdProviderResolver.AdProvider.ADMOB, error.code)
        }
    }

    private val admobInterstitialLoadCallback = object : InterstitialAdLoadCallback() {
        override fun onAdLoaded(interstitialAd: InterstitialAd) {
            interstitialAd.fullScreenContentCallback = admobFullScreenCallback
            admobInterstitial = interstitialAd
            loadSucceeded(AdProviderResolver.AdProvider.ADMOB)
        }

        override fun onAdFailedToLoad(error: LoadAdError) {
            loadFailed(AdProviderResolver.AdProvider.ADMOB, error.code)
        }
    }

    /**
     * Passed to show() for both AdMob rewarded formats; it forwards the reward amount as an ADMOB
     * reward.
     */
    private val admobRewardListener = OnUserEarnedRewardListener { rewardItem -> onAdmobReward(rewardItem) }

    /**
     * Callbacks for the channel promo dialog. onShown reports the ad with a null responseInfo
     * before it sets showing.
     */
    private val customCallbacks = object : CustomAdCallbacks {
        override fun onClicked() {
            listener?.onAdClicked(AdProviderResolver.AdProvider.CUSTOM)
        }

        override fun onShown() {
            listener?.onAdShown(AdProviderResolver.AdProvider.CUSTOM, adUnitId(), null)
            showing = true
        }

        // reset() runs before the listener is told. A listener that calls load() from
        // onAdDismissed therefore finds loading false and no stale ad.
        override fun onDismissed() {
            showing = false
            impressed = false
            reset()
            listener?.onAdDismissed(AdProviderResolver.AdProvider.CUSTOM, adUnitId())
        }
    }

    /**
     * Callbacks for the in-app rewarded video dialog. Its onShown only sets showing and sends no
     * onAdShown.
     */
    private val customRewardedCallbacks = object : CustomRewardedAdCallbacks {
        override fun onDismissed() {
            showing = false
            impressed = false
            reset()
            listener?.onAdDismissed(AdProviderResolver.AdProvider.CUSTOM, adUnitId())
        }

        override fun onClicked() {
            listener?.onAdClicked(AdProviderResolver.AdProvider.CUSTOM)
        }

        override fun onShown() {
            showing = true
        }

        // The reward amount for custom rewarded ads is fixed at 10 and does not come from the
        // dialog.
        override fun onRewarded() {
            listener?.onReward(AdProviderResolver.AdProvider.CUSTOM, 10)
        }

        override fun onVideoFinished() {
            trackingUtils.logAdEvent(TrackingUtils.AdType.CUSTOM, "Rewarded video finished")
        }
    }

    /**
     * Shared by all four AdMob formats. Showing and impression are tracked separately: showing is
     * set when the content appears and impressed when the SDK records an impression.
     */
    private val admobFullScreenCallback = object : FullScreenContentCallback() {
        override fun onAdDismissedFullScreenContent() {
            showing = false
            impressed = false
            reset()
            listener?.onAdDismissed(AdProviderResolver.AdProvider.ADMOB, adUnitId())
        }

        // Reached both from the SDK and from show() with noAdError. In either case the controller
        // is reset and the listener gets an AdWrapperError carrying only the AdMob side.
        override fun onAdFailedToShowFullScreenContent(error: AdError) {
            reset()
            listener?.onAdShowFailed(AdProviderResolver.AdProvider.ADMOB, AdWrapperError(error, null))
        }

        // onAdShown goes out at the AdMob impression and not at onAdShowedFullScreenContent.
        override fun onAdImpression() {
            impressed = true
            listener?.onAdShown(AdProviderResolver.AdProvider.ADMOB, adUnitId(), responseInfo)
        }

        override fun onAdShowedFullScreenContent() {
            showing = true
        }
    }

    /**
     * The three Yandex listeners follow one pattern. onAdShown sets both showing and impressed and
     * notifies the listener; onAdImpression and onAdClicked are left empty, so clicks are not
     * reported for Yandex.
     */
    private val yandexInterstitialListener = object : InterstitialAdEventListener {
        override fun onAdClicked() {
        }

        override fun onAdDismissed() {
            showing = false
            impressed = false
            reset()
            listener?.onAdDismissed(AdProviderResolver.AdProvider.YANDEX, adUnitId())
        }

        override fun onAdFailedToShow(adError: YandexAdError) {
            reset()
            listener?.onAdShowFailed(AdProviderResolver.AdProvider.YANDEX, AdWrapperError(null, adError))
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
        }

        override fun onAdShown() {
            showing = true
            impressed = true
            listener?.onAdShown(AdProviderResolver.AdProvider.YANDEX, adUnitId(), responseInfo)
        }
    }

    private val yandexAppOpenListener = object : AppOpenAdEventListener {
        override fun onAdClicked() {
        }

        override fun onAdDismissed() {
            showing = false
            impressed = false
            reset()
            listener?.onAdDismissed(AdProviderResolver.AdProvider.YANDEX, adUnitId())
        }

        override fun onAdFailedToShow(adError: YandexAdError) {
            reset()
            listener?.onAdShowFailed(AdProviderResolver.AdProvider.YANDEX, AdWrapperError(null, adError))
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
        }

        override fun onAdShown() {
            showing = true
            impressed = true
            listener?.onAdShown(AdProviderResolver.AdProvider.YANDEX, adUnitId(), responseInfo)
        }
    }

    private val yandexRewardedListener = object : RewardedAdEventListener {
        override fun onAdClicked() {
        }

        override fun onAdDismissed() {
            showing = false
            impressed = false
            reset()
            listener?.onAdDismissed(AdProviderResolver.AdProvider.YANDEX, adUnitId())
        }

        override fun onAdFailedToShow(adError: YandexAdError) {
            reset()
            listener?.onAdShowFailed(AdProviderResolver.AdProvider.YANDEX, AdWrapperError(null, adError))
        }

        override fun onAdImpression(impressionData: ImpressionData?) {
        }

        override fun onAdShown() {
            showing = true
            impressed = true
            listener?.onAdShown(AdProviderResolver.AdProvider.YANDEX, adUnitId(), responseInfo)
        }

        // Forwards the amount Yandex supplies, unlike the fixed 10 used for custom rewarded ads.
        override fun onRewarded(reward: Reward) {
            listener?.onReward(AdProviderResolver.AdProvider.YANDEX, reward.amount)
        }
    }

    private fun onAdmobReward(rewarded: RewardItem) {
        listener?.onReward(AdProviderResolver.AdProvider.ADMOB, rewarded.amount)
    }

    /**
     * Returns silently when no screen is open or a load is already in flight.
     * Otherwise reset() drops any previously loaded ad before the new request.
     */
    fun load(timeoutLimitMillis: Long, context: Context) {
        // Logged before the guards, so skipped calls are logged too.
        LogUtils.logInfo(this, "Loading ad unit: ${adUnitId()}")
        if (MireliaApplication.currentActivity == null) {
            return
        }
        if (loading) {
            return
        }
        // reset() comes before loading is set, because reset() clears loading; in the other order,
        // the guard above would never see a load in progress.
        reset()
        loading = true

        // A zero or negative limit posts no timeout, so the load waits for the SDK callback
        // however long it takes.
        if (timeoutLimitMillis > 0) {
            handler.postDelayed(timeoutRunnable, timeoutLimitMillis)
        }

        // Custom types load nothing. loadSucceeded fires at once and cancels the timeout that was
        // just posted.
        if (type == AdType.CUSTOM_REWARDED || type == AdType.CUSTOM_INTERSTITIAL) {
            loadSucceeded(AdProviderResolver.AdProvider.CUSTOM)
            return
        }

        // The provider is resolved again in show(). If the resolver answers differently there,
        // show() looks for the other provider's ad, finds none and reports a show failure.
        when (adsProvidersManager.resolveProvider()) {
            AdProviderResolver.AdProvider.ADMOB -> {
                when (type) {
                    // Each AdMob format gets a freshly built request and its own load callback.
                    // Types with no branch here start no request and leave loading true until the
                    // timeout or a reset.
                    AdType.INTERSTITIAL -> InterstitialAd.load(
                        context,
                        adUnitId(),
                        AdsManager.createAdRequest(trackingUtils),
                        admobInterstitialLoadCallback
                    )

                    AdType.REWARDED -> RewardedAd.load(
                        context,
                        adUnitId(),
                        AdsManager.createAdRequest(trackingUtils),
                        admobRewardedLoadCallback
                    )

                    AdType.REWARDED_INTERSTITIAL -> RewardedInterstitialAd.load(
                        context,
                        adUnitId(),
                        AdsManager.createAdRequest(trackingUtils),
                        admobRewardedInterstitialLoadCallback
                    )

                    AdType.APP_OPEN -> AppOpenAd.load(
                        context,
                        adUnitId(),
                        AdsManager.createAdRequest(trackingUtils),
                        admobAppOpenLoadCallback
                    )

                    else -> {}
                }
            }

            AdProviderResolver.AdProvider.YANDEX -> {
                when (type) {
                    AdType.INTERSTITIAL -> {
                        // The loader exists only inside this call; results come back through the
                        // load listener, which is a field of this controller.
                        val interstitialAdLoader = InterstitialAdLoader(context)
                        interstitialAdLoader.setAdLoadListener(yandexInterstitialLoadListener)
                        val adRequestConfiguration = AdRequestConfiguration.Builder(adUnitId()).build()
                        interstitialAdLoader.loadAd(adRequestConfiguration)
                    }

                    // Yandex serves both rewarded formats through the rewarded loader, and show()
                    // handles them through yandexRewarded and its listener.
                    AdType.REWARDED, AdType.REWARDED_INTERSTITIAL -> {
                        val rewardedAdLoader = RewardedAdLoader(context)
                        rewardedAdLoader.setAdLoadListener(yandexRewardedLoadListener)
                        val adRequestConfiguration = AdRequestConfiguration.Builder(adUnitId()).build()
                        rewardedAdLoader.loadAd(adRequestConfiguration)
                    }

                    AdType.APP_OPEN -> {
                        val appOpenAdLoader = AppOpenAdLoader(context)
                        appOpenAdLoader.setAdLoadListener(yandexAppOpenLoadListener)
                        val adRequestConfiguration = AdRequestConfiguration.Builder(adUnitId()).build()
                        appOpenAdLoader.loadAd(adRequestConfiguration)
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * True only after a load error, until the next load() or clear(). A timeout does not set it.
     */
    val isFailed: Boolean
        get() = failedToLoad

    val isImpressed: Boolean
        get() = impressed

    /**
     * The custom rewarded type plays the app's own video ad (raw video_ad_1); the custom
     * interstitial is the channel promo.
     */
    fun show(activity: AppCompatActivity) {
        // Custom types open their dialog without checking isLoaded; the dialog's callbacks then
        // drive showing, dismissal and rewards.
        when (type) {
            AdType.CUSTOM_REWARDED -> {
                val dialog = RewardedAdDialog.newInstance(
                    null,
                    MiscStrings.video_ad_1,
                    true,
                    customRewardedCallbacks
                )
                dialog.show(activity.supportFragmentManager, RewardedAdDialog.TAG)
                return
            }

            AdType.CUSTOM_INTERSTITIAL -> {
                val dialog = ChannelPromoDialog.newInstance(customCallbacks)
                dialog.show(activity.supportFragmentManager, ChannelPromoDialog.TAG)
                return
            }

            else -> {}
        }

        when (adsProvidersManager.resolveProvider()) {
            AdProviderResolver.AdProvider.ADMOB -> {
                when (type) {
                    AdType.INTERSTITIAL -> {
                        admobInterstitial?.let {
                            it.show(activity)
                        } ?: run {
                            // With no ad stored, the failure goes through the same callback the
                            // SDK would use, so callers always get onAdShowFailed and the
                            // controller is reset.
                            admobFullScreenCallback.onAdFailedToShowFullScreenContent(noAdError)
                        }
                    }

                    AdType.REWARDED -> {
                        admobRewarded?.let { rewarded ->
                            rewarded.show(activity, admobRewardListener)
                        } ?: run {
                            admobFullScreenCallback.onAdFailedToShowFullScreenContent(noAdError)
                        }
                    }

                    AdType.REWARDED_INTERSTITIAL -> {
                        admobRewardedInterstitial?.let { rewardedInterstitial ->
                            rewardedInterstitial.show(activity, admobRewardListener)
                        } ?: run {
                            admobFullScreenCallback.onAdFailedToShowFullScreenContent(noAdError)
                        }
                    }

                    AdType.APP_OPEN -> {
                        admobAppOpenAd?.let {
                            it.show(activity)
                        } ?: run {
                            admobFullScreenCallback.onAdFailedToShowFullScreenContent(noAdError)
                        }
                    }

                    else -> {}
                }
            }

            AdProviderResolver.AdProvider.YANDEX -> {
                when (type) {
                    AdType.INTERSTITIAL -> {
                        yandexInterstitial?.let {
                            it.show(activity)
                        } ?: run {
                            // Sends the Yandex no-ad error through the interstitial listener,
                            // which resets the controller and reports onAdShowFailed.
                            yandexInterstitialListener.onAdFailedToShow(yandexNoAdError)
                        }
                    }

                    AdType.REWARDED, AdType.REWARDED_INTERSTITIAL -> {
                        yandexRewarded?.let {
                            it.show(activity)
                        } ?: run {
                            yandexRewardedListener.onAdFailedToShow(yandexNoAdError)
                        }
                    }

                    AdType.APP_OPEN -> {
                        yandexAppOpenAd?.let {
                            it.show(activity)
                        } ?: run {
                            yandexAppOpenListener.onAdFailedToShow(yandexNoAdError)
                        }
                    }

                    else -> {}
                }
            }

            else -> {}
        }
    }

    /**
     * Set when content appears and cleared on dismissal or any reset. A show failure clears it
     * without it ever having been set.
     */
    val isShowing: Boolean
        get() = showing

    val isLoading: Boolean
        get() = loading

    /**
     * Public route to reset(). It cancels any pending timeout, detaches and drops the stored ad,
     * and clears every flag, including loading, so the next load() starts fresh.
     */
    fun clear() {
        reset()
    }

    companion object
}
