/*
 * Builds Media3 playback items for one book and turns them back into media sources for the player.
 * createMediaItem picks either a downloaded file, whose format is stored in the item's metadata
 * extras, or a stream URL fetched from the API. The player then passes that item to
 * createMediaSource, which reads the "downloaded" extra and builds either a local decrypting
 * source or a cached HTTP HLS source. The URL list and retry counter persist across calls, so each
 * createMediaItem call after a playback error moves to the next URL and reports the retry. Any
 * failure while building a source goes to failureListener and is then rethrown.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.annotation.OptIn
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
import androidx.media3.exoplayer.upstream.CmcdConfiguration
import androidx.media3.exoplayer.upstream.LoadErrorHandlingPolicy
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.player.stream.BrokenHlsException
import com.zenvivex.mirelia.infrastructure.player.stream.BrokenM4BException
import com.zenvivex.mirelia.infrastructure.player.stream.EmptyStreamSourceException
import com.zenvivex.mirelia.infrastructure.player.stream.MissingMediaItemParamsException
import com.zenvivex.mirelia.infrastructure.player.stream.NullDownloadedFormatException
import com.zenvivex.mirelia.infrastructure.storage.a_2
import com.zenvivex.mirelia.infrastructure.utils.l_2
import com.zenvivex.mirelia.infrastructure.utils.t_2
import com.zenvivex.mirelia.infrastructure.utils.y
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import javax.inject.Named
import okhttp3.z
import ru.mirelia.exoplayer.hlsbundle.ByteChannelDataSourceFactory
import ru.mirelia.exoplayer.hlsbundle.HlsBundleByteChannelDataSourceFactory

/**
 * The book, the download and ads flags, the event listener, the handler and the failure callback
 * come in per instance through assisted injection; the other dependencies are injected.
 */
@OptIn(UnstableApi::class)
class ContentLoader @AssistedInject constructor(
    private val booksManager: a_2,
    private val prefUtils: l_2,
    private val user: User,
    @Named private val okHttpClient: z,
    private val apiInterface: ApiInterface,
    private val cache: Cache,
    @Assisted private val book: Book,
    @Assisted private val isDownloaded: Boolean,
    @Assisted private val isAdsMode: Boolean,
    @ApplicationContext private val context: Context,
    private val trackingUtils: t_2,
    @Assisted private val mediaSourceEventListener: MediaSourceEventListener,
    @Assisted private val handler: Handler,
    @Assisted private val failureListener: FailureListener
) : MediaSource.Factory {

    /**
     * Host of the last stream URL handed out, or null before the first streamed item; it is sent
     * with each retry report.
     */
    private var lastHost: String? = null
    /**
     * The primary URL comes first, then the alternates. Only fetchUrls fills this list, and an
     * empty list means no fetch has succeeded yet.
     */
    private val streamUrls: MutableList<String> = mutableListOf()
    /**
     * Starts at -1, so the first increment in createMediaItem yields 0, which counts as a first
     * attempt and is not reported. fetchUrls resets it to -1.
     */
    private var retryCounts = -1

    /**
     * Reads back the format that createMediaItem stored in the extras. If the book file exists, it
     * is decrypted according to its type; otherwise the legacy plain HLS playlist is read from
     * disk.
     */
    private fun createLocalMediaSource(mediaItem: MediaItem): MediaSource {
        // API 33 and later use the typed getSerializable. Older versions use the untyped call with
        // a safe cast, so a value of the wrong type becomes null rather than throwing.
        val format =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                mediaItem
                    .mediaMetadata
                    .extras
                    ?.getSerializable(
                        METADATA_EXTRAS_FORMAT,
                        Book.DownloadableFormat::class.java
                    )
            } else {
                mediaItem
                    .mediaMetadata
                    .extras
                    ?.getSerializable(
                        METADATA_EXTRAS_FORMAT
                    ) as? Book.DownloadableFormat?
            }

        // A missing extras bundle or a missing key ends here too; createMediaSource then reports
        // the exception to failureListener.
        if (format == null) {
            throw NullDownloadedFormatException()
        }
        val file = book.x(format, context, booksManager, prefUtils)
        if (file.exists()) {
            // Only HLS_BUNDLE takes the bundle path; every other format type is opened as an M4B
            // file.
            return if (format.b() == Book.DownloadableFormat.Type.HLS_BUNDLE) {
                try {
                    encryptedHlsBundleMediaSource(file, mediaItem)
                } catch (e: BrokenHlsException) {
                    // book.T runs before the exception is rethrown, so the caller still receives
                    // BrokenHlsException.
                    book.T(context, booksManager, prefUtils)
                    throw e
                }
            } else {
                try {
                    encryptedM4bMediaSource(file, mediaItem)
                } catch (e: BrokenM4BException) {
                    book.T(context, booksManager, prefUtils)
                    throw e
                }
            }
        } else {
            // This matches the legacy item from createMediaItem, whose URI is an absolute path to
            // fileList.m3u8. Chunkless preparation lets the HLS source prepare from the playlist
            // alone, without loading segments first.
            return HlsMediaSource.Factory(FileDataSource.Factory())
                .setAllowChunklessPreparation(true).createMediaSource(mediaItem)
        }
    }

    /**
     * Optional headers are added only when their value is non-null. Requests go through a
     * CacheDataSource over the shared cache, so segments already cached are not downloaded again.
     */
    private fun createStreamMediaSource(mediaItem: MediaItem): MediaSource {
        val okHttpDataSourceFactory = OkHttpDataSource.Factory(okHttpClient)
        val headers =
            mutableMapOf(
                "X-CLIENT-IDENTIFIER" to "pateclone_freebooks_android",
                "User-Agent" to y.x(),
                "X-FEATURES" to
                        "F_SHARD,FREE_BOOKS,V2_CATALOG,JWT_AUTH,SUB_ONEDAY,SHOW_UNPUBLISHED"
            )
        y.l()?.let {
            headers["X-APPSFLYER-UID"] = it
        }
        prefUtils.e()?.let {
            headers["X-AUTH-TOKEN"] = it
        }
        prefUtils.f()?.let {
            headers["X-AD-TOKEN"] = it
        }
        y.n()?.let {
            headers["X-DEVICE-ID"] = it
        }
        okHttpDataSourceFactory.setUserAgent(y.x())
        okHttpDataSourceFactory.setDefaultRequestProperties(headers)
        val stirdCacheDataSourceFactory = CacheDataSource.Factory()
        stirdCacheDataSourceFactory.setCache(cache)
        stirdCacheDataSourceFactory.setUpstreamDataSourceFactory(okHttpDataSourceFactory)
        return HlsMediaSource.Factory(stirdCacheDataSourceFactory)
            .apply { setAllowChunklessPreparation(true) }
            .createMediaSource(mediaItem)
    }

    /**
     * The file is opened read-only just to parse its header with y.O, and use closes it before the
     * data source is built. Any exception during that read, including IO errors, becomes
     * BrokenHlsException.
     */
    private fun encryptedHlsBundleMediaSource(file: File, mediaItem: MediaItem): MediaSource {
        val streamSource = try {
            RandomAccessFile(file, "r").use {
                y.O(s8.c_2(it), book, user, prefUtils)
            }
        } catch (e: Exception) {
            throw BrokenHlsException()
        }
        // The cipher argument combines y.p of book.v() with the parsed header's h(). The M4B path
        // derives it in exactly the same way.
        val dataSourceFactory =
            HlsBundleByteChannelDataSourceFactory.cipheredHlsBundleDataSource(
                file,
                t8.b_2
                    .a_2(y.p(book.v(), prefUtils, user), streamSource.h()),
                100
            )
        return HlsMediaSource.Factory(dataSourceFactory)
            .setAllowChunklessPreparation(true)
            .createMediaSource(mediaItem)
    }

    /**
     * Same header read and cipher setup as the bundle path, but the whole file plays as one
     * progressive stream.
     */
    private fun encryptedM4bMediaSource(file: File, mediaItem: MediaItem): MediaSource {
        val streamSource = try {
            RandomAccessFile(file, "r").use {
                y.O(s8.c_2(it), book, user, prefUtils)
            }
        } catch (e: Exception) {
            throw BrokenM4BException()
        }
        val dataSourceFactory =
            ByteChannelDataSourceFactory.cipheredFileDataSource(
                file,
                t8.b_2
                    .a_2(y.p(book.v(), prefUtils, user), streamSource.h()),
                100
            )
        return ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
    }

    /**
     * Mode is chosen by the first matching rule. For example, if book.P() is true, "hls" is used
     * even when isAdsMode is set, and "ad" is used only when neither of the first two rules holds.
     */
    private suspend fun fetchUrls() {
        val mapiStreamMode =
            when {
                book.P() || user.w() -> "hls"
                book.N() -> "free"
                isAdsMode -> "ad"
                else -> "preview"
            }
        val streamUrlsResponse =
            apiInterface.S(book.v(), mapiStreamMode)
        // A failed result is rethrown as EmptyStreamSourceException, carrying the underlying
        // message or "No response".
        val streamUrlsData = streamUrlsResponse.getOrNull()
            ?: throw EmptyStreamSourceException(
                streamUrlsResponse.exceptionOrNull()?.localizedMessage
                    ?: "No response"
            )
        // The URL counts only when d() is true. Otherwise it is treated like an empty string and
        // triggers the same error.
        val streamingUrl =
            if (streamUrlsData.d()) {
                streamUrlsData.f()
            } else {
                null
            }
        if (streamingUrl.isNullOrEmpty()) {
            throw EmptyStreamSourceException("Empty stream source")
        }
        // State is reset only after the primary URL has been validated, so a failed fetch keeps
        // the previous list and counter.
        retryCounts = -1
        streamUrls.clear()
        streamUrls.add(streamingUrl)
        // Alternates are appended after the primary; for example, primary P with alternates [A, B]
        // gives [P, A, B].
        val alternateUrls = streamUrlsData.e()
        if (alternateUrls.isNullOrEmpty().not()) {
            streamUrls.addAll(alternateUrls!!)
        }
    }

    /**
     * Returns null if the cover file is missing or cannot be decoded; otherwise the cover is
     * re-encoded as JPEG at quality 80.
     */
    private fun loadArtworkData(): ByteArray? {
        val bitmap = BitmapFactory.decodeFile(book.y(context, booksManager, prefUtils).absolutePath)
            ?: return null
        val stream = ByteArrayOutputStream()
        return stream.use {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)
            stream.toByteArray()
        }
    }

    /**
     * Downloaded books return early and never touch the stream URL state. playerException is used
     * only in the retry report.
     */
    suspend fun createMediaItem(playerException: PlaybackException?): MediaItem {
        if (isDownloaded) {
            val format =
                book.s(context, booksManager, prefUtils)
                    ?: throw NullDownloadedFormatException()
            val bookFile = book.x(format, context, booksManager, prefUtils)
            return if (bookFile.exists()) {
                if (format.b() == Book.DownloadableFormat.Type.HLS_BUNDLE) {
                    // The URI is just the playlist name; createLocalMediaSource finds the bundle
                    // file again from the stored format.
                    createMediaItem("fileList.m3u8", format = format, downloaded = true)
                } else {
                    // M4B items carry no real location; the file is found again from the stored
                    // format.
                    createMediaItem(uri = Uri.EMPTY, format = format, downloaded = true)
                }
            } else {
                // If the file for the format is missing, the item points at fileList.m3u8 in
                // book.p's directory and is marked legacy.
                createMediaItem(
                    File(book.p(context, booksManager, prefUtils), "fileList.m3u8").absolutePath,
                    format = format,
                    downloaded = true,
                    legacy = true
                )
            }
        }
        // URLs are fetched only on the first streamed request or after a failed fetch; later calls
        // reuse the list.
        if (streamUrls.isEmpty()) {
            fetchUrls()
        }
        if (streamUrls.isEmpty()) {
            throw EmptyStreamSourceException("Stream urls is empty")
        }
        // Every call after the first one for the fetched urls is a retry and gets reported
        retryCounts++
        if (retryCounts > 0) {
            // For example, with [P, A, B], the first call uses P with no report, the second
            // reports P's host and uses A, and the fourth wraps back to P.
            trackingUtils.X(
                book.v(),
                playerException?.localizedMessage,
                lastHost
            )
        }
        // The primary url from fetchUrls is used first, and each retry moves on to the next url,
        // wrapping back to the primary after the last one. lastHost keeps its host so the next
        // retry report names the host that was used last.
        val streamUrl = streamUrls[retryCounts % streamUrls.size]
        lastHost = Uri.parse(streamUrl).host
        return createMediaItem(streamUrl, downloaded = false)
    }

    /**
     * A missing "downloaded" flag defaults to false, so the item is streamed. Every built source
     * gets the event listener on the given handler.
     */
    override fun createMediaSource(mediaItem: MediaItem): MediaSource {
        try {
            val extras =
                mediaItem.mediaMetadata.extras
                    ?: throw MissingMediaItemParamsException()
            val mediaSource =
                if (extras.getBoolean(METADATA_EXTRAS_DOWNLOADED, false)) {
                    createLocalMediaSource(mediaItem)
                } else {
                    createStreamMediaSource(mediaItem)
                }
            mediaSource.addEventListener(handler, mediaSourceEventListener)
            return mediaSource
        } catch (t: Throwable) {
            // The listener sees every failure, including missing extras, before the exception
            // reaches the player.
            failureListener.onError(t)
            throw t
        }
    }

    /**
     * Becomes true after the first successful fetch and stays true, since fetchUrls refills the
     * list right after clearing it.
     */
    fun isAlternativeStreamAvailable(): Boolean = streamUrls.isNotEmpty()

    /**
     * This setter, setLoadErrorHandlingPolicy and setCmcdConfigurationFactory ignore their
     * argument and return this factory unchanged.
     */
    override fun setDrmSessionManagerProvider(drmSessionManagerProvider: DrmSessionManagerProvider): MediaSource.Factory = this

    /**
     * Whatever the declared type, createMediaSource builds only HLS or progressive sources.
     */
    override fun getSupportedTypes(): IntArray =
        intArrayOf(
            C.CONTENT_TYPE_DASH,
            C.CONTENT_TYPE_SS,
            C.CONTENT_TYPE_HLS,
            C.CONTENT_TYPE_RTSP,
            C.CONTENT_TYPE_OTHER
        )

    override fun setLoadErrorHandlingPolicy(loadErrorHandlingPolicy: LoadErrorHandlingPolicy): MediaSource.Factory = this

    /**
     * url takes precedence over uri. The extras record which one was given, plus format, legacy
     * and downloaded, which createMediaSource and createLocalMediaSource read back. Artwork is
     * read from disk on every call.
     */
    private fun createMediaItem(
        url: String? = null,
        uri: Uri? = null,
        format: Book.DownloadableFormat? = null,
        legacy: Boolean = false,
        downloaded: Boolean
    ): MediaItem {
        val metadataBuilder =
            MediaMetadata.Builder()
                .setTitle(book.K())
                .setArtist(book.h(context))

        val mediaItem =
            when {
                url != null -> MediaItem.fromUri(url)
                uri != null -> MediaItem.fromUri(uri)
                else -> throw IllegalArgumentException("Both url and uri are null")
            }

        metadataBuilder
            .setExtras(
                Bundle().apply {
                    url?.let { putString(METADATA_EXTRAS_URL, it) }
                    uri?.let { putString(METADATA_EXTRAS_URI, it.toString()) }
                    format?.let { putSerializable(METADATA_EXTRAS_FORMAT, it) }
                    putBoolean(METADATA_EXTRAS_LEGACY, legacy)
                    putBoolean(METADATA_EXTRAS_DOWNLOADED, downloaded)
                }
            )
            .setArtworkData(loadArtworkData(), MediaMetadata.PICTURE_TYPE_FRONT_COVER)
        return mediaItem
            .buildUpon()
            .setMediaMetadata(metadataBuilder.build())
            .build()
    }

    override fun setCmcdConfigurationFactory(factory: CmcdConfiguration.Factory): MediaSource.Factory {
        return this
    }

    /**
     * Invoked by createMediaSource with the failure before it is rethrown.
     */
    interface FailureListener {

        fun onError(t: Throwable)
    }

    companion object {

        /**
         * These keys are shared by the code that writes the extras and the code that reads them
         * back, so renaming one breaks the read.
         */
        private const val METADATA_EXTRAS_URL = "url"
        private const val METADATA_EXTRAS_FORMAT = "format"
        private const val METADATA_EXTRAS_LEGACY = "legacy"
        private const val METADATA_EXTRAS_URI = "uri"
        private const val METADATA_EXTRAS_DOWNLOADED = "downloaded"
    }
}
