/*
 * Opens a book's EPUB and renders all its chapters as one HTML page in a WebView, and also records
 * the reader manifest the API returns. onCreate reads the book from the intent's JSON extra and
 * then starts two independent coroutines. One keeps the manifest in a static field and in a JSON
 * file. The other opens the EPUB off the main thread and either loads the joined text or falls
 * back to a purchase prompt or an error toast. The nested classes are small callables and
 * listeners that reach back into the activity through its public bridge methods.
 */
package com.zenvivex.mirelia.ui.reader

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.databinding.ReaderActivityBinding
import clock.Clock
import com.google.gson.Gson
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.ReaderManifestResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.hide
import app.resources.StringResources
import cipher.Decryptor
import java.io.File
import java.io.RandomAccessFile
import java.net.URL
import java.nio.channels.FileChannel
import java.nio.file.StandardOpenOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import network.NetworkHelper
import org.apache.commons.compress.archivers.zip.ZipFile
import source.RandomAccessDataSource

/**
 * The e-book reader in its plainest form: opens the downloaded .contente file of the book (an
 * encrypted EPUB) or else downloads the EPUB from the URL the API gives, and shows the text of
 * its chapters in spine order.
 */
class ReaderActivity : ReaderActivityHiltBase() {
    lateinit var addFreeTimeButtonCounterHelper: BookCounterStore
    lateinit var adsManager: AdsManager
    lateinit var adsProvidersManager: AdProviderResolver
    lateinit var apiInterface: ApiInterface
    lateinit var bookmarksManager: BookmarksManager
    lateinit var booksManager: ProgressSync
    lateinit var clock: Clock
    lateinit var configHelper: AdsConfigManager
    lateinit var currentBookHelper: CurrentBookHelper
    lateinit var firebaseHelper: RemoteConfigManager
    lateinit var inAppHelper: PurchaseManager
    lateinit var networkHelper: NetworkHelper
    lateinit var prefUtils: PrefUtils
    lateinit var promoManager: PromoManager
    lateinit var purchaseDialogsHelper: PromoPrompter
    lateinit var readerProgressStorage: PreferenceStore
    lateinit var remoteBooksDataSource: RemoteBooksDataSource
    lateinit var trackingUtils: TrackingUtils
    lateinit var user: User

    /**
     * Set from the intent in onCreate; the nested loaders build their storage keys from its id, so
     * they must not run before that.
     */
    lateinit var book: Book
    private var binding: ReaderActivityBinding? = null
    private var webView: WebView? = null
    private var adsPaused = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra finishes the activity and returns before any view is built, so nothing
        // below runs without a book.
        book = intent.getStringExtra("book")?.let { Book.fromJson(it) } ?: run { finish(); return }
        val binding = ReaderActivityBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)
        supportActionBar?.title = book.title
        webView = WebView(this).also {
            // Index 0 places the WebView beneath the binding's other children, such as the loading
            // indicator and the ads timer.
            binding.root.addView(it, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // A failed manifest fetch is ignored and leaves the stored manifest unchanged; it does not
        // delay opening the book.
        lifecycleScope.launch {
            apiInterface.getReaderManifest().getOrNull()?.let { rememberManifest(this@ReaderActivity, it) }
        }
        lifecycleScope.launch {
            // Any exception while opening or parsing, including a failed download or decryption,
            // becomes null through runCatching; use closes the zip after reading.
            val html = runCatching { withContext(Dispatchers.IO) { openEpub()?.use { readEpubText(it) } } }.getOrNull()
            binding.loadingIndicatorHolder.hide()
            // A null result is treated as not yet bought only for an unpurchased book and a
            // non-anonymous user; every other failure shows the error toast.
            when {
                // With a null base URL, images and styles referenced by relative paths inside the
                // chapters are not resolved.
                html != null -> webView?.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
                !book.isPurchased && !user.isAnonymous -> showPurchaseDialogForBridge()
                else -> showErrorForBridge(StringResources.reader_failed_to_open)
            }
        }
    }

    /** The downloaded encrypted EPUB, else the one the API's download URL serves (kept in the cache dir). */
    private suspend fun openEpub(): ZipFile? {
        // Only the first EPUB format is considered; getFormatFile maps it to its local file.
        val file = book.getDownloadableFormats().firstOrNull { it.type == Book.DownloadableFormat.Type.EPUB }
            ?.let { book.getFormatFile(it, this, booksManager, prefUtils) }
        if (file != null && file.exists()) {
            // The IV comes from the file's own encrypted header, while the key is derived from the
            // book id and the user, so both must match the download for decryption to succeed.
            val iv = RandomAccessFile(file, "r").use { AppUtils.readEncryptedHeader(RandomAccessDataSource(it), book, user, prefUtils).iv }
            val config = Decryptor.DecryptionConfig(AppUtils.deriveAesKey(book.id, prefUtils, user), iv)
            // The zip is read through the Decryptor channel, not from a plaintext copy on disk.
            return ZipFile.builder().setSeekableByteChannel(Decryptor(FileChannel.open(file.toPath(), StandardOpenOption.READ), config, 100)).get()
        }
        // The download URL needs a user; a first start has none until one is made, as the player does.
        if (!user.checkIsLoggedIn) user.requestNewUser("reader", null)
        // A failed call, a response with success false or a missing URL all return null, which
        // onCreate turns into the purchase prompt or the error toast.
        val url = apiInterface.getDownloadUrl(book.id, "epub").getOrNull()?.takeIf { it.success }?.url ?: return null
        val cached = File(cacheDir, "${book.id}.epub")
        // The whole file is copied before it is opened, and the output stream overwrites any
        // earlier copy with the same book id.
        URL(url).openStream().use { input -> cached.outputStream().use { input.copyTo(it) } }
        return ZipFile.builder().setFile(cached).get()
    }

    /** The bodies of the spine's documents, in reading order (the HTML files by name without an OPF). */
    private fun readEpubText(zip: ZipFile): String {
        // A missing entry yields null instead of throwing.
        fun text(name: String) = zip.getEntry(name)?.let { ZipEntryReadersKt.readBytes(zip, it) }?.toString(Charsets.UTF_8)
        // Only double-quoted attribute values match; a single-quoted value returns null.
        fun attr(tag: String?, name: String) = tag?.let { Regex("\\b$name\\s*=\\s*\"([^\"]*)\"").find(it)?.groupValues?.get(1) }
        // Uses the first rootfile tag in container.xml; if the file or its full-path attribute is
        // missing, opfPath is null and the fallback below is used.
        val opfPath = attr(Regex("<rootfile\\b[^>]*>").find(text("META-INF/container.xml") ?: "")?.value, "full-path")
        val opf = opfPath?.let { text(it) }
        val names = if (opf != null) {
            // Spine hrefs are relative to the OPF's folder: for OEBPS/content.opf the base is
            // OEBPS/, so ch1.xhtml becomes OEBPS/ch1.xhtml, and an OPF at the root gives an empty
            // base.
            val base = opfPath.substringBeforeLast('/', "").let { if (it.isEmpty()) "" else "$it/" }
            // Maps manifest ids to hrefs; when an id appears twice, the later item replaces the
            // earlier one.
            val items = Regex("<item\\b[^>]*>").findAll(opf).associate { attr(it.value, "id") to attr(it.value, "href") }
            // Order follows the spine, so a spine of c2 then c1 reads c2 first; an itemref whose
            // idref has no manifest item is dropped.
            Regex("<itemref\\b[^>]*>").findAll(opf).mapNotNull { items[attr(it.value, "idref")] }.map { base + it }.toList()
        } else {
            // Without an OPF, names sort as strings, so chapter10.html comes before chapter2.html;
            // the suffix filter matches both .html and .xhtml.
            zip.entries.toList().map { it.name }.filter { it.endsWith("html") }.sorted()
        }
        return names.joinToString("\n", "<html><body>", "</body></html>") { name ->
            val page = text(name) ?: ""
            // The (?s) flag lets the body span lines, and the greedy group runs to the last
            // closing body tag; a page without a body tag is kept whole.
            Regex("(?s)<body[^>]*>(.*)</body>").find(page)?.groupValues?.get(1) ?: page
        }
    }

    fun showPurchaseDialogForBridge() {
        val dialog = purchaseDialogsHelper.createPromoDialog(PromoPrompter.RequestSource.DOWNLOAD_BUTTON, "Reader", user,
            inAppHelper.oneDaySubscription != null, book)
        // Any exception thrown by show is discarded, and a null dialog shows nothing.
        runCatching { dialog?.show(supportFragmentManager, dialog.getDialogTag()) }
    }

    fun showErrorForBridge(message: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    fun setAdsPaused(paused: Boolean) {
        adsPaused = paused
    }

    fun hideAdsTimerForBridge() {
        binding?.adsTimerLayout?.layout?.hide()
    }

    fun getWebView(): WebView? = webView

    override fun onDestroy() {
        // After this, getWebView returns null, so a LoadReaderPageTask that runs later does
        // nothing.
        webView?.destroy()
        webView = null
        binding = null
        super.onDestroy()
    }

    companion object {
        private const val CACHE_FILE = "reader_cache.json"
        /**
         * Held in the companion, so it lasts for the process and is shared by every instance;
         * getReaders returns it as the second value.
         */
        private var latestManifest: ReaderManifestResponse? = null

        /** Keeps the reader manifest the API gave, for the version that feedback and the profile show. */
        private fun rememberManifest(context: Context, manifest: ReaderManifestResponse) {
            latestManifest = manifest
            // Writes the manifest under the key manifest to reader_cache.json in filesDir, where
            // getReaders reads it back.
            JsonFileCache(File(context.filesDir, CACHE_FILE), Gson(), Handler(Looper.getMainLooper())).apply {
                put("manifest", manifest)
                save()
            }
        }

        /** The manifest stored by an earlier run and the one fetched in this run (either may be null). */
        fun getReaders(context: Context): Pair<ReaderManifestResponse?, ReaderManifestResponse?> {
            val gson = Gson()
            // The cached value is turned back into a ReaderManifestResponse by serializing it to a
            // JSON tree and parsing that tree.
            val stored = JsonFileCache(File(context.filesDir, CACHE_FILE), gson, Handler(Looper.getMainLooper()))["manifest"]
                ?.let { gson.fromJson(gson.toJsonTree(it), ReaderManifestResponse::class.java) }
            return Pair(stored, latestManifest)
        }

        fun getLoadedEngines(context: Context) = getReaders(context)
    }

    class PageLoader(private val activity: ReaderActivity) {
        suspend operator fun invoke(): Int {
            // Keys are per book, so book id 42 uses page_42; a missing key reads as zero.
            val key = "page_" + activity.book.id
            return activity.readerProgressStorage.getIntOrZero(key)
        }
    }

    class ReaderSetupAction(private val activity: ReaderActivity) {
        suspend operator fun invoke() {
            activity.showPurchaseDialogForBridge()
        }
    }

    class AdTokenHandler(
        private val success: Boolean,
        private val onSuccess: () -> Unit,
        private val activity: ReaderActivity
    ) {
        suspend operator fun invoke() {
            if (success) {
                onSuccess()
            } else {
                activity.showErrorForBridge(StringResources.failed_to_get_ad_token)
            }
        }
    }

    class ProgressLoader(private val activity: ReaderActivity) {
        suspend operator fun invoke(): Double {
            val key = "progress_" + activity.book.id
            // Progress is stored as an integer in millionths, so a stored 250000 gives 0.25.
            return activity.readerProgressStorage.getIntOrZero(key).toDouble() / 1000000
        }
    }

    class AdDismissListener(private val finishButton: FrameLayout?) : AdsManager.RewardedCallbacks {
        override fun isReady(): Boolean = true;

        override fun onRewardedClosed() {
            finishButton?.visibility = View.GONE
        }
    }

    class HideOnEndListener(private val interactionsContainer: ConstraintLayout) :
        AnimatorListenerAdapter() {
        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)
            // The container is hidden only after the animation ends, so it stays visible while it
            // animates.
            interactionsContainer.visibility = View.GONE
        }
    }

    class ReaderResetTask(private val activity: ReaderActivity) : Runnable {
        override fun run() {
            activity.setAdsPaused(false)
            activity.hideAdsTimerForBridge()
        }
    }

    class LoadReaderPageTask(
        private val itemView: View,
        private val activity: ReaderActivity
    ) : Runnable {
        override fun run() {
            activity.getWebView()?.loadUrl("http://reader.zip/index.html")
        }
    }
}
