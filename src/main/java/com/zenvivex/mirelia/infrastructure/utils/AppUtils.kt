/*
 * Central singleton of app-wide helpers: opening web pages, chaining promo and subscription
 * dialogs, starting purchases, prompting for a store review, bitmap and ad-size helpers, and
 * deriving keys for encrypted book files. The purchase helpers check whether PurchaseManager
 * already holds the subscription they need. If it does not, they load the catalog on the IO scope,
 * store it in the manager, then switch to the main scope before calling purchaseSubscription or
 * showing a toast. Shared state includes two long-lived coroutine scopes, a lazily built user
 * agent and a capture flag. readEncryptedHeader relies on deriveAesKey and deriveIv, which both
 * rely on sha1.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import android.util.DisplayMetrics
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Subscription
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.ui.dialogs.BaseDownloadDialog
import com.zenvivex.mirelia.ui.dialogs.PromoDialogFragment
import com.zenvivex.mirelia.ui.dialogs.SubscriptionDialog
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity
import com.google.android.gms.ads.AdSize
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.gms.tasks.Task
import com.yandex.mobile.ads.banner.BannerAdSize
import crypto.EncryptedHeader
import channels.ChannelReader
import callbacks.ResultCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.util.Locale

object AppUtils {

    val key: String? = null

    /**
     * Plain mutable fields of a singleton object, so every caller in the process sees and changes
     * the same values until the process restarts.
     */
    var startTime: Long = 0

    var lastSyncTime: Long = 0
    var retryCount: Int = 0

    var isTrialActive: Boolean = false

    var isAdsEnabled: Boolean = false

    var token: String? = null
    var timestamp: Long = 0

    // -------------------------------------------------------------------------
    //  General utilities
    // -------------------------------------------------------------------------

    var isCapturing: Boolean = false
        get() = field
        /**
         * The getter is public but only code inside AppUtils can change the flag;
         * captureViewBitmap turns it on while a view draws into its offscreen bitmap.
         */
        private set(value) { field = value }

    // -------------------------------------------------------------------------
    //  Samsung detection
    // -------------------------------------------------------------------------

    val isSamsung: Boolean
        get() {
            // The manufacturer is trimmed of leading and trailing spaces and control characters,
            // then checked for the lowercase substring exactly as written; an empty manufacturer
            // yields false.
            val manufacturer = Build.MANUFACTURER
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer.trim { it <= ' ' }.contains("samsung")
            }
            return false
        }

    // -------------------------------------------------------------------------
    //  Background threading
    // -------------------------------------------------------------------------

    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Both scopes use a SupervisorJob, so one failed child coroutine does not cancel the others.
     * Neither scope is ever cancelled, so they live as long as the process.
     */
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    // -------------------------------------------------------------------------
    //  User-Agent
    // -------------------------------------------------------------------------

    private val userAgentLazy = lazy {
        // Built on first access and then cached for the rest of the process, so the OS release and
        // device name are read only once.
        val version = Build.VERSION.RELEASE
        "FreeBooksAndroid/13.8.6(559) (${getDeviceName()}; Android $version)"
    }

    val userAgent: String
        get() = userAgentLazy.value

    /**
     * When the model already begins with the manufacturer name it is used alone; otherwise the
     * upper-cased manufacturer is prefixed, e.g. manufacturer "abc" and model "Z9" give "ABC Z9".
     * The result is then reduced to ASCII.
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        val name = if (model.startsWith(manufacturer)) model
        else manufacturer.uppercase(Locale.getDefault()) + " " + model
        return transliterateToAscii(name)
    }

    /**
     * NFKD splits accented letters into a base letter plus combining marks, which the regex then
     * removes along with modifier letters and modifier symbols, so "É" becomes "E". Characters
     * that still have no ASCII form become the US-ASCII replacement byte when encoded.
     */
    fun transliterateToAscii(input: String): String {
        val normalized = Normalizer.normalize(input, Normalizer.Form.NFKD)
        val pattern = Regex("[\\p{InCombiningDiacriticalMarks}\\p{IsLm}\\p{IsSk}]+")
        return normalized.replace(pattern, "").toByteArray(StandardCharsets.US_ASCII).toString(StandardCharsets.US_ASCII)
    }

    // -------------------------------------------------------------------------
    //  Navigation helpers
    // -------------------------------------------------------------------------

    fun openHomePage(context: Context) {
        openUrl("https://mirelia.com", context)
    }

    fun openTermsPage(context: Context) {
        openUrl("https://mirelia.com/terms", context)
    }

    fun openPrivacyPage(context: Context) {
        openUrl("https://mirelia.com/privacy", context)
    }

    fun openGiftPage(context: Context) {
        openUrl("https://mirelia.com/gift", context)
    }

    /**
     * Any failure while starting the view intent is swallowed, such as no installed app able to
     * handle the link, so callers get no signal that nothing opened.
     */
    fun openUrl(url: String, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        try {
            context.startActivity(intent)
        } catch (_: Throwable) {
        }
    }

    /**
     * "Yes" opens the home page through openUrl; "No" only dismisses the dialog.
     */
    fun showWebsiteRequiredDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(StringResources.go_to_website)
            .setMessage(StringResources.website_subscription_required)
            .setPositiveButton(StringResources.yes) { _, _ -> openHomePage(context) }
            .setNegativeButton(StringResources.no) { _, _ -> }
            .show()
    }

    // -------------------------------------------------------------------------
    //  Promo and subscription dialogs
    // -------------------------------------------------------------------------

    fun showPromoDialog(
        source: String,
        promoManager: PromoManager,
        activity: AppCompatActivity?,
        prefUtils: PrefUtils
    ) {
        // Returns quietly when there is no live activity, no subscription list, an empty list, or
        // when the promo manager declines. Only the first subscription in the list is offered.
        if (activity == null || activity.isFinishing) return
        val list = promoManager.getAvailableSubscriptions() ?: return
        val subscription = list.firstOrNull() ?: return
        if (!promoManager.shouldShowPromo()) {
            return
        }
        // IllegalStateException from the fragment manager, such as showing after the activity
        // saved its state, is ignored and no dialog appears.
        try {
            val dialog = PromoDialogFragment.newInstance(subscription, source)
            // The follow-up subscription dialog is attached only when the offered subscription
            // equals the yearly one; for any other subscription, closing the promo ends the flow.
            if (subscription == promoManager.findYearlySubscription()) {
                // After the main promo is closed, the subscription dialog follows
                dialog.listener = object : BaseDownloadDialog.DialogListener {
                    private fun onClose() {
                        showSubscriptionDialog(source, prefUtils, activity)
                    }

                    override fun onConfirm() {
                        onClose()
                    }

                    override fun onCancel() {
                        onClose()
                    }
                }
            }
            dialog.show(activity.supportFragmentManager, PromoDialogFragment.TAG)
        } catch (_: IllegalStateException) {
        }
    }

    /**
     * Shows the subscription dialog marked "especially for you", with the source string as its
     * description.
     */
    fun showSubscriptionDialog(source: String, prefUtils: PrefUtils, activity: AppCompatActivity?) {
        if (activity == null || activity.isFinishing) return
        val dialog = SubscriptionDialog()
        dialog.setEspeciallyForYou(true)
        dialog.description = source
        dialog.listener = object : BaseDownloadDialog.DialogListener {
            private fun onClose() {
                // Closing by confirm or cancel clears the same preference flag that is already
                // cleared right after show, so the flag stays off however the dialog ends.
                prefUtils.shouldShowSubscriptionDialog = false
            }

            override fun onConfirm() {
                onClose()
            }

            override fun onCancel() {
                onClose()
            }
        }
        dialog.show(activity.supportFragmentManager, dialog.getDialogTag())
        prefUtils.shouldShowSubscriptionDialog = false
    }

    // -------------------------------------------------------------------------
    //  Purchase helpers
    // -------------------------------------------------------------------------

    fun purchaseSubscription(
        subscription: Subscription,
        activity: AppCompatActivity?,
        source: String,
        inAppHelper: PurchaseManager,
        callback: PurchaseManager.PurchaseCallback?
    ) {
        if (activity != null) {
            // The lifetime product is bought as a one-time "inapp" item; every other subscription
            // is bought as "subs". With a null activity nothing is bought and the callback is
            // never called.
            val type = if (subscription == inAppHelper.lifetimeSubscription) "inapp" else "subs"
            inAppHelper.purchase(subscription.productId, type, activity, source, callback)
        }
    }

    fun buyLifetimeSubscription(
        activity: AppCompatActivity?,
        source: String,
        inAppHelper: PurchaseManager,
        apiInterface: ApiInterface,
        callback: PurchaseManager.PurchaseCallback?
    ) {
        // When the lifetime product is not cached yet, the catalog is fetched first. If the
        // response is unsuccessful, or still has no lifetime product, the flow ends silently
        // without calling the callback.
        if (inAppHelper.lifetimeSubscription == null) {
            ioScope.launch {
                val result = apiInterface.getSubscriptions()
                result.onSuccess { response ->
                    if (response.success) {
                        val list = response.subscriptions
                        if (list != null) {
                            // Storing the fetched list in the manager is what lets the next line
                            // find lifetimeSubscription, and lets later calls skip the network.
                            inAppHelper.subscriptions = list
                        }
                        val subscription = inAppHelper.lifetimeSubscription
                        if (subscription != null) {
                            mainScope.launch {
                                purchaseSubscription(subscription, activity, source, inAppHelper, callback)
                            }
                        }
                    }
                }
                // Network failure is reported only as a short toast on the main thread, and only
                // if an activity was given.
                result.onFailure {
                    mainScope.launch {
                        if (activity != null) {
                            Toast.makeText(activity, StringResources.failed_load_subscriptions_short, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else {
            val subscription = inAppHelper.lifetimeSubscription!!
            purchaseSubscription(subscription, activity, source, inAppHelper, callback)
        }
    }

    /** Asks for feedback after a finished book; "yes" opens the support form. */
    fun showFeedbackDialog(source: String, prefUtils: PrefUtils, activity: AppCompatActivity) {
        // "OK" opens FeedbackActivity; "Cancel" just dismisses.
        AlertDialog.Builder(activity).setMessage(StringResources.feedback_request)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity.startActivity(Intent(activity, FeedbackActivity::class.java)) }
            .setNegativeButton(android.R.string.cancel, null).show()
    }

    fun buySubscription(
        user: User,
        activity: AppCompatActivity?,
        source: String,
        adsProvidersManager: AdProviderResolver,
        inAppHelper: PurchaseManager,
        apiInterface: ApiInterface,
        callback: PurchaseManager.PurchaseCallback?
    ) {
        // Same fetch-then-act pattern as buyLifetimeSubscription, but for the default
        // subscription. The action depends on the user and the ad provider's country code.
        val subscription = inAppHelper.defaultSubscription
        if (subscription == null) {
            ioScope.launch {
                val result = apiInterface.getSubscriptions()
                result.onSuccess { response ->
                    val list = response.takeIf { it.success }?.subscriptions
                    if (list != null) {
                        inAppHelper.subscriptions = list
                        val loaded = inAppHelper.defaultSubscription
                        if (loaded != null) {
                            // A store purchase is started only for a user with no active
                            // subscription outside the country code shown. Otherwise the
                            // subscription's site URL, when present, opens in the browser instead.
                            if (!user.hasActiveSubscription() && adsProvidersManager.country != "ru") {
                                mainScope.launch {
                                    purchaseSubscription(loaded, activity, source, inAppHelper, callback)
                                }
                            } else if (activity != null) {
                                val url = loaded.siteUrl
                                if (url != null) {
                                    mainScope.launch {
                                        openUrl(url, activity)
                                    }
                                }
                            }
                        }
                    }
                }
                result.onFailure {
                    mainScope.launch {
                        if (activity != null) {
                            Toast.makeText(activity, StringResources.failed_load_subscriptions_short, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            }
        } else if (!user.hasActiveSubscription() && adsProvidersManager.country != "ru") {
            purchaseSubscription(subscription, activity, source, inAppHelper, callback)
        } else if (activity != null) {
            // Reached for users who already have an active subscription or are in the excluded
            // country; a subscription without a site URL leads to no action.
            val url = subscription.siteUrl
            if (url != null) {
                openUrl(url, activity)
            }
        }
    }

    // -------------------------------------------------------------------------
    //  Review helpers
    // -------------------------------------------------------------------------

    fun requestReviewIfNeeded(
        reviewManager: ReviewManager,
        openFrom: String,
        tracking: TrackingUtils,
        prefs: PrefUtils,
        activity: AppCompatActivity?,
        callback: ResultCallback?
    ) {
        // The callback receives false whenever no review flow is launched: no activity, the cap
        // reached, or a failed review request.
        if (activity == null) {
            callback?.onResult(false)
            return
        }
        val currentRateCount = prefs.rateCount
        // The stored counter caps prompts at two completed flows, e.g. 0 → 1 → 2, after which this
        // method always answers false without contacting the review service.
        if (currentRateCount >= 2) {
            callback?.onResult(false)
            return
        }
        // The value read above is passed along, and the counter is written only after the launched
        // flow completes, so a failed request does not count toward the cap.
        val request = reviewManager.requestReviewFlow()
        tracking.logReviewFlowRequest(openFrom)
        request.addOnCompleteListener { task ->
            startReviewFlow(reviewManager, activity, prefs, currentRateCount, callback, task)
        }
    }

    private fun startReviewFlow(
        reviewManager: ReviewManager,
        activity: AppCompatActivity,
        prefs: PrefUtils,
        rateCount: Int,
        callback: ResultCallback?,
        task: Task<*>
    ) {
        if (task.isSuccessful) {
            // A successful request task carries the ReviewInfo that launchReviewFlow needs.
            val reviewInfo = task.result as ReviewInfo
            val flow = reviewManager.launchReviewFlow(activity, reviewInfo)
            flow.addOnCompleteListener { result ->
                onReviewFlowComplete(prefs, rateCount, callback, result)
            }
        } else {
            callback?.onResult(false)
        }
    }

    private fun onReviewFlowComplete(
        prefs: PrefUtils,
        rateCount: Int,
        callback: ResultCallback?,
        task: Task<*>
    ) {
        // Runs whenever the launched flow completes, whether or not the user left a review, so
        // each completion counts toward the cap and reports true.
        prefs.rateCount = rateCount + 1
        callback?.onResult(true)
    }

    // -------------------------------------------------------------------------
    //  Image / bitmap helpers
    // -------------------------------------------------------------------------

    @Synchronized
    fun captureViewBitmap(view: View): Bitmap? {
        var result: Bitmap? = null
        if (view.width > 0 && view.height > 0) {
            // Synchronized so only one capture runs at a time and the flag brackets exactly one
            // draw. Zero-size views are skipped and return null.
            isCapturing = true
            val original = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.RGB_565)
            view.draw(Canvas(original))
            // The thumbnail is always 200 px wide and keeps the aspect ratio, e.g. a 1080×1920
            // view gives scale ≈ 0.185 and a 200×355 bitmap. RGB_565 drops alpha and scaling uses
            // no filtering.
            val scale = 200f / view.width
            result = Bitmap.createScaledBitmap(
                original,
                200,
                (view.height * scale).toInt(),
                false
            )
            // The full-size bitmap is freed at once; only the scaled copy is returned.
            original.recycle()
            isCapturing = false
        }
        return result
    }

    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes of input, or null if anything throws.
     */
    fun sha1(input: String): ByteArray? {
        var result: ByteArray? = null
        try {
            val md = MessageDigest.getInstance("SHA-1")
            md.update(input.toByteArray(StandardCharsets.UTF_8))
            result = md.digest()
        } catch (_: Throwable) {
        }
        return result
    }


    /**
     * Returns the 32-byte SHA-256 digest, or null only when the algorithm is unavailable.
     */
    fun sha256(input: ByteArray): ByteArray? {
        var result: ByteArray? = null
        try {
            val md = MessageDigest.getInstance("SHA-256")
            md.update(input)
            result = md.digest()
        } catch (_: NoSuchAlgorithmException) {
        }
        return result
    }

    // -------------------------------------------------------------------------
    //  Book-player helpers
    // -------------------------------------------------------------------------

    fun showBookEndedDialog(
        activity: AppCompatActivity?,
        promptHelper: PromoPrompter,
        user: User,
        prefUtils: PrefUtils
    ) {
        // The promo dialog may be null, in which case nothing is shown. On confirm, a second
        // dialog is shown only when the one-day-after-year offer preference holds; cancel does
        // nothing.
        if (activity == null || activity.isFinishing) return
        val dialog = promptHelper.createPromoDialog(
            PromoPrompter.RequestSource.BOOK_ENDED,
            "Player service",
            user,
            false,
            null,
            object : BaseDownloadDialog.DialogListener {
                override fun onConfirm() {
                    if (prefUtils.isOfferOneDayAfterYear()) {
                        val discountDialog = promptHelper
                            .createFinishedBookDialog("Player service", null)
                        discountDialog.show(activity.supportFragmentManager, discountDialog.getDialogTag())
                    }
                }

                override fun onCancel() {}
            }
        )
        dialog?.show(activity.supportFragmentManager, dialog.getDialogTag())
    }


    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 30 px.
     */
    fun dpToPixels(dp: Float, context: Context): Float = dp * (context.resources.displayMetrics.densityDpi / 160f)

    /**
     * Depth first: children are deleted before their directory, because a non-empty directory
     * cannot be deleted. If listing fails it returns null, and only the directory itself is tried.
     * Results of delete are ignored.
     */
    fun deleteRecursively(file: File) {
        if (file.isDirectory) {
            val children = file.listFiles()
            if (children != null) {
                for (child in children) {
                    deleteRecursively(child)
                }
            }
        }
        file.delete()
    }

    fun drawableToBitmap(drawable: Drawable): Bitmap {
        // A BitmapDrawable that already holds a bitmap returns it as is, without drawing.
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            if (bitmap != null) return bitmap
        }
        // Drawables with no intrinsic size, such as plain colors, report non-positive dimensions,
        // so they are drawn into a 1×1 bitmap instead.
        val bitmap: Bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        } else {
            Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }
        val canvas = Canvas(bitmap)
        // The bounds must match the canvas, or the drawable would paint at its old bounds or not
        // at all.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Example: 3725 s gives 1 h, 2 min, 5 s, so "01:02:05". Hours are not wrapped, so 90000 s
     * gives "25:00:00". Locale.US keeps the digits ASCII.
     */
    fun formatDuration(totalSeconds: Long): String {
        val seconds = (totalSeconds % 60).toInt()
        val minutes = (totalSeconds / 60).toInt() % 60
        val hours = (totalSeconds / 3600).toInt()
        return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Converts the screen width from pixels to dp for an adaptive banner in the current
     * orientation, e.g. 1080 px at density 2.625 gives 411 dp.
     */
    fun getAdSize(activity: Activity): AdSize {
        val display = activity.windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            activity, (adWidthPixels / density).toInt()
        )
    }

    // -------------------------------------------------------------------------
    //  Misc helpers
    // -------------------------------------------------------------------------

    fun getOrientationCode(newConfig: Configuration): Int {
        // Landscape maps to 3; portrait and undefined orientations both map to 2.
        return if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 3 else 2
    }

    /**
     * Looks up a static int field by name on the given class, such as a generated resource class.
     * Any missing field or access error yields -1.
     */
    fun getResourceId(resName: String, c: Class<*>): Int {
        return try {
            val idField = c.getDeclaredField(resName)
            // For a static field the object argument to getInt is ignored, so passing the field
            // itself only fills the parameter.
            idField.getInt(idField)
        } catch (_: Exception) {
            -1
        }
    }

    /**
     * Same dp width calculation as getAdSize, used here for a sticky banner size.
     */
    fun getBannerSize(context: Context): BannerAdSize {
        val widthDp = if (context is Activity) {
            val display = context.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            val adWidthPixels = outMetrics.widthPixels.toFloat()
            (adWidthPixels / density).toInt()
        } else {
            // A context that is not an Activity has no window to measure, so a fixed 320 dp width
            // is used.
            320
        }
        return BannerAdSize.stickySize(context, widthDp)
    }

    /**
     * Checks whether the given book can be played offline.
     */
    fun isBookPlayable(
        book: Book,
        context: Context,
        booksManager: ProgressSync,
        user: User,
        prefUtils: PrefUtils
    ): Boolean {
        // Requires the book to be available offline, and additionally to be purchased unless the
        // user is anonymous.
        return book.isAvailableOffline(context, booksManager, prefUtils) && (book.isPurchased || user.isAnonymous)
    }

    @Throws(IOException::class)
    fun readEncryptedHeader(fileChannel: ChannelReader, book: Book, user: User, prefUtils: PrefUtils): EncryptedHeader {
        // The two reads must run in this order, since each read advances the channel: the header
        // block first, then the encrypted control block.
        val headerData = ByteBuffer.allocate(52)
        fileChannel.read(headerData)
        val controlBytesData = ByteBuffer.allocate(48)
        fileChannel.read(controlBytesData)
        val header = EncryptedHeader.parse(headerData.array())
        val decryptedControlBytes = EncryptedHeader.decrypt(
            deriveAesKey(book.id, prefUtils, user), deriveIv(book.id, prefUtils, user), controlBytesData.array(), true
        )
        // The control block is decrypted with the key and IV tied to this device id, email and
        // book id. It must match the control bytes in the parsed header, or the header is rejected
        // with a RuntimeException.
        if (!header.controlBytes.contentEquals(decryptedControlBytes)) {
            throw RuntimeException("control error")
        }
        return header
    }

    fun deriveAesKey(bookId: Int, prefUtils: PrefUtils, user: User): ByteArray {
        val email = user.emailAddress
        val idStr = bookId.toString()
        // Key = first 16 bytes of the 20-byte SHA-1 over device id + email + book id. Changing any
        // one of the three gives a different key.
        return sha1(prefUtils.orCreateDeviceId + email + idStr)!!.copyOfRange(0, 16)
    }

    fun deriveIv(bookId: Int, prefUtils: PrefUtils, user: User): ByteArray {
        val email = user.emailAddress
        val idStr = bookId.toString()
        // Uses the same three inputs as the key, in reverse order, so the IV differs from the key
        // while staying tied to the same device, account and book.
        return sha1(idStr + email + prefUtils.orCreateDeviceId)!!.copyOfRange(0, 16)
    }

    fun getDeviceKeyHash(prefUtils: PrefUtils): String {
        // Base64 without line breaks of the first 16 SHA-1 bytes of the device id, always 24
        // characters including two padding characters.
        val digest = sha1(prefUtils.orCreateDeviceId)!!
        return Base64.encodeToString(digest.copyOfRange(0, 16), Base64.NO_WRAP)
    }
}
