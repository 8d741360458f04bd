/*
 * Builds Media3 media sources for one book, choosing between local downloaded files and a cached
 * HLS stream. resolveMediaItem runs first and packs that choice into the MediaItem's metadata
 * extras ("downloaded", "format", "url", "uri", "legacy"). createMediaSource later reads those
 * extras back to pick the source type. Downloaded files are decrypted with an IV from the file
 * header and a key from AppUtils.deriveAesKey, while streams go through OkHttp with app headers
 * behind the shared Cache. Stream URLs are fetched once and then rotated on each later resolve,
 * tracked in the mutable streamUrls, retryCount and lastHost fields.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.FileDataSource
import androidx.media3.datasource.cache.Cache
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.drm.DrmSessionManagerProvider
import androidx.media3.exoplayer.hls.HlsMediaSource
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import cipher.Decryptor
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.player.stream.BrokenHlsException
import com.zenvivex.mirelia.infrastructure.player.stream.BrokenM4BException
import com.zenvivex.mirelia.infrastructure.player.stream.EmptyStreamSourceException
import com.zenvivex.mirelia.infrastructure.player.stream.MissingMediaItemParamsException
import com.zenvivex.mirelia.infrastructure.player.stream.NullDownloadedFormatException
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import decrypt.EncryptedHlsDataSourceFactory
import decrypt.EncryptedM4bDataSourceFactory
import okhttp3.OkHttpClient
import source.RandomAccessDataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile

/**
 * isDownloaded is consulted only by resolveMediaItem; createMediaSource decides per item from the
 * "downloaded" extra instead.
 */
@OptIn(UnstableApi::class)
class CachingMediaSourceFactory(
    private val booksManager: ProgressSync,
    private val prefUtils: PrefUtils,
    private val user: User,
    private val okHttpClient: OkHttpClient,
    private val apiInterface: ApiInterface,
    private val cache: Cache,
    private val book: Book,
    private val isDownloaded: Boolean,
    private val adsEnabled: Boolean,
    private val context: Context,
    private val trackingUtils: TrackingUtils,
    private val mediaSourceEventListener: MediaSourceEventListener,
    private val handler: Handler,
    private val failureListener: MediaSourceFailureListener,
) : MediaSource.Factory {

    /**
     * Holds the primary URL first, then any alternatives. It is filled only by fetchStreamUrls and
     * read in rotation by resolveMediaItem.
     */
    private val streamUrls = ArrayList<String>()
    /**
     * Starts at -1 so the first pre-increment yields index 0 and no switch is logged; with two
     * URLs, successive resolves use indices 0, 1, 0, 1.
     */
    private var retryCount = -1
    /**
     * Host of the URL handed out last, sent with the next stream-switch event so the log names the
     * host being left.
     */
    private var lastHost: String? = null

    /**
     * Receives any error thrown while building a source, before that error is rethrown to the
     * player.
     */
    fun interface MediaSourceFailureListener {
        fun onError(error: Throwable)
    }

    /**
     * An item without metadata extras fails with MissingMediaItemParamsException. Any Throwable is
     * reported to failureListener and then rethrown, so the caller still sees the failure.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        return try {
            val extras = mediaItem.mediaMetadata.extras
                ?: throw MissingMediaItemParamsException()

            val mediaSource = if (extras.getBoolean("downloaded", false)) {
                createDownloadedSource(mediaItem)
            } else {
                createStreamingSource(mediaItem)
            }

            // Every source built here reports its load events to the shared listener on the
            // handler's thread.
            mediaSource.addEventListener(handler, mediaSourceEventListener)
            mediaSource
        } catch (e: Throwable) {
            failureListener.onError(e)
            throw e
        }
    }

    /**
     * The given policy is not kept; the factory returns itself unchanged, and the DRM provider
     * below is handled the same way.
     */
    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory = this

    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory = this

    /**
     * HLS covers streams and bundles; CONTENT_TYPE_OTHER covers the progressive M4B path.
     */
    override fun getSupportedTypes(): IntArray = intArrayOf(C.CONTENT_TYPE_HLS, C.CONTENT_TYPE_OTHER)

    /**
     * True once fetchStreamUrls has succeeded, because the list is only filled there and a
     * successful fetch always adds the primary URL.
     */
    fun hasStreamUrls(): Boolean = streamUrls.isNotEmpty()

    /**
     * Needs a "format" extra holding a Book.DownloadableFormat, else
     * NullDownloadedFormatException. If the format file exists, HLS_BUNDLE goes to
     * createHlsFromFile and every other type to createM4bSource; otherwise an unencrypted HLS
     * playlist is played straight from disk.
     */
    private fun createDownloadedSource(mediaItem: MediaItem): MediaSource {
        val extras = mediaItem.mediaMetadata.extras
        // Android 13 added the typed getSerializable overload; older versions use the untyped call
        // with a safe cast, which gives null for a wrong type.
        val format = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            extras?.getSerializable("format", Book.DownloadableFormat::class.java)
        } else {
            @Suppress("DEPRECATION")
            extras?.getSerializable("format") as? Book.DownloadableFormat
        } ?: throw NullDownloadedFormatException()

        val file = book.getFormatFile(format, context, booksManager, prefUtils)

        if (file.exists()) {
            return when (format.type) {
                Book.DownloadableFormat.Type.HLS_BUNDLE -> {
                    try {
                        createHlsFromFile(file, mediaItem)
                    } catch (e: BrokenHlsException) {
                        // An unreadable header leads to book.deleteBook before the error
                        // propagates; the M4B branch below does the same with BrokenM4BException.
                        book.deleteBook(context, booksManager, prefUtils)
                        throw e
                    }
                }
                else -> {
                    try {
                        createM4bSource(file, mediaItem)
                    } catch (e: BrokenM4BException) {
                        book.deleteBook(context, booksManager, prefUtils)
                        throw e
                    }
                }
            }
        } else {
            // No encrypted file: play the unencrypted HLS bundle from local files
            return HlsMediaSource.Factory(FileDataSource.Factory())
                .setAllowChunklessPreparation(true)
                .createMediaSource(mediaItem)
        }
    }

    /**
     * Reads the IV from the encrypted file's header, then builds an HLS source over a data source
     * factory created for this file with the derived key and IV. Any exception while reading the
     * header becomes BrokenHlsException, which createDownloadedSource catches. The
     * RandomAccessFile is closed by use before the factory is created, so the factory is given the
     * File, not this handle.
     */
    private fun createHlsFromFile(file: File, mediaItem: MediaItem): MediaSource {
        val iv = try {
            RandomAccessFile(file, "r").use { raf ->
                AppUtils.readEncryptedHeader(
                    RandomAccessDataSource(raf),
                    book,
                    user,
                    prefUtils
                ).iv
            }
        } catch (e: Exception) {
            throw BrokenHlsException()
        }

        val dataSourceFactory = EncryptedHlsDataSourceFactory.create(
            file,
            Decryptor.DecryptionConfig(
                AppUtils.deriveAesKey(book.id, prefUtils, user),
                iv
            ),
            100
        )

        return HlsMediaSource.Factory(dataSourceFactory)
            .setAllowChunklessPreparation(true)
            .createMediaSource(mediaItem)
    }

    /**
     * Same header step as createHlsFromFile, but failures become BrokenM4BException and the result
     * is a progressive source, since the M4B is one file rather than a playlist.
     */
    private fun createM4bSource(file: File, mediaItem: MediaItem): MediaSource {
        val iv = try {
            RandomAccessFile(file, "r").use { raf ->
                AppUtils.readEncryptedHeader(
                    RandomAccessDataSource(raf),
                    book,
                    user,
                    prefUtils
                ).iv
            }
        } catch (e: Exception) {
            throw BrokenM4BException()
        }

        val dataSourceFactory = EncryptedM4bDataSourceFactory.create(
            file,
            Decryptor.DecryptionConfig(
                AppUtils.deriveAesKey(book.id, prefUtils, user),
                iv
            ),
            100
        )

        return ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(mediaItem)
    }

    /**
     * Streams over OkHttp with fixed and per-user headers, through CacheDataSource, so data
     * already in the shared cache is read from it and the rest is fetched upstream and written to
     * it.
     */
    private fun createStreamingSource(mediaItem: MediaItem): MediaSource {
        val okHttpDataSourceFactory = OkHttpDataSource.Factory(okHttpClient)
        val headers = mutableMapOf<String, String>().apply {
            put("X-CLIENT-IDENTIFIER", "YOUR_CLIENT_IDENTIFIER")
            put("User-Agent", AppUtils.userAgent)
            put(
                "X-FEATURES",
                listOf(
                    "F_SHARD",
                    "FREE_BOOKS",
                    "V2_CATALOG",
                    "JWT_AUTH",
                    "SUB_ONEDAY",
                    "SHOW_UNPUBLISHED"
                ).joinToString(",")
            )
            // These four headers are added only when their value is non-null, so a missing token
            // leaves the header out instead of sending an empty value.
            AppUtils.token?.let { put("X-APPSFLYER-UID", it) }
            prefUtils.accessToken?.let { put("X-AUTH-TOKEN", it) }
            prefUtils.v2Token?.let { put("X-AD-TOKEN", it) }
            AppUtils.key?.let { put("X-DEVICE-ID", it) }
        }

        okHttpDataSourceFactory.setUserAgent(AppUtils.userAgent)
        // Default request properties apply to every request made by this factory, playlist and
        // segments alike.
        okHttpDataSourceFactory.setDefaultRequestProperties(headers)

        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(okHttpDataSourceFactory)

        return HlsMediaSource.Factory(cacheDataSourceFactory)
            .setAllowChunklessPreparation(true)
            .createMediaSource(mediaItem)
    }

    /**
     * Picks the stream type by priority: purchased or anonymous gives "hls", else an active free
     * period gives "free", else ads give "ad", else "preview". For example, an unpurchased book
     * outside its free period with ads off gets "preview".
     */
    private suspend fun fetchStreamUrls() {
        val streamType = if (book.isPurchased || user.isAnonymous) {
            "hls"
        } else if (book.isFreePeriodActive()) {
            "free"
        } else if (adsEnabled) {
            "ad"
        } else {
            "preview"
        }

        val result = apiInterface.getStreamUrl(book.id, streamType)
        // getStreamUrl returns a Result; a failure becomes EmptyStreamSourceException carrying
        // that failure's message, or "No response" when it has none.
        val response = result.getOrNull()
            ?: throw EmptyStreamSourceException(result.exceptionOrNull()?.localizedMessage ?: "No response")

        // An unsuccessful response is treated the same as an empty URL.
        val streamSource = if (response.success) response.url else null
        if (streamSource.isNullOrEmpty()) {
            throw EmptyStreamSourceException("Empty stream source")
        }

        // Resetting to -1 makes the next resolve start at the primary URL without logging a
        // switch. Alternatives follow the primary in the order received.
        retryCount = -1
        streamUrls.clear()
        streamUrls.add(streamSource)
        response.alternativeUrls?.let {
            if (it.isNotEmpty()) streamUrls.addAll(it)
        }
    }

    /**
     * For downloads, returns an item pointing at local data without any network call, and the
     * error is not used. For streams, fetches URLs if none are held, then hands out the next URL
     * in turn; the error only feeds the switch log.
     */
    suspend fun resolveMediaItem(error: PlaybackException?): MediaItem {
        if (isDownloaded) {
            val format = book.findDownloadedFormat(context, booksManager, prefUtils)
                ?: throw NullDownloadedFormatException()

            val file = book.getFormatFile(format, context, booksManager, prefUtils)

            // With the encrypted file present, HLS_BUNDLE uses the relative name "fileList.m3u8",
            // and other formats use Uri.EMPTY because createM4bSource opens the format file rather
            // than the item's URI.
            return if (file.exists()) {
                when (format.type) {
                    Book.DownloadableFormat.Type.HLS_BUNDLE ->
                        buildMediaItem(
                            url = "fileList.m3u8",
                            uri = null,
                            format = format,
                            legacy = false,
                            downloaded = true
                        )
                    else -> buildMediaItem(
                        url = null,
                        uri = Uri.EMPTY,
                        format = format,
                        legacy = false,
                        downloaded = true
                    )
                }
            } else {
                // With no encrypted file, the item points at the plain playlist's absolute path in
                // the book directory and is marked legacy; createDownloadedSource then plays it
                // through FileDataSource.
                val bundleDir = book.getBookDir(context, booksManager, prefUtils)
                val localHls = File(bundleDir, "fileList.m3u8")
                buildMediaItem(
                    url = localHls.absolutePath,
                    uri = null,
                    format = format,
                    legacy = true,
                    downloaded = true
                )
            }
        }

        if (streamUrls.isEmpty()) {
            fetchStreamUrls()
        }

        if (streamUrls.isEmpty()) throw EmptyStreamSourceException("Stream urls is empty")

        // Every call after the first one is reported as a stream switch
        if (++retryCount > 0) {
            trackingUtils.logStreamSwitched(book.id, error?.localizedMessage, lastHost)
        }

        // Wraps around the list: with three URLs, retryCount 3 maps to 3 % 3 = 0, the primary URL
        // again.
        val url = streamUrls[retryCount % streamUrls.size]
        lastHost = Uri.parse(url).host
        return buildMediaItem(
            url = url,
            uri = null,
            format = null,
            legacy = false,
            downloaded = false
        )
    }

    /**
     * url wins over uri when both are given, and having neither throws IllegalArgumentException.
     * Only non-null url, uri and format go into the extras, while legacy and downloaded are always
     * written, so createMediaSource can read "downloaded" from any item built here.
     */
    private fun buildMediaItem(
        url: String?,
        uri: Uri?,
        format: Book.DownloadableFormat?,
        legacy: Boolean,
        downloaded: Boolean
    ): MediaItem {
        val metadataBuilder = MediaMetadata.Builder()
            .setTitle(book.title)
            .setArtist(book.getAuthorNames(context))

        val mediaItem = when {
            url != null -> MediaItem.fromUri(url)
            uri != null -> MediaItem.fromUri(uri)
            else -> throw IllegalArgumentException("Both url and uri are null")
        }

        val extras = Bundle().apply {
            url?.let { putString("url", it) }
            uri?.toString()?.let { putString("uri", it) }
            format?.let { putSerializable("format", it) }
            putBoolean("legacy", legacy)
            putBoolean("downloaded", downloaded)
        }

        metadataBuilder.setExtras(extras)
        // Artwork is null when no cover can be decoded.
        metadataBuilder.setArtworkData(loadCoverBytes(), MediaMetadata.PICTURE_TYPE_FRONT_COVER)

        return mediaItem.buildUpon()
            .setMediaMetadata(metadataBuilder.build())
            .build()
    }

    /**
     * Decodes the cover file and re-encodes it as JPEG at quality 80. Returns null when
     * BitmapFactory cannot decode the file, which includes a file that is absent.
     */
    private fun loadCoverBytes(): ByteArray? {
        val file = book.getNcoverFile(context, booksManager, prefUtils)
        val bitmap = BitmapFactory.decodeFile(file.absolutePath) ?: return null
        return ByteArrayOutputStream().use { stream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
            stream.toByteArray()
        }
    }
}
