/*
 * Collects an email address and message from the user, adds device, account and download
 * diagnostics, and posts everything as a multipart feedback request. The submit menu item chooses
 * the path. With the checkbox ticked, submitWithPurchases first reads subscription requests on the
 * IO dispatcher and serializes them with Gson. Otherwise submitFeedback runs at once.
 * submitFeedback validates input on the main thread, shows a blocking progress dialog, and gathers
 * slower details on IO. It then hands off to uploadFeedback on Main, which sends the request on IO
 * and dismisses the dialog on either outcome.
 */
package com.zenvivex.mirelia.ui.feedback

import android.app.ProgressDialog
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.widget.Toast
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import clock.Clock
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.formatIsoDate
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.ui.reader.ReaderActivity
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import app.databinding.SupportActivityBinding
import java.net.URL
import java.util.Date
import java.util.Scanner
import java.util.TimeZone
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkHelper
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import app.resources.BoolRes as BoolResources
import app.resources.IdRes as IdResources
import app.resources.MenuRes
import app.resources.StringResources

@AndroidEntryPoint
class FeedbackActivity : FeedbackActivityBase() {
    /**
     * Set in onCreate and cleared in onDestroy; the menu handler dereferences it with !!, which
     * relies on the activity not yet being destroyed when an item is chosen.
     */
    private var binding: SupportActivityBinding? = null

    @Inject lateinit var inAppHelper: PurchaseManager
    @Inject lateinit var networkHelper: NetworkHelper
    @Inject lateinit var user: User
    @Inject lateinit var trackingUtils: TrackingUtils
    @Inject lateinit var downloadedBooksDataSource: LocalBooksDataSource
    @Inject lateinit var booksManager: ProgressSync
    @Inject lateinit var prefUtils: PrefUtils
    @Inject lateinit var apiInterface: ApiInterface
    @Inject lateinit var clock: Clock

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // lock as portrait for smartphones
        if (!resources.getBoolean(BoolResources.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        // init views
        binding = SupportActivityBinding.inflate(layoutInflater)
        setContentView(binding?.root)

        // init action bar
        val ab = supportActionBar
        ab?.setDisplayHomeAsUpEnabled(true)

        // Callers can prefill the form: "message" sets the text and "include_details" ticks the
        // purchases checkbox, defaulting to unticked when absent.
        intent.extras?.let { extras ->
            binding?.messageField?.setText(extras.getString("message"))
            binding?.attachPurchasesCheckbox?.isChecked = extras.getBoolean("include_details", false)
        }

        // Passing RESUMED means the support menu is added only while the activity is resumed and
        // removed again when it falls below that state.
        addMenuProvider(
            object : MenuProvider {
                override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                    menuInflater.inflate(MenuRes.support, menu)
                }

                override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
                    when (menuItem.itemId) {
                        android.R.id.home -> {
                            finish()
                            return true
                        }

                        IdResources.action_submit -> {
                            // The checkbox only decides whether a purchase receipt is gathered;
                            // the device details file is built either way.
                            if (binding!!.attachPurchasesCheckbox.isChecked) {
                                submitWithPurchases()
                            } else {
                                submitFeedback(null)
                            }
                            return true
                        }
                    }
                    // Returning false for unhandled ids lets other menu providers or the
                    // activity's default handling process them.
                    return false
                }
            },
            this,
            Lifecycle.State.RESUMED,
        )
    }

    private fun submitFeedback(receipt: String?) {
        // The trim predicate drops every leading and trailing character whose code is at or below
        // a space, so control characters go as well as blanks.
        val email = binding?.emailField?.text?.toString()?.trim { it <= ' ' }

        // An empty email returns without any message to the user, unlike a malformed one, which
        // shows a toast.
        if (email.isNullOrEmpty()) {
            return
        }

        if (!android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Toast.makeText(this, StringResources.malformed_email, Toast.LENGTH_SHORT).show()
            return
        }

        // Validations done - now we are uploading some heavy crap. Check for internet first.
        if (!networkHelper.isNetworkAvailable(true)) {
            return
        }

        // The message is read only after the network check, so with no connection an empty message
        // is never examined.
        val message = binding?.messageField?.text?.toString()?.trim { it <= ' ' }

        if (message.isNullOrEmpty()) {
            return
        }

        val s = StringBuilder()

        if (android.os.Build.MODEL.isNotEmpty()) {
            s.appendLine("Device: ${android.os.Build.MODEL}")
        }

        s.appendLine("Android version: ${android.os.Build.VERSION.RELEASE}")
        s.appendLine("Android version SDK: ${android.os.Build.VERSION.SDK_INT}")
        s.appendLine("Android version incremental: ${android.os.Build.VERSION.INCREMENTAL}")

        // SECURITY_PATCH exists only from API 23, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            s.appendLine("Android security patch: ${android.os.Build.VERSION.SECURITY_PATCH}")
        }

        s.appendLine("Android build ID: ${android.os.Build.ID}")
        s.appendLine("Android fingerprint: ${android.os.Build.FINGERPRINT}")

        s.appendLine("App ID: com.example.books")
        s.appendLine("App version: 13.8.6 (559)")

        AppUtils.token?.let {
            s.appendLine("AppsFlyer ID: $it")
        }

        val tz = TimeZone.getDefault()
        s.appendLine("Timezone: ${tz.getDisplayName(false, TimeZone.SHORT)} (${tz.id})")

        // Epoch milliseconds do not depend on time zone, so the raw value serves as the GMT
        // reading next to the formatted local one.
        s.appendLine("Current device time (GMT): ${clock.currentTimeMillis()}")
        s.appendLine("Current device time (local): ${Date(clock.currentTimeMillis()).formatIsoDate()}")

        s.appendLine()

        user.accessToken?.let {
            s.appendLine("Access token: $it")
        }

        user.userToken?.let {
            s.appendLine("Ad token: $it")
        }

        trackingUtils.advertisingId?.let {
            s.appendLine("Advertising ID: $it")
        }

        s.appendLine("Subscription active: ${user.isAnonymous}")

        user.getSubscriptionExpiry()?.let {
            s.appendLine("Subscription active till (GMT): ${it.time}")
            s.appendLine("Subscription active till (local): ${it.formatIsoDate()}")
        }

        // Snapshotting the builder here lets the IO coroutine start from the main-thread part
        // without sharing the mutable builder.
        val detailsAndroidDeviceIp = s.toString()

        // The dialog cannot be cancelled, so it stays until one of the upload callbacks dismisses
        // it.
        val pd = ProgressDialog(this)
        pd.isIndeterminate = true
        pd.setCancelable(false)
        pd.setMessage(getString(StringResources.feedback_sending))
        pd.show()

        lifecycleScope.launch(Dispatchers.IO) {
            val details = StringBuilder(detailsAndroidDeviceIp)

            // public IP of the device, failures are ignored
            runCatching {
                // The "\\A" delimiter makes next() return the whole response as one token; an
                // empty body throws, which runCatching absorbs like any connection error, and use
                // closes the scanner.
                Scanner(URL("https://api.ipify.org").openStream(), "UTF-8").useDelimiter("\\A").use { sc ->
                    val ip = sc.next()
                    if (ip.isNotEmpty()) {
                        details.appendLine("IP: $ip")
                    }
                }
            }

            // When both readers are present, the second pair element wins because it is listed
            // first; if both are null, no version line is written.
            val (otherReader, reader) = ReaderActivity.getReaders(this@FeedbackActivity)
            val foundReader = listOfNotNull(reader, otherReader).firstOrNull()

            foundReader?.let { r ->
                r.version?.let {
                    details.appendLine("Reader version: $it")
                }
            }

            val books = arrayListOf<Book>()
            books.addAll(downloadedBooksDataSource.getProducts(ProductType.AUDIOBOOKS))
            books.addAll(downloadedBooksDataSource.getProducts(ProductType.EBOOKS))

            if (books.isNotEmpty()) {
                details.appendLine()
                details.appendLine()
                details.appendLine("Downloaded books (id|title|format|file size|last modified):")

                // Books without a preferred format, or whose file is missing on disk, produce no
                // line; each written line gives size in bytes and modification time in epoch
                // milliseconds.
                books.forEach { book ->
                    val format = book.preferredFormat ?: return@forEach
                    val bookFile = book.getFormatFile(format, this@FeedbackActivity, booksManager, prefUtils)

                    if (bookFile.exists()) {
                        details.appendLine("${book.id} | ${book.title} | ${format.type?.abbr} | ${bookFile.length()} | ${bookFile.lastModified()}")
                    }
                }
            }

            // uploadFeedback builds parts and launches coroutines that touch the dialog, so it is
            // called back on the main dispatcher.
            withContext(Dispatchers.Main) {
                uploadFeedback(email, message, receipt, details.toString(), pd)
            }
        }
    }

    private fun submitWithPurchases() {
        lifecycleScope.launch(Dispatchers.IO) {
            // An empty request list yields null, which later means no receipt part is attached at
            // all.
            val iabReceipt =
                inAppHelper.getSubscriptionRequests().let { list ->
                    if (list.isEmpty()) {
                        null
                    } else {
                        Gson().toJson(list)
                    }
                }
            // submitFeedback reads views and shows a dialog, so it must run on the main thread
            // after the IO lookup finishes.
            lifecycleScope.launch(Dispatchers.Main) {
                submitFeedback(iabReceipt)
            }
        }
    }

    private fun uploadFeedback(
        email: String,
        message: String,
        receipt: String?,
        details: String?,
        pd: ProgressDialog,
    ) {
        val emailBody = MultipartBody.Part.createFormData("email", email)
        val messageBody = MultipartBody.Part.createFormData("message", message)

        var detailsFile: MultipartBody.Part? = null

        // Null or empty details leave the part null, and postFeedback then receives null for that
        // slot; the receipt below follows the same rule.
        details?.let {
            if (it.isNotEmpty()) {
                val detailsReq = it.toRequestBody("text/plain".toMediaTypeOrNull())
                detailsFile = MultipartBody.Part.createFormData("details", "details.txt", detailsReq)
            }
        }

        var receiptFile: MultipartBody.Part? = null

        receipt?.let {
            if (it.isNotEmpty()) {
                val receiptBody = receipt.toRequestBody("text/plain".toMediaTypeOrNull())
                receiptFile = MultipartBody.Part.createFormData("receipt", "receipt.txt", receiptBody)
            }
        }

        lifecycleScope.launch(Dispatchers.IO) {
            // Both outcomes switch back to Main before touching the dialog or showing a toast;
            // lifecycleScope cancels these coroutines if the activity is destroyed first.
            apiInterface.postFeedback(emailBody, messageBody, receiptFile, detailsFile)
                .onSuccess { parsedResponse ->
                    lifecycleScope.launch(Dispatchers.Main) {
                        pd.dismiss()
                        // A response that arrives but reports failure keeps the activity open with
                        // the form intact, so the user can retry; only success closes it.
                        if (parsedResponse.success) {
                            Toast.makeText(this@FeedbackActivity, StringResources.feedback_sent_thanks, Toast.LENGTH_SHORT).show()
                            finish()
                        } else {
                            Toast.makeText(this@FeedbackActivity, StringResources.feedback_failed, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
                .onFailure {
                    lifecycleScope.launch(Dispatchers.Main) {
                        pd.dismiss()
                        Toast.makeText(this@FeedbackActivity, StringResources.feedback_failed, Toast.LENGTH_SHORT).show()
                    }
                }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the binding releases the view hierarchy once the activity is gone.
        binding = null
    }

    companion object
}
