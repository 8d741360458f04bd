/*
 * Downloads a book's cover images, chapter list and main media file as an AsyncTask, encrypting
 * the media on disk and announcing progress and the result through local broadcasts.
 * doInBackground calls downloadBook, which fetches images synchronously and starts the chapter
 * fetch on a coroutine without waiting for it. It then asks the API for a download link and
 * streams the file through a stream cipher into a RandomAccessFile placed behind a header block. A
 * partly written file is resumed with an HTTP Range request when its stored header still matches
 * the server's size, Last-Modified, ETag and format code; otherwise the partial files are removed.
 * Progress, bookId and noSpaceLeft are written on the worker thread and read by onProgressUpdate
 * and onPostExecute, which turn them into broadcasts.
 */
package com.zenvivex.mirelia.infrastructure.downloads

import android.content.Context
import android.content.Intent
import android.os.AsyncTask
import android.os.Build
import android.text.TextUtils
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import cipher.StreamCipher
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat.Type
import com.zenvivex.mirelia.infrastructure.models.Image
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.shared.ImageType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import crypto.EncryptedHeader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import app.resources.StringResources
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.net.HttpURLConnection
import java.net.URL
import java.security.SecureRandom
import java.util.Locale

/**
 * Each instance downloads one book, and an AsyncTask can execute only once, so every download
 * needs a new task.
 */
class BookDownloadTask(
    private val context: Context,
    private val prefUtils: PrefUtils,
    private val trackingUtils: TrackingUtils,
    private val booksManager: ProgressSync,
    private val user: User,
    private val okHttpClient: OkHttpClient,
    private val apiInterface: ApiInterface
) : AsyncTask<Book, Int, Boolean>() {

    /**
     * Set at the start of downloadBook and stays 0 until then; every broadcast carries it so
     * receivers can tell books apart.
     */
    var bookId = 0
        private set
    /**
     * Last computed percentage of the media file; it is set to 100 when the stored file is already
     * complete and is sent with the final broadcast.
     */
    private var progress = 0
    /**
     * Set only when free space is below the bytes still to fetch; deliverResult then shows a toast
     * as well as sending the broadcast.
     */
    private var noSpaceLeft = false
    /**
     * Because of the SupervisorJob, a failing chapter job does not cancel other coroutines started
     * in this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * launch returns at once, so downloadBook never waits for chapters, and a chapter failure
     * never changes the book result.
     */
    private fun downloadChapters(book: Book) {
        scope.launch {
            val type = book.preferredFormat?.type
            // Nothing is fetched when no format is chosen or when the format is EPUB.
            if (type == null || type == DownloadableFormat.Type.EPUB) {
                return@launch
            }
            try {
                // A failed API result becomes null through getOrNull, and Gson then writes the
                // JSON for null into the file.
                val res = apiInterface.getChapters(book.id).getOrNull()
                val destinationFile = book.getChaptersFile(context, booksManager, prefUtils)
                withContext(Dispatchers.IO) {
                    FileOutputStream(destinationFile).use { outputStream ->
                        outputStream.write(Gson().toJson(res).toByteArray())
                    }
                }
            } catch (ex: IOException) {
                // Only IOException is caught here; the warning is logged and the book download
                // goes on.
                LogUtils.logWarning(this, "Failed to download chapters: $ex")
            }
        }
    }

    /**
     * Runs synchronously on the worker thread before the media download, so downloadBook waits for
     * every image request.
     */
    private fun downloadImages(book: Book) {
        // Maps each wanted image to its destination file; an Image equal to one already added
        // replaces that entry's file.
        val images = HashMap<Image, File>()
        ImageUtils.findImageByType(book.images, ImageType.SmallSquare)?.let {
            images[it] = book.getCoverFile(context, booksManager, prefUtils)
        }
        ImageUtils.findImageByType(book.images, ImageType.LargeSquare)?.let {
            images[it] = book.getNcoverFile(context, booksManager, prefUtils)
        }
        ImageUtils.findImageByType(book.images, ImageType.Card)?.let {
            images[it] = book.getCardFile(context, booksManager, prefUtils)
        }

        for (image in images.keys) {
            val url = image.url ?: continue
            try {
                val req = Request.Builder()
                    .url(url)
                    .build()
                val res = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(req))
                // A response without a body is skipped for that image only.
                val resBody = res.body ?: continue
                // The whole body is read into memory and written in one go, replacing any earlier
                // content of the file.
                resBody.use { body ->
                    FileOutputStream(images[image]).use {
                        it.write(body.bytes())
                    }
                }
            } catch (ex: IOException) {
                // A failure for one image is logged and the loop moves on, so the book download
                // proceeds with whichever covers arrived.
                LogUtils.logWarning(this, "Failed to download images: $ex")
            }
        }
    }

    override fun doInBackground(vararg params: Book): Boolean {
        // The Boolean returned here reaches onPostExecute, which broadcasts it.
        return downloadBook(*params)
    }

    /** Performs an actual download. Blocks the current thread until either
     * the book is completely downloaded or download is cancelled
     * @param params books to download (only the first one is used)
     * @return true if download was successful, false otherwise
     */
    protected fun downloadBook(vararg params: Book): Boolean {
        // Only the first book is used; this line sits outside the try block, so at least one book
        // must be passed.
        val book = params[0]
        bookId = book.id
        var result = false
        var outputStream: RandomAccessFile? = null
        var in_stream: InputStream? = null
        var conn: HttpURLConnection? = null
        try {
            downloadImages(book)
            downloadChapters(book)

            // A missing format is recorded in Crashlytics and thrown; the catch below logs it and
            // the task returns false.
            val format = book.preferredFormat ?: run {
                val ex = RuntimeException("Missing primary format: ${book.id}")
                FirebaseCrashlytics.getInstance().recordException(ex)
                throw ex
            }
            val destinationFile = book.getFormatFile(format, context, booksManager, prefUtils)
            // runBlocking holds the worker thread until the suspend API call returns; a failed
            // call becomes null and ends the download with false below.
            val mediaResponse = runBlocking {
                apiInterface.getDownloadUrl(book.id, format.type!!.abbr).getOrNull()
            }
            val link = mediaResponse?.url ?: return false
            if (link.isEmpty()) return false
            // check if this is a resume attempt
            var resumeAttempt = destinationFile.exists()
            // Counts media bytes already on disk and later those received; it is also the cipher
            // offset and the start of the Range request.
            var size_read = 0L
            var header: EncryptedHeader? = null
            // Opening in "rw" mode creates the file when it is absent, so from here on the
            // destination exists even for a fresh download.
            outputStream = RandomAccessFile(destinationFile, "rw")
            if (resumeAttempt) {
                // the stored header is read from the file start; the downloaded data follows 100 header bytes
                val buf = ByteArray(52)
                // An empty file reads -1 and is treated as fresh, leaving size_read at 0.
                if (outputStream.read(buf, 0, buf.size) != -1) {
                    header = EncryptedHeader.parse(buf)
                    size_read = outputStream.length() - 100
                } else {
                    resumeAttempt = false
                }
            }
            // Example: a format size of 10,000,000 with 4,000,000 stored leaves 6,000,000 to
            // fetch; a fresh download needs the full format size.
            val toDownloadSize: Long = book.getFormatSize(format) - size_read
            // Free space is checked before any connection opens, so a full disk costs no network
            // traffic.
            if (destinationFile.freeSpace < toDownloadSize) {
                noSpaceLeft = true
                return false
            }
            // A complete stored file returns true without opening a connection. A fresh file of
            // unknown size (0) goes on to the request.
            if (resumeAttempt && toDownloadSize == 0L) { // book already downloaded
                progress = 100
                return true
            }
            // For a signed-in user whose book is not purchased no connection opens and result
            // stays false, although images and chapters were already requested.
            if (user.isAnonymous || book.isPurchased) {
                // The token and device id headers below are added only when those values are
                // present.
                val url = FirebasePerfUrlConnection.instrument(URL(link).openConnection()) as HttpURLConnection
                conn = url
                val appUtils = AppUtils
                conn.setRequestProperty("X-CLIENT-IDENTIFIER", "<client-identifier>")
                conn.setRequestProperty("X-APPSFLYER-UID", appUtils.token)
                conn.setRequestProperty("User-Agent", appUtils.userAgent)
                conn.setRequestProperty("X-FEATURES", "F_SHARD,FREE_BOOKS,V2_CATALOG,JWT_AUTH,SUB_ONEDAY,SHOW_UNPUBLISHED")
                user.accessToken?.let { conn.setRequestProperty("X-AUTH-TOKEN", it) }
                appUtils.key?.let { conn.setRequestProperty("X-DEVICE-ID", it) }
                if (resumeAttempt) {
                    // With 4,000,000 bytes stored this sends "bytes=4000000-", asking only for the
                    // rest of the file.
                    conn.addRequestProperty("Range", String.format(Locale.US, "bytes=%d-", size_read))
                }
                in_stream = BufferedInputStream(conn.inputStream)
                // contentLengthLong is available from API 24; older releases use the int value,
                // which is -1 when the length is unknown.
                val lengthOfFile = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    conn.contentLength.toLong()
                } else {
                    conn.contentLengthLong
                }
                // Without a length the catalogue size is used; with one, the stored part is added
                // back because a Range reply covers only the tail, e.g. 6,000,000 + 4,000,000 =
                // 10,000,000.
                val totalSize: Long = if (lengthOfFile == -1L) {
                    book.getFormatSize(format)
                } else {
                    lengthOfFile + size_read
                }

                // URLConnection reports 0 when the server sends no Last-Modified, and that 0 is
                // stored and compared like any other value.
                val lastModified = conn.lastModified
                val rawEtag = conn.getHeaderField("ETag")
                var etag = "57f1ed2f-3083900" // store some default etag rather than empty string
                if (!TextUtils.isEmpty(rawEtag)) {
                    // Surrounding quotes are stripped, so a quoted abc-12 becomes abc-12, the same
                    // form in which it is stored.
                    etag = rawEtag!!.replace("\"", "")
                }

                // Each format type maps to a fixed code kept in the header; any other type throws,
                // and the outer catch turns that into a false result.
                val formatCode = when (format.type) {
                    Type.M4B -> 170706246617784253L
                    Type.MP3 -> 5648473614539621551L
                    Type.HLS_BUNDLE -> 2332778754806927298L
                    Type.EPUB -> 8530420535871844662L
                    else -> throw IllegalArgumentException("Unknown format type: ${format.type}")
                }

                if (resumeAttempt) {
                    // The stored header is checked against the server's current size,
                    // Last-Modified, ETag and format code; a null header never matches.
                    resumeAttempt = header != null && header.matches(totalSize, lastModified, etag, formatCode)
                    if (!resumeAttempt) {
                        // The request asked only for the tail of the old version, so the partial
                        // copy is dropped and the next attempt starts from the beginning.
                        outputStream.close()
                        destinationFile.delete()
                        book.deleteDownloadedFiles(context, booksManager, prefUtils)
                        return false
                    }
                }
                var cipherNonce: Long
                // Reached for a fresh download and for an empty file found at the start.
                if (!resumeAttempt) {
                    // if there was a file in place, remove it
                    var hadFiles = false
                    // The handle is closed before the delete and reopened after
                    // deleteDownloadedFiles, so the header goes into a new empty file.
                    if (destinationFile.exists()) {
                        outputStream.close()
                        destinationFile.delete()
                        hadFiles = true
                    }
                    // remove other files
                    book.deleteDownloadedFiles(context, booksManager, prefUtils)
                    if (hadFiles) {
                        outputStream = RandomAccessFile(destinationFile, "rw")
                    }
                    // save (encrypted) header
                    cipherNonce = SecureRandom().nextLong()
                    val h = EncryptedHeader()
                    h.format = formatCode
                    h.nonce = cipherNonce
                    h.size = totalSize
                    h.lastModified = lastModified
                    h.etag = etag
                    // The plain header comes first, then an encrypted block built from keys
                    // derived for this book and user and from the new-encryption preference.
                    outputStream.write(h.toBytes())
                    outputStream.write(h.toEncryptedBlock(
                        appUtils.deriveAesKey(bookId, prefUtils, user),
                        appUtils.deriveIv(bookId, prefUtils, user),
                        prefUtils.isNewEncryption())
                    )
                } else {
                    // On resume the nonce comes from the stored header and writing continues at
                    // the end of the file.
                    cipherNonce = header!!.nonce
                    outputStream.seek(outputStream.length())
                }
                // Data moves in 4096-byte chunks; cur_data receives the encrypted copy of each
                // chunk.
                val buffer = ByteArray(4096)
                val cur_data = ByteArray(4096)
                var counter = 0
                // stream cipher positioned at the already downloaded offset
                val cryptAes = StreamCipher(1, appUtils.deriveAesKey(book.id, prefUtils, user), cipherNonce, size_read)
                while (true) {
                    val read = in_stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    // Only the first read bytes are processed and written, so a short final read
                    // adds no padding.
                    cryptAes.process(buffer, 0, read, cur_data, 0)
                    outputStream.write(cur_data, 0, read)
                    size_read += read.toLong()
                    // Example: 2,500,000 of 10,000,000 bytes gives 25.
                    progress = ((size_read.toDouble() / totalSize) * 100).toInt()
                    // Progress is published and cancellation checked only once every 30 reads, at
                    // most 122,880 bytes apart.
                    if (++counter < 30) {
                        continue
                    }
                    counter = 0
                    publishProgress(progress)
                    if (isCancelled) {
                        // A cancelled download leaves its partial file, which the next run finds
                        // and tries to resume.
                        break
                    }
                }
                result = !isCancelled
            }
        } catch (ex: Exception) {
            // Any exception, including an IO error mid-stream, ends here with result false and the
            // partial file left on disk.
            LogUtils.logSevere(this, "Failed to download book: $ex")
        } finally {
            // Cleanup runs on every path, including the early returns above.
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
            try {
                in_stream?.close()
            } catch (ex: IOException) {
                LogUtils.logWarning(this, "Failed to close input stream: $ex")
            }

            conn?.disconnect()
        }
        return result
    }

    /**
     * Sends the final result, book id and last progress as one local broadcast on the main thread.
     */
    protected fun deliverResult(result: Boolean) {
        val broadcastIntent = Intent(DOWNLOADER_FINISHED)
        broadcastIntent.putExtra(DOWNLOADER_RESULT, result)
        broadcastIntent.putExtra(DOWNLOADER_BOOKID, bookId)
        broadcastIntent.putExtra(DOWNLOADER_PROGRESS, progress)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
        if (noSpaceLeft) {
            Toast.makeText(context, StringResources.no_space_left, Toast.LENGTH_SHORT).show()
        }
    }

    protected fun reportProgress(vararg values: Int?) {
        if (values.isEmpty()) {
            return
        }
        // A null first value sends nothing.
        val value = values.firstOrNull() ?: return
        val broadcastIntent = Intent(DOWNLOADER_PROGRESSUPDATE)
        broadcastIntent.putExtra(DOWNLOADER_BOOKID, bookId)
        broadcastIntent.putExtra(DOWNLOADER_PROGRESS, value)
        LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent)
    }

    override fun onPostExecute(result: Boolean?) {
        // downloadBook always returns a non-null Boolean, so the result passed in here is not
        // null.
        deliverResult(result!!)
    }

    override fun onProgressUpdate(vararg values: Int?) {
        // Runs on the main thread for each publishProgress call made in downloadBook.
        reportProgress(*values)
    }

    /**
     * Action names and extra keys used by both broadcasts; receivers must register for the same
     * strings.
     */
    companion object {
        // broadcast
        const val DOWNLOADER_FINISHED = "dlmgr.finished"
        const val DOWNLOADER_RESULT = "dlmgr.dlst"
        const val DOWNLOADER_BOOKID = "dlmgr.bookid"
        const val DOWNLOADER_PROGRESS = "dlmgr.progress"
        const val DOWNLOADER_PROGRESSUPDATE = "dlmgr.dlprgrsch"
    }
}
