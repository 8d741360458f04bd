/*
 * Runs playback of one book through a lazily built chain: media source factory, ExoPlayer,
 * MediaSession, then a MediaController, each created on first use of the next. Playback starts in
 * handleRetry, which lets one token request run at a time and then hands the result to loadTokens;
 * preparePlayback resolves the media item, swaps it into the player and prepares it. Events travel
 * over messageFlowOf, which two collectors started in init read: PlayerEventCollector, and a retry
 * collector that reruns handleRetry on RetryMessage. State and position go out as local
 * broadcasts, and release tears the chain down and cancels the coroutine scope last.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaController
import androidx.media3.session.MediaSession
import app.di.MediaSourceFactoryProvider
import app.resources.StringResources
import clock.Clock
import com.google.common.util.concurrent.ListenableFuture
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.player.stream.EmptyStreamSourceException
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Holds the ExoPlayer of one book, its MediaSession and a MediaController connected to it. The
 * receivers call in on the main thread; PlaybackController and PlayerService follow [getMessageFlow].
 */
@UnstableApi
class MediaPlaybackController(
    private val service: PlayerService,
    val book: Book,
    private val isOfflinePlayer: Boolean,
    val adsEnabled: Boolean,
    val context: Context,
    val apiInterface: ApiInterface,
    val trackingUtils: TrackingUtils,
    val user: User,
    val networkMonitor: network.NetworkHelper,
    val configHelper: AdsConfigManager,
    val prefUtils: PrefUtils,
    val adsManager: AdsManager,
    private val booksManager: ProgressSync,
    private val remoteConfig: RemoteConfigManager,
    private val remoteBooksDataSource: RemoteBooksDataSource,
) {
    /** Set by field injection right after construction (PlayerControllerMembersInjector). */
    lateinit var contentLoaderFactory: MediaSourceFactoryProvider

    /**
     * Messages sent on messageFlowOf; each subtype carries one event, and collectors tell them
     * apart by type.
     */
    abstract class PlayerMessage
    class PlayerSpeedMessage(val speed: Float) : PlayerMessage()
    class PlaybackProgressMessage(val progressMillis: Long) : PlayerMessage()
    class PlaybackEndMessage : PlayerMessage()
    class ResumeMessage(val isPlaying: Boolean) : PlayerMessage()
    class PlayingMessage(val isPlaying: Boolean) : PlayerMessage()
    class RetryMessage : PlayerMessage()

    /**
     * extraBufferCapacity 64 lets emit return without suspending while collectors lag by up to 64
     * messages; there is no replay, so a collector that starts later misses earlier messages.
     */
    val messageFlowOf = MutableSharedFlow<PlayerMessage>(extraBufferCapacity = 64)
    fun getMessageFlow(): SharedFlow<PlayerMessage> = messageFlowOf

    /**
     * Runs on the main thread; SupervisorJob keeps one failed launch from cancelling the others,
     * and release cancels the whole scope.
     */
    val playbackScopeOf = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * 5000 ms, the wait before an automatic retry in processError and reportErrorFor.
     */
    val retryDelay = TimeUnit.SECONDS.toMillis(5)
    /**
     * Set while a token request from handleRetry is running, so overlapping calls start only one.
     */
    val retryingFlag = AtomicBoolean(false)
    /**
     * Counts automatic retries in processError; the bound is checked there.
     */
    val retryCounter = AtomicInteger(0)
    val maxRetries = 2
    /** Milliseconds of buffered audio after which the player ad may show. */
    val retryCountLimit = TimeUnit.SECONDS.toMillis(30)
    /**
     * Any exception from the network check becomes a failed Result instead of being thrown.
     */
    val onlineState: Result<Boolean> get() = runCatching { networkMonitor.isNetworkAvailable(false) }
    /**
     * Holds the loop from createProgressTimer; release cancels it.
     */
    var progressTimer: Job? = null
    var resumeOnFocusGain = false
    var pausedByFocusLoss = false
    var isPlayingFlag = false
        private set
    /**
     * Last state handed in through handlePlaybackStateFor; updatePlaybackState reads this rather
     * than player.playbackState.
     */
    private var playbackStateCode = Player.STATE_IDLE
    /**
     * Null until setChaptersResponse is called; both chapter skips return without seeking while it
     * is null.
     */
    private var chapters: ChaptersListResponse? = null

    // Errors creating a source surface in preparePlayback (ExoPlayer creates it in setMediaItem).
    private val mediaSourceFactory by lazy {
        // Built on first use of player, so contentLoaderFactory must be injected before player is
        // touched, or reading the lateinit throws. Load errors reported by the factory go to the
        // tracker, logged as "Unknown error" when the exception carries no message.
        contentLoaderFactory.create(book, isOfflinePlayer, adsEnabled, MediaLoadListener(this),
            Handler(Looper.getMainLooper())) { e -> trackingUtils.logPlayerError(e.localizedMessage ?: "Unknown error", user, book.id) }
    }

    // ExoPlayer takes the audio focus itself (handleAudioFocus = true) and pauses when it is lost.
    val player: ExoPlayer by lazy {
        // setHandleAudioBecomingNoisy(false) keeps playback running when the audio output becomes
        // noisy, such as when headphones are unplugged. The listener is attached at build time, so
        // it sees events from the first one.
        ExoPlayer.Builder(context).setMediaSourceFactory(mediaSourceFactory)
            .setAudioAttributes(AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.AUDIO_CONTENT_TYPE_SPEECH).build(), true)
            .setHandleAudioBecomingNoisy(false).build()
            .also { it.addListener(PlayerListener(this)) }
    }
    val session: MediaSession by lazy {
        // System.nanoTime makes each session's id differ even when the same book is started again,
        // so a rebuilt controller never reuses an old session's id.
        MediaSession.Builder(context, player).setId("player_${book.id}_${System.nanoTime()}").build()
    }
    val controllerFuture: ListenableFuture<MediaController> by lazy {
        // Reading this property first builds the session and starts connecting; buildAsync returns
        // at once, and the future completes once the session accepts the controller.
        MediaController.Builder(context, session.token).buildAsync()
    }
    /** Keeps the position whenever the connected controller sees playback stop. */
    val controllerListener = object : Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            if (!isPlaying) savePlaybackPosition()
        }
    }

    init {
        // Both collectors receive every emission of the shared flow.
        playbackScopeOf.launch { messageFlowOf.collect(PlayerEventCollector(this@MediaPlaybackController)) }
        playbackScopeOf.launch {
            // Only RetryMessage is acted on here, and only while the network check reports a
            // connection; when offline the retry is dropped.
            messageFlowOf.collect { if (it is RetryMessage && networkMonitor.isNetworkAvailable(false)) handleRetry(false, null) }
        }
    }

    /**
     * The "player.play" path: fetch the ad token, then prepare and play. Once the book is prepared,
     * the play button's "player.play" toggles between play and pause.
     */
    fun handleRetryDefaults(playNow: Boolean = false) {
        // Resumes or pauses only when an item is loaded and the player is not idle; anything else
        // goes through a fresh token request and prepare.
        if (playNow && player.mediaItemCount > 0 && player.playbackState != Player.STATE_IDLE) togglePlayback(true)
        else handleRetry(playNow, null)
    }

    fun handleRetry(playNow: Boolean, error: PlaybackException?) {
        // Set before the guard, so a play request that arrives while a request is running still
        // starts playback once the book is prepared.
        if (playNow) player.playWhenReady = true
        // compareAndSet lets exactly one caller through; the others return here.
        if (!retryingFlag.compareAndSet(false, true)) return
        playbackScopeOf.launch {
            LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("playerTokensLoading"))
            // A downloaded book plays from its file: it needs no stream token, and plays offline.
            val tokenLoaded = isOfflinePlayer || runCatching { user.requestAdToken("player_service") }.getOrNull() ?: false
            // An exception from requestAdToken became false above instead of ending the coroutine.
            // The flag is cleared before loadTokens, so a call made during or after loadTokens can
            // start a new request.
            retryingFlag.set(false)
            loadTokens(tokenLoaded)
        }
    }

    suspend fun preparePlayback(keepPosition: Boolean, error: PlaybackException?) {
        try {
            val item = mediaSourceFactory.resolveMediaItem(error)
            // Read before setMediaItems replaces the items, so keepPosition can seek back to where
            // playback had reached.
            val position = player.currentPosition
            setMediaItems(item)
            if (keepPosition) player.seekTo(position)
            player.prepare()
        } catch (e: Throwable) {
            // Any failure here, including one from the factory, goes to handlePlayerError instead
            // of escaping the coroutine.
            handlePlayerError(e)
        }
    }

    fun applyMediaItems(mediaItem: MediaItem) {
        // The saved progress is in whole seconds, so 95 becomes a start position of 95000 ms. The
        // speed comes from preferences, so a new item keeps the user's speed.
        player.setMediaItem(mediaItem, TimeUnit.SECONDS.toMillis(booksManager.readPosition(book.id).toLong()))
        player.setPlaybackParameters(PlaybackParameters(prefUtils.speed))
    }

    suspend fun processError(e: Throwable, fatal: Boolean, message: String?) {
        // The caller's message wins; otherwise an empty stream gets its own text, and any other
        // error its own message, which may be null.
        val text = message ?: if (e is EmptyStreamSourceException) {
            context.getString(StringResources.stream_source_is_empty)
        } else e.localizedMessage
        trackingUtils.logPlayerError(text ?: "Unknown error", user, book.id)
        showErrorFor(text)
        // A few retries at most; reaching STATE_READY clears the count.
        if (!fatal && retryCounter.getAndIncrement() <= maxRetries) {
            // getAndIncrement compares the count before the increment: with maxRetries 2, counts
            // 0, 1 and 2 pass, so a fourth error in a row is only logged and shown. After the 5 s
            // wait, the retry is sent only if playback is still wanted.
            delay(retryDelay)
            if (player.playWhenReady) messageFlowOf.emit(RetryMessage())
        }
    }

    /** Retries the stream after a player error; [switchStream] retries at once, else after a delay. */
    fun reportErrorFor(error: PlaybackException, switchStream: Boolean) {
        trackingUtils.logPlayerError(error.localizedMessage ?: "Unknown error", user, book.id)
        playbackScopeOf.launch {
            // switchStream skips the 5 s wait. The error goes to preparePlayback, which passes it
            // to resolveMediaItem and keeps the current position.
            if (!switchStream) delay(retryDelay)
            preparePlayback(true, error)
        }
    }

    fun showErrorFor(message: String?) {
        // The state is refreshed and broadcast first, so the screens stop showing playback even
        // when there is no text to show.
        updatePlaybackState()
        // Posting to the main looper lets this be called from any thread; a null message shows no
        // toast.
        if (message != null) Handler(Looper.getMainLooper()).post {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }

    fun handlePlaybackStateFor(state: Int) {
        playbackStateCode = state
    }

    /** Broadcasts "playerStateChanged" with whether the book plays (or buffers to play). */
    fun updatePlaybackState() {
        // Both conditions are needed: playWhenReady alone stays true while loading or after an
        // error, and a ready state alone still holds while paused.
        isPlayingFlag = player.playWhenReady && (playbackStateCode == Player.STATE_READY || playbackStateCode == 6)
        // Copied into the static flag on PlayerService's companion.
        PlayerService.isPlaying = isPlayingFlag
        LocalBroadcastManager.getInstance(context)
            .sendBroadcast(Intent("playerStateChanged").putExtra("isPlaying", isPlayingFlag))
    }

    /** Broadcasts "playerPositionChanged" with the position in seconds. */
    fun refreshPlaybackState() {
        // Truncated to whole seconds, so 61999 ms is sent as 61.
        LocalBroadcastManager.getInstance(context).sendBroadcast(
            Intent("playerPositionChanged").putExtra("seconds", TimeUnit.MILLISECONDS.toSeconds(player.currentPosition))
        )
    }

    fun savePlaybackPosition() {
        // Truncated to whole seconds, so 61999 ms is stored as 61; the third value is the save
        // time in milliseconds.
        booksManager.saveProgress(book.id, TimeUnit.MILLISECONDS.toSeconds(player.currentPosition).toInt(), Clock().currentTimeMillis())
    }

    /** Ticks once a second while playing: PlaybackController counts each tick as a second listened. */
    fun createProgressTimer(): Job = playbackScopeOf.launch {
        // Stops only when cancelled, through progressTimer or release; the first tick comes one
        // second after launch.
        while (isActive) {
            delay(1000)
            reportPosition()
        }
    }

    /** ExoPlayer requests the focus itself on play (setAudioAttributes with handleAudioFocus). */
    fun requestAudioFocus() = Unit

    suspend fun onPlaybackEnded() {
        // playWhenReady is cleared first, so updatePlaybackState reports not playing before
        // collectors hear of the end.
        player.playWhenReady = false
        updatePlaybackState()
        messageFlowOf.emit(PlaybackEndMessage())
    }

    /**
     * Reports the wish to play, which stays true while buffering or after an error.
     */
    fun isPlayingNow(): Boolean = player.playWhenReady

    fun togglePlayback(clicked: Boolean) {
        // Pauses when playback is wanted; loads afresh when nothing is loaded or the player is
        // idle, with clicked deciding whether it then starts; otherwise resumes.
        if (player.playWhenReady) {
            player.pause()
        } else if (player.playbackState == Player.STATE_IDLE || player.mediaItemCount == 0) {
            handleRetry(clicked, null)
        } else {
            player.play()
        }
        updatePlaybackState()
        // launch is needed because emit suspends; the message carries playWhenReady as it is after
        // the change.
        playbackScopeOf.launch { messageFlowOf.emit(ResumeMessage(player.playWhenReady)) }
    }

    /** After a forced pause for depleted free time, keeps the position where playback stopped. */
    fun resumeOrLoadProgress() = savePlaybackPosition()

    fun skipToNextChapter() {
        val chapters = chapters ?: return
        val index = chapters.findChapterIndex(player.currentPosition)
        // getChapter returns null past the last chapter, so the position stays unchanged, but it
        // is still broadcast.
        chapters.getChapter(index + 1)?.let { player.seekTo(it.timecodeMillis) }
        refreshPlaybackState()
    }

    fun skipToPreviousChapter() {
        val chapters = chapters ?: return
        val index = chapters.findChapterIndex(player.currentPosition)
        val start = chapters.getChapter(index)?.timecodeMillis ?: return
        // Within the first 3 s of a chapter, go to the previous one; otherwise to this one's start.
        val target = if (player.currentPosition - start < 3000) chapters.getChapter(index - 1)?.timecodeMillis ?: 0L else start
        // With a chapter that starts at 60000 ms: at 61500 ms the difference 1500 is under 3000,
        // so the seek goes to the previous chapter's start, or to 0 when there is none; at 70000
        // ms it goes back to 60000.
        player.seekTo(target)
        refreshPlaybackState()
    }

    fun setPlaybackSpeed(speed: Float) {
        player.setPlaybackParameters(PlaybackParameters(speed))
        // The new speed is also sent over the flow, so collectors can keep it.
        playbackScopeOf.launch { messageFlowOf.emit(PlayerSpeedMessage(speed)) }
    }

    fun seekRelativeSeconds(seconds: Int) {
        // Clamped at 0 only: from 4000 ms, seconds -10 gives -6000 and seeks to 0; forward seeks
        // are not capped here.
        player.seekTo((player.currentPosition + TimeUnit.SECONDS.toMillis(seconds.toLong())).coerceAtLeast(0L))
        refreshPlaybackState()
    }

    fun seekToSeconds(seconds: Int) {
        // Absolute position: 90 seeks to 90000 ms.
        player.seekTo(TimeUnit.SECONDS.toMillis(seconds.toLong()))
        refreshPlaybackState()
    }

    fun setChaptersResponse(chapters: ChaptersListResponse) {
        this.chapters = chapters
    }

    fun release() {
        // The position is saved first, while the player still holds it; cancelling the scope last
        // also stops both collectors started in init.
        savePlaybackPosition()
        progressTimer?.cancel()
        MediaController.releaseFuture(controllerFuture)
        session.release()
        player.release()
        PlayerService.isPlaying = false
        playbackScopeOf.cancel()
    }
}
