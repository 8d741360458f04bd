/*
 * Models a catalogue book that Gson parses, and maps it onto files on the device. Every file
 * getter and download check goes through getBookDir to find the "cont<id>" folder, so their
 * results depend on the download state that ProgressSync stores for the book. The server's format
 * list, or a single M4B fallback, drives file naming, the downloaded check and the preferred
 * format. Credit lines are built from the authors list, filtered by role. Equality and hashing use
 * only the id.
 */
package com.zenvivex.mirelia.infrastructure.models

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat.Type.EPUB
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat.Type.HLS_BUNDLE
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat.Type.M4B
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat.Type.MP3
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.File
import java.io.Serializable

@Suppress("DEPRECATION")
class Book : Serializable {
    /**
     * Server id; it alone decides equals and hashCode, and it forms every local file and folder
     * name.
     */
    @SerializedName("id")
    private var bookId: Int = 0

    @SerializedName("title")
    var title: String? = null
        private set

    @SerializedName("images")
    var images: List<Image>? = null
        private set

    @SerializedName("authors")
    var authors: List<Author>? = null
        private set

    @SerializedName("description")
    private var description: String? = null

    @SerializedName("publish")
    private var publisher: String? = null

    @SerializedName("duration")
    var duration: Int = 0
        private set

    @SerializedName("purchased")
    private var purchased: Boolean = false

    @SerializedName("free_period_end")
    private var freePeriodEnd: Long = 0

    @SerializedName("series_collections")
    private var seriesCollections: List<Collection>? = null

    @SerializedName("product_type")
    private var productTypeName: String? = null

    /**
     * Used only as the size of the fallback M4B format that getDownloadableFormats builds when the
     * server sends no formats.
     */
    @SerializedName("m4b_file_size")
    private var m4bFileSize: Long = 0
    /**
     * When true, isAvailableOffline reports false even if a downloaded file is present.
     */
    private var ignoreLocalFiles: Boolean = false

    @SerializedName("published")
    private var published = true

    @SerializedName("downloadable_formats")
    private var downloadableFormats: List<DownloadableFormat> = emptyList()

    /**
     * Parsed again from the raw string on every read; nothing is cached.
     */
    val productType: ProductType get() {
        return ProductType.fromString(productTypeName)
    }

    fun getPublisher(): String? {
        return publisher
    }

    val isPublished: Boolean
        get() = published

    fun getPublisherText(asLinks: Boolean, context: Context): String {
        return formatPeople("publisher", asLinks, context)
    }

    fun getReaderText(asLinks: Boolean, context: Context): String {
        return formatPeople("reader", asLinks, context)
    }

    fun getSeriesCollections(): List<Collection>? {
        return seriesCollections
    }

    /**
     * Divides the declared format size by 1024; for example, 5,242,880 gives 5120.0 here and 5.0
     * from getSizeInMb.
     */
    fun getSizeInKb(format: DownloadableFormat): Double {
        return getFormatSize(format) / 1024.0
    }

    fun getSizeInMb(format: DownloadableFormat): Double {
        return getSizeInKb(format) / 1024.0
    }

    fun getTinyCoverFile(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): File {
        return File(getBookDir(context, booksManager, prefUtils), tinyCoverFileName())
    }

    /**
     * Returns the stored state unchanged, except that a stored 2 becomes 0 when no format file
     * passes the offline check, so 2 is only reported while a matching file is still on disk.
     */
    fun getDownloadStatus(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): Int {
        val state = booksManager.readState(bookId)
        return if (state == 2 && !isAvailableOffline(context, booksManager, prefUtils)) {
            0
        } else {
            state
        }
    }

    fun isAvailableOffline(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): Boolean {
        return !ignoreLocalFiles && findDownloadedFormat(context, booksManager, prefUtils) != null
    }

    /**
     * Compared as milliseconds since the epoch; the default 0 is always in the past, so a book
     * without the field reports false.
     */
    fun isFreePeriodActive(): Boolean {
        return freePeriodEnd > System.currentTimeMillis()
    }

    /**
     * Grants access to anonymous users, to registered users while ads are enabled, and to anyone
     * once the book is purchased; the free period is not considered here.
     */
    fun isAccessibleTo(user: User, configHelper: AdsConfigManager): Boolean {
        return user.isAnonymous ||
                (configHelper.adsEnabled && user.isRegistered) ||
                purchased
    }

    val isPurchased: Boolean get() {
        return purchased
    }

    fun deleteBook(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils) {
        // The folder is resolved before the state is reset because getBookDir only searches
        // existing folders while the state is 2; afterwards it would point at the default
        // downloads location instead.
        val bookDir = getBookDir(context, booksManager, prefUtils)

        bookDir.deleteRecursively()
        getCacheFile(context).deleteRecursively()
        // Clearing duration and state makes getDownloadStatus and findDownloadedFormat stop
        // treating the book as downloaded.
        booksManager.saveDuration(bookId, 0)
        booksManager.saveState(bookId, 0)

        // Receivers registered with LocalBroadcastManager for "book_removed" get the id in the
        // "id" extra; the broadcast stays within this process.
        val notify = Intent("book_removed")
        notify.putExtra("id", bookId)
        val manager = LocalBroadcastManager.getInstance(context)
        manager.sendBroadcast(notify)
    }

    /**
     * Removes only the per-format content files in the book folder; covers, chapters, the card
     * file and the stored state are left untouched.
     */
    fun deleteDownloadedFiles(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils) {
        getDownloadableFormats().forEach { format ->
            getFormatFile(format, context, booksManager, prefUtils).apply {
                if (exists()) delete()
            }
        }
    }

    /**
     * Serialises every non-transient field, including the fallback format list if
     * getDownloadableFormats has already filled it in.
     */
    fun toJson(): String {
        val gson = Gson()
        return gson.toJson(this)
    }

    override fun equals(other: Any?): Boolean {
        return other is Book && bookId == other.bookId
    }

    fun getAuthorNames(context: Context): String {
        return formatPeople("author", false, context)
    }

    fun getAuthorNamesText(asLinks: Boolean, context: Context): String {
        return formatPeople("author", asLinks, context)
    }

    /**
     * The folder is named by the id alone, sits directly under the app cache directory, and is not
     * created here.
     */
    fun getCacheFile(context: Context): File {
        return File(context.cacheDir.path + File.separator + bookId)
    }

    fun getCardFile(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): File {
        return File(getBookDir(context, booksManager, prefUtils), cardFileName())
    }

    fun getChaptersFile(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): File {
        return File(getBookDir(context, booksManager, prefUtils), chaptersFileName())
    }

    fun getCoverFile(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): File {
        return File(getBookDir(context, booksManager, prefUtils), coverFileName())
    }

    /**
     * Strips HTML markup in legacy mode and returns plain text, or null when the server sent no
     * description.
     */
    fun getDescription(): String? {
        return description?.let {
            HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
        }
    }

    fun getBookDir(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): File {
        val internalPath = context.getDir(bookId.toString(), Context.MODE_PRIVATE)
        val bookFolderName = "cont" + bookId
        val bookFileState = booksManager.readState(bookId)
        val bookPaths = ContextCompat.getExternalFilesDirs(context, null).toList() + internalPath

        // While the state is 2, searches each external files directory and then the private
        // internal one for an existing "cont<id>" folder; a folder qualifies if any one format
        // file in it is at least its declared size.
        if (bookFileState == 2) {
            val realFileSizes = buildFileSizeMap()
            val result = bookPaths.asSequence()
                .map { File(it, bookFolderName) }
                .filter { it.exists() }
                .find { bookFilePath -> realFileSizes.any { File(bookFilePath, it.key).let { f -> f.exists() && f.length() >= it.value } } }
            if (result != null) {
                return result
            }
        }

        // Otherwise uses the user-chosen downloads folder, or the default external files directory
        // when none is set, as the location for new downloads.
        val downloadsFolder = prefUtils.getDownloadsFolder()
        val storageFolder = if (downloadsFolder != null) {
            File(downloadsFolder)
        } else {
            context.getExternalFilesDir(null)
        }

        val actualDir = File(storageFolder, bookFolderName)
        // If the folder cannot be created, the private directory named by the id is returned
        // instead, without a "cont" subfolder.
        if (!actualDir.exists()) {
            when {
                actualDir.mkdirs() -> return actualDir
                else -> return internalPath
            }
        }
        return actualDir
    }

    fun getDownloadableFormats(): List<DownloadableFormat> {
        // An empty server list is replaced once by a single M4B entry sized from m4bFileSize; the
        // field itself is overwritten, so later calls, toJson and buildFileSizeMap all see that
        // entry.
        if (downloadableFormats.isEmpty()) {
            downloadableFormats = listOf(DownloadableFormat().apply {
                type = M4B
                size = m4bFileSize
            })
        }
        return downloadableFormats
    }

    fun findDownloadedFormat(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): DownloadableFormat? {
        // Returns the first format, in list order, whose file exists with at least its declared
        // size, and null whenever the stored state is not 2; a SecurityException while probing a
        // file counts as not downloaded.
        return if (booksManager.readState(bookId) != 2) {
            null
        } else getDownloadableFormats().find { format ->
            val file = this.getFormatFile(format, context, booksManager, prefUtils)
            try {
                file.exists() && file.length() >= format.size
            } catch (e: SecurityException) {
                false
            }
        }
    }

    fun getFormatSize(format: DownloadableFormat): Long {
        return format.size
    }

    val id: Int get() {
        return bookId
    }

    fun getFormatFile(
        format: DownloadableFormat,
        context: Context,
        booksManager: ProgressSync,
        prefUtils: PrefUtils,
    ): File {
        // Each type gets its own extension after the id; a format with an unrecognised abbr has a
        // null type and shares the bundle file name.
        val fileName = when (format.type) {
            M4B -> contentFileName()
            MP3 -> content3FileName()
            EPUB -> encryptedContentFileName()
            HLS_BUNDLE, null -> bundleFileName()
        }
        return File(getBookDir(context, booksManager, prefUtils), fileName)
    }

    fun getNcoverFile(context: Context, booksManager: ProgressSync, prefUtils: PrefUtils): File {
        return File(getBookDir(context, booksManager, prefUtils), ncoverFileName())
    }

    /**
     * An HLS bundle wins outright, MP3 replaces an earlier M4B, and otherwise the first format
     * stays. For [M4B, EPUB, MP3] the result is MP3, while for [EPUB, MP3] it stays EPUB, because
     * MP3 only displaces M4B.
     */
    val preferredFormat: DownloadableFormat? get() {
        var result: DownloadableFormat? = null
        for (format in getDownloadableFormats()) {
            if (HLS_BUNDLE == format.type) {
                result = format
                break
            } else if (MP3 == format.type && (result == null || result.type == M4B)) {
                result = format
            } else if (result == null) {
                result = format
            }
        }
        return result
    }

    override fun hashCode(): Int {
        // Mixes the high 16 bits into the low ones; for example, id 65537 gives 65537 xor 1 =
        // 65536. It depends only on bookId, which matches equals.
        return bookId xor (bookId ushr 16)
    }

    private fun bundleFileName(): String {
        return bookId.toString() + ".bundle"
    }

    private fun contentFileName(): String {
        return bookId.toString() + ".content"
    }

    private fun content3FileName(): String {
        return bookId.toString() + ".content3"
    }

    private fun ncoverFileName(): String {
        return bookId.toString() + ".ncover"
    }

    private fun tinyCoverFileName(): String {
        return bookId.toString() + ".tinycover"
    }

    private fun cardFileName(): String {
        return bookId.toString() + ".card"
    }

    private fun chaptersFileName(): String {
        return bookId.toString() + ".chapters"
    }

    private fun coverFileName(): String {
        return bookId.toString() + ".cover"
    }

    private fun encryptedContentFileName(): String {
        return bookId.toString() + ".contente"
    }

    /**
     * Builds a comma-separated credit from authors whose role abbr matches, skipping empty names,
     * optionally as "author/<id>/<name>" anchors. With A (author), B (reader), C (author), D
     * (author) and role "author", the result is "A, C" followed by a space and the localised
     * "others" string. It is empty when authors is null or nobody matches.
     */
    private fun formatPeople(roleAbbr: String, asLinks: Boolean, context: Context): String {
        val sb = StringBuilder()
        val authorsLimit = 2
        var count = 0
        val authors = authors ?: return ""

        for (author in authors) {
            if (author.role?.abbr != roleAbbr) continue

            val fullName = author.fullName
            if (fullName.isEmpty()) continue

            if (sb.isEmpty()) {
                if (asLinks) {
                    sb.append("<a href=\"author/")
                    sb.append(author.authorId)
                    sb.append("/")
                    sb.append(fullName)
                    sb.append("\">")
                    sb.append(fullName)
                    sb.append("</a>")
                } else {
                    sb.append(fullName)
                }
            } else {
                if (asLinks) {
                    sb.append(", ")
                    sb.append("<a href=\"author/")
                    sb.append(author.authorId)
                    sb.append("/")
                    sb.append(fullName)
                    sb.append("\">")
                    sb.append(fullName)
                    sb.append("</a>")
                } else {
                    sb.append(", ")
                    sb.append(fullName)
                }
            }

            // After two names it stops. The "others" suffix is added when more than two non-empty
            // names have the given role.
            if (++count >= authorsLimit) {
                if (authors.count { it.role?.abbr == roleAbbr && it.fullName.isNotEmpty() } > authorsLimit) {
                    sb.append(" ")
                    sb.append(context.getString(StringResources.others))
                }
                break
            }
        }
        return sb.toString()
    }

    private fun buildFileSizeMap(): Map<String, Long> {
        // Maps each format's file name to its declared size for the folder search in getBookDir;
        // when two formats resolve to the same file name, the later size is kept.
        return getDownloadableFormats().associateBy({
            when (it.type) {
                M4B -> contentFileName()
                MP3 -> content3FileName()
                HLS_BUNDLE -> bundleFileName()
                EPUB -> encryptedContentFileName()
                null -> bundleFileName()
            }
        }) { getFormatSize(it) }
    }

    /**
     * One downloadable variant as sent by the server; its type is derived from the raw abbr
     * string.
     */
    class DownloadableFormat : Serializable {
        @SerializedName("abbr")
        private var abbr: String? = null

        @SerializedName("size")
        var size: Long = 0

        @SerializedName("last_mod")
        private var lastModified: Long = 0

        /**
         * Looked up from abbr on each read; an unknown or missing abbr yields null, and assigning
         * null clears abbr.
         */
        var type: Type?
            get() = Type.entries.find { it.abbr == abbr }
            set(value) {
                abbr = value?.abbr
            }

        /**
         * Equal only when abbr, size and last-modified time all match; hashCode combines the same
         * three values, with a null abbr hashing to 0.
         */
        override fun equals(other: Any?): Boolean {
            return other is DownloadableFormat &&
                abbr == other.abbr &&
                size == other.size &&
                lastModified == other.lastModified
        }

        override fun hashCode(): Int {
            var result = abbr.hashCode()
            result = 31 * result + size.hashCode()
            result = 31 * result + lastModified.hashCode()
            return result
        }

        companion object {
            private const val serialVersionUID = 5471189181608780498L
        }

        /**
         * Each abbr is the exact string the server's "abbr" field must hold for the type to be
         * recognised.
         */
        enum class Type(val abbr: String) {
            M4B("m4b"),
            MP3("mp3"),
            HLS_BUNDLE("hls_bundle"),
            EPUB("epub");
        }
    }

    companion object {
        private const val serialVersionUID = -2619335455376089892L

        /**
         * Any parse failure, of any Throwable type, yields null instead of propagating.
         */
        fun fromJson(json: String): Book? {
            return try {
                Gson().fromJson(json, Book::class.java)
            } catch (e: Throwable) {
                null
            }
        }

        /**
         * Only id and title are set; everything else keeps its default, so the format list falls
         * back to a single M4B entry of size 0.
         */
        fun create(id: Int, title: String?): Book {
            return Book().apply {
                bookId = id
                this.title = title
            }
        }
    }
}
