/*
 * Keeps the app's account session, with access token, ad token, merchant id, site-account flag,
 * expiry and push setting all read from and written to PrefUtils. Only subscriptionInfo and the
 * in-flight jobs are held in memory. The three login paths share one loginJob, so a caller
 * arriving during any active login awaits that same result. Subscription-status and ad-token
 * requests are deduplicated the same way with their own Deferreds. Changes are announced through
 * loggedInStateFlow and the local broadcasts "user.login_finished" and "user.profile_updated",
 * sent on the main scope. The access token is mirrored to Block Store and restored from it at
 * construction when prefs hold none.
 */
package com.zenvivex.mirelia.infrastructure.models

import analytics.FirebaseAnalyticsHelper
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.resources.StringResources
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.google.android.gms.auth.blockstore.Blockstore
import com.google.android.gms.auth.blockstore.StoreBytesData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import org.json.JSONException
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit

class User(
    private val appContext: Context,
    private val clock: Clock,
    private val apiInterface: ApiInterface,
    private val trackingUtils: TrackingUtils,
    private val prefUtils: PrefUtils,
    private val firebaseAnalyticsHelper: FirebaseAnalyticsHelper,
) {
    /**
     * Living in the companion, this timestamp is shared by every User instance, so the five-minute
     * throttle is process-wide. Starting at 0 means the first inconsistency always qualifies.
     */
    companion object {
        /** When the last account-inconsistency report was offered, in ms. */
        var lastAccountInconsistencyTime = 0L
    }

    object PurchaseError

    /**
     * Seeded lazily from checkIsLoggedIn on first access. Every later emit re-reads
     * checkIsLoggedIn rather than pushing a fixed value, so the flow reports what prefs hold at
     * emit time.
     */
    private val loggedInFlow by lazy { MutableStateFlow(checkIsLoggedIn) }
    val loggedInStateFlow: StateFlow<Boolean> by lazy { loggedInFlow.asStateFlow() }
    /**
     * SupervisorJob keeps one failed child from cancelling its siblings. This scope runs network
     * and Block Store work, while mainScope runs broadcasts and startActivity.
     */
    private val defaultScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val blockstoreClient = Blockstore.getClient(appContext)
    /**
     * Serialises Block Store writes so backups are stored one at a time in call order.
     */
    private val blockstoreMutex = Mutex()

    /**
     * Shared by loginWithReceipts, requestNewUser and requestSiteUser. A call made while any of
     * them is active returns that job's result, even when it is a different kind of login.
     */
    private var loginJob: Deferred<Int>? = null
    private var subscriptionJob: Deferred<Int>? = null
    private var adTokenJob: Deferred<Boolean>? = null

    /**
     * Set only by updateRemoteSubscriptionStatus and cleared by reset. It stays null until a
     * successful status response arrives.
     */
    var subscriptionInfo: SubscriptionInfo? = null
        private set

    /**
     * Restoration runs asynchronously, so accessToken may still be empty right after construction
     * even when a backup exists.
     */
    init {
        if (checkUserToken()) {
            prefUtils.setAdsModelAccepted(true)
        }
        if (accessToken.isNullOrEmpty()) {
            restoreAccessToken()
        }
    }

    /**
     * Logs in using purchase receipts and returns 0 on success, or 1 on a server rejection or
     * transport failure. The request runs in defaultScope, so it continues even if the awaiting
     * caller is cancelled.
     */
    private suspend fun loginWithReceipts(requests: List<ApiInterface.BuySubscriptionRequest>): Int? {
        val existing = loginJob
        if (existing != null && existing.isActive) return loginJob?.await()

        val job = defaultScope.async {
            var result = 0
            apiInterface.playInAppLogin(requests).onSuccess { response ->
                if (response.success) {
                    firebaseAnalyticsHelper.logEvent("receipt")
                    setAccessToken(response.token)
                    setMerchantId(response.merchantId)
                    setLoginFlag(response.isSiteAccount)
                    // Clearing the ad token makes requestAdToken fetch a new one for the new
                    // session.
                    setAdToken(null)
                    result = 0
                    mainScope.launch {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.login_finished"))
                    }
                } else {
                    val error = response.message
                    if ("account_inconsistency" == error || "receipt_fetch_fail" == error) {
                        // The local session is cleared before the report is built, so the user is
                        // logged out whether or not a report is offered.
                        reset(false, error)
                        val currentTime = clock.currentTimeMillis()
                        // Offer a feedback report at most once every five minutes
                        if (TimeUnit.MILLISECONDS.toMinutes(currentTime - lastAccountInconsistencyTime) >= 5L) {
                            lastAccountInconsistencyTime = currentTime
                            val builder = StringBuilder()
                            builder.append(appContext.getString(StringResources.account_inconsistency_header))
                            builder.append(": ")
                            builder.append(error)
                            builder.append("\n")
                            builder.append(appContext.getString(StringResources.purchase_timestamp))
                            builder.append(" ")
                            builder.append(currentTime)
                            builder.append("\n")
                            builder.append(appContext.getString(StringResources.purchases_list))
                            builder.append("\n")
                            for (request in requests) {
                                // When the data is not JSON or lacks orderId, the raw purchase
                                // data is written to the report instead.
                                val orderId = try {
                                    JSONObject(request.data).getString("orderId")
                                } catch (e: JSONException) {
                                    null
                                }
                                builder.append(if (orderId.isNullOrEmpty()) request.data else orderId)
                                builder.append("\n")
                            }
                            val message = builder.toString()
                            // The throttle timestamp is already updated here, so with no main
                            // activity the report is dropped and not retried for five minutes.
                            val activity = MireliaApplication.mainActivity
                            if (activity != null) {
                                val intent = Intent().setClassName(appContext, "com.zenvivex.mirelia.ui.feedback.FeedbackActivity")
                                intent.putExtra("message", message)
                                intent.putExtra("include_details", true)
                                mainScope.launch { activity.startActivity(intent) }
                            }
                        }
                    }
                    result = 1
                }
                // Sent after any server response, success or rejection, but not after a transport
                // failure.
                mainScope.launch {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.profile_updated"))
                }
            }.onFailure {
                result = 1
            }
            result
        }
        loginJob = job
        return job.await()
    }

    /**
     * Fire-and-forget. A Block Store error or an empty backup leaves prefs unchanged, and a
     * restored token is not emitted on loggedInFlow.
     */
    private fun restoreAccessToken() {
        defaultScope.launch {
            val backupBytes = runCatching { blockstoreClient.retrieveBytes().await() }.getOrNull()
            val backupToken = backupBytes?.toString(Charsets.UTF_8)
            if (!backupToken.isNullOrEmpty()) {
                prefUtils.setAccessTokenSuspend(backupToken)
            }
        }
    }

    private fun setLoginFlag(site: Boolean) {
        prefUtils.isSiteAccount = site
    }

    private fun setSubscriptionExpiry(date: Date?) {
        prefUtils.expirationDate = date
    }

    /**
     * Used when already logged in. Returns 0 at once for a site account and 1 when there is no
     * purchase data. signatures must have at least as many entries as purchaseData, or indexing
     * throws.
     */
    private suspend fun syncPurchases(purchaseData: List<String>, signatures: List<String>): Int? {
        if (hasActiveSubscription()) return 0
        if (purchaseData.isEmpty()) return 1

        val requests = ArrayList<ApiInterface.BuySubscriptionRequest>()
        for (i in purchaseData.indices) {
            requests.add(ApiInterface.BuySubscriptionRequest(purchaseData[i], signatures[i]))
        }

        var result: Int? = null
        apiInterface.syncPlaySubscriptions(requests).onSuccess { response ->
            if (!response.success) {
                if ("account_inconsistency" == response.message) {
                    reset(false, response.message)
                    // Because reset(false) just logged the user out, this falls back to a receipt
                    // login with the same requests, and that call's code becomes the result.
                    result = loginWithReceipts(requests)
                } else {
                    mainScope.launch {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.profile_updated"))
                    }
                    result = 1
                }
            } else {
                val status = response.subscriptionStatus
                // Expiry is written only for an active status, so an inactive one leaves the
                // previously stored date in place.
                if (status != null && status.isActive) {
                    setSubscriptionExpiry(Date(status.end))
                }
                // The method's result is the status refresh's code, so 0 here means the refresh
                // also succeeded.
                result = updateRemoteSubscriptionStatus("sync_purchases")
            }
        }.onFailure {
            result = 1
        }
        return result
    }

    /**
     * Returns false, and stores nothing, when the server rejects the request or the call fails.
     */
    private suspend fun requestAdTokenOnce(): Boolean? {
        val existing = adTokenJob
        if (existing != null && existing.isActive) return adTokenJob?.await()

        val job = defaultScope.async {
            var ok = false
            apiInterface.getAdToken().onSuccess { response ->
                if (response.success) {
                    setAdToken(response.adToken)
                    ok = true
                }
            }
            ok
        }
        adTokenJob = job
        return job.await()
    }

    /**
     * Does nothing, and sends no broadcast, when logged out or when the settings request fails.
     */
    suspend fun loadProfileSettings() {
        if (!checkIsLoggedIn) return
        val response = apiInterface.getSettings().getOrElse { return }

        if (response.profileSettings != null) {
            val remotePush = response.profileSettings?.receivePushNotifications ?: false
            val localPush = prefUtils.receivePush

            // Any mismatch ends with the remote value stored. For example, local true and remote
            // false sends false through setPushNotificationsEnabled, which then saves the server's
            // answer.
            if (localPush && !remotePush) {
                setPushNotificationsEnabled(false)
            } else if (!localPush && remotePush) {
                setPushNotificationsEnabled(true)
            } else {
                prefUtils.receivePush = remotePush
            }

            response.profileSettings?.merchantId?.let { setMerchantId(it) }
        }

        mainScope.launch {
            LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.profile_updated"))
        }
    }

    /**
     * When logged out, purchases only supplies the count. purchaseData and signatures need at
     * least purchases.size entries. A null or empty purchases list returns 0 without contacting
     * the server.
     */
    suspend fun submitPurchases(
        purchases: List<String>?,
        purchaseData: List<String>,
        signatures: List<String>
    ): Int? {
        if (checkIsLoggedIn) {
            return syncPurchases(purchaseData, signatures)
        }
        if (purchases != null) {
            val requests = ArrayList<ApiInterface.BuySubscriptionRequest>()
            for (i in purchases.indices) {
                requests.add(ApiInterface.BuySubscriptionRequest(purchaseData[i], signatures[i]))
            }
            if (requests.isNotEmpty()) {
                return loginWithReceipts(requests)
            }
        }
        return 0
    }

    suspend fun registerFcmDevice(token: String?) {
        val oldToken = prefUtils.gcmToken
        val result = apiInterface.registerDevice(token, oldToken, "13.8.6 (559)")
        if (result.isSuccess && result.getOrThrow().success) {
            // The token is saved only after the server accepts it, so a failed registration
            // resends the same old token next time.
            prefUtils.gcmToken = token
        }
    }

    suspend fun requestAdToken(login: String?): Boolean? {
        return if (checkIsLoggedIn) {
            requestAdTokenOnce()
        } else {
            val newUserResult = requestNewUser("request_ad_token", login)
            // After requestNewUser returns 0, the new access token is stored, so the recursive
            // call is expected to take the logged-in branch. Any other code returns false.
            if (newUserResult == 0) requestAdToken(login) else false
        }
    }

    /**
     * Creates a new server-side user. Returns 0 on success and 2 on rejection or failure.
     */
    suspend fun requestNewUser(source: String?, login: String?): Int? {
        val existing = loginJob
        if (existing != null && existing.isActive) return loginJob?.await()

        val job = defaultScope.async {
            var result = 0
            apiInterface.createNewUser("", source, login).onSuccess { response ->
                if (response.success) {
                    // The previous session is cleared, and its login_finished broadcast sent,
                    // before the new token is stored. The source value is passed as the reset
                    // reason.
                    reset(false, source)
                    firebaseAnalyticsHelper.logEvent("new_user")
                    setAccessToken(response.token)
                    setMerchantId(response.merchantId)
                    setLoginFlag(response.isSiteAccount)
                    setAdToken(null)
                    // Emitted directly inside the job, so collectors see the logged-in state
                    // before the caller's await returns.
                    loggedInFlow.emit(checkIsLoggedIn)

                    mainScope.launch {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.login_finished"))
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.profile_updated"))
                    }
                    result = 0
                } else {
                    result = 2
                }
            }.onFailure {
                result = 2
            }
            result
        }
        loginJob = job
        return job.await()
    }

    /**
     * Returns 0 on success and 2 on rejection or failure, like requestNewUser.
     */
    suspend fun requestSiteUser(oldLogin: String, login: String?): Int? {
        val existing = loginJob
        if (existing != null && existing.isActive) return loginJob?.await()

        val job = defaultScope.async {
            var result = 0
            apiInterface.loginExternalToken(oldLogin, login).onSuccess { response ->
                if (response.success) {
                    reset(false, login)
                    firebaseAnalyticsHelper.logEvent("site_user")
                    setAccessToken(response.token)
                    setMerchantId(response.merchantId)
                    setLoginFlag(response.isSiteAccount)
                    setAdToken(null)

                    mainScope.launch {
                        LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.login_finished"))
                    }

                    // Awaited inside the job, so the caller's result arrives only after the status
                    // refresh, whose own code is ignored.
                    updateRemoteSubscriptionStatus("request_site_user")
                    result = 0
                } else {
                    result = 2
                }
            }.onFailure {
                result = 2
            }
            result
        }
        loginJob = job
        return job.await()
    }

    /**
     * With remote true, credentials are kept and only cached ad and subscription data is dropped,
     * after which status is refetched when logged in. With remote false, the whole local session
     * is cleared.
     */
    fun reset(remote: Boolean, reason: String?) {
        setAdToken(null)
        setSubscriptionExpiry(null)
        subscriptionInfo = null
        if (!remote) {
            // Logged before setMerchantId(null), so emailAddress still reports the old value.
            trackingUtils.logUserReset(reason, emailAddress)
            setAccessToken(null)
            setLoginFlag(false)
            setMerchantId(null)
            defaultScope.launch { loggedInFlow.emit(checkIsLoggedIn) }
            mainScope.launch {
                LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.login_finished"))
            }
        }
        if (remote && checkIsLoggedIn) {
            defaultScope.launch { updateRemoteSubscriptionStatus("user_reset") }
        }
    }

    /**
     * Prefs are written synchronously, while the backup runs later on defaultScope. Block Store
     * failures are swallowed by runCatching.
     */
    fun setAccessToken(accessToken: String?) {
        prefUtils.accessToken = accessToken
        // Back the token up to Block Store so it survives a reinstall
        defaultScope.launch {
            blockstoreMutex.withLock {
                // Reads prefs inside the lock instead of using the parameter, so queued writes
                // store the latest token. A null token is backed up as empty bytes, which
                // restoreAccessToken ignores.
                val bytes = (prefUtils.accessToken ?: "").toByteArray(Charsets.UTF_8)
                val request = StoreBytesData.Builder().setBytes(bytes).apply {
                    val endToEndAvailable =
                        runCatching { blockstoreClient.isEndToEndEncryptionAvailable().await() }.getOrNull() ?: false
                    // Cloud backup is requested only when end-to-end encryption is reported
                    // available. Otherwise, or if the check fails, the bytes are stored without
                    // cloud backup.
                    setShouldBackupToCloud(endToEndAvailable)
                }
                runCatching { blockstoreClient.storeBytes(request.build()).await() }
            }
        }
    }

    /**
     * Acceptance of the ads model is set on any non-empty token, but a null or empty token never
     * clears it.
     */
    fun setAdToken(adToken: String?) {
        prefUtils.v2Token = adToken
        if (!adToken.isNullOrEmpty()) {
            prefUtils.setAdsModelAccepted(true)
        }
    }

    fun setMerchantId(merchantId: String?) {
        prefUtils.merchantId = merchantId
        // Crashlytics receives an empty string when the id is null.
        FirebaseCrashlytics.getInstance().setCustomKey("merchant_id", merchantId ?: "")
        defaultScope.launch { loggedInFlow.emit(checkIsLoggedIn) }
    }

    /**
     * The local preference changes only after the server responds, and it takes the server's
     * returned value rather than enabled.
     */
    suspend fun setPushNotificationsEnabled(enabled: Boolean) {
        if (!checkIsLoggedIn) return
        val settings = ProfileResponse.ProfileSettings().apply { receivePushNotifications = enabled }
        val response = apiInterface.updateSettings(settings).getOrElse { return }
        val updated = response.profileSettings ?: return
        prefUtils.receivePush = updated.receivePushNotifications
    }

    /**
     * Returns 1 when logged out or when the call fails. Concurrent callers share one job, and
     * because the job clears subscriptionJob when it finishes, the next call starts a new request.
     */
    suspend fun updateRemoteSubscriptionStatus(source: String?): Int? {
        if (!checkIsLoggedIn) return 1

        val existing = subscriptionJob
        if (existing != null && existing.isActive) return subscriptionJob?.await()

        val job = defaultScope.async {
            var outcome = 0
            apiInterface.getSubscriptionStatus(source).onSuccess { response ->
                if (response.success) {
                    subscriptionInfo = response.subscriptionInfo
                    val status = response.subscriptionStatus
                    if (status != null && status.isActive) {
                        setSubscriptionExpiry(Date(status.end))
                    }
                    response.merchantId?.let { setMerchantId(it) }
                    outcome = 0
                    loggedInFlow.emit(checkIsLoggedIn)
                }

                mainScope.launch {
                    LocalBroadcastManager.getInstance(appContext).sendBroadcast(Intent("user.profile_updated"))
                }
            }.onFailure {
                outcome = 1
            }
            // clear job to allow re-request
            subscriptionJob = null
            outcome
        }
        subscriptionJob = job
        return job.await()
    }

    val accessToken: String?
        get() = prefUtils.accessToken

    /**
     * Null while logged out, even if a stale ad token is still stored.
     */
    val userToken: String?
        get() = if (checkIsLoggedIn) prefUtils.v2Token else null

    /**
     * Returns the stored merchant id, and this is the value reset passes to logUserReset.
     */
    val emailAddress: String?
        get() = prefUtils.merchantId

    fun getSubscriptionExpiry(): Date? = prefUtils.expirationDate

    fun checkUserToken(): Boolean = !userToken.isNullOrEmpty()

    /**
     * Requires that isAnonymous is false and that a logged-in user holds a non-empty ad token.
     */
    val isRegistered: Boolean
        get() = !isAnonymous && checkUserToken()

    val isAnonymous: Boolean
        get() = prefUtils.isExpired

    val checkIsLoggedIn: Boolean
        get() = prefUtils.hasAccessToken()

    /**
     * Depends only on login state and the site-account flag, not on the stored expiry date.
     * syncPurchases skips its server call when this is true.
     */
    fun hasActiveSubscription(): Boolean {
        return checkIsLoggedIn && prefUtils.isSiteAccount
    }
}
