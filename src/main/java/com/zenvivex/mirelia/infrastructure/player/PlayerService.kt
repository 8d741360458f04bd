/*
 * Keeps at most one book's playback alive in a media session service. onStartCommand reads a book
 * from a "player.play" intent, and startBook either reuses the running set for that book or
 * releases the old set and builds a new one: controller, session callbacks, monitor, notification
 * and command receiver, plus the coroutines that link them. restartBook rebuilds the set when the
 * monitor asks, releaseBook tears it down, and the notification callbacks move the service in and
 * out of the foreground. The companion holds the static play flag and the sleep timer, which
 * progress messages count down.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.app.Notification
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.media3.common.util.UnstableApi
import androidx.media3.session.MediaSession
import androidx.media3.ui.PlayerNotificationManager
import app.di.PlaybackControllerProvider
import app.di.PlayerControllerProvider
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import network.NetworkHelper

/**
 * Background playback of one book at a time. "player.play" (extras "book" and "chapters" as JSON)
 * starts it; "player.command" broadcasts steer it through PlaybackCommandReceiver; the controller
 * sends "playerStateChanged" and "playerPositionChanged", and the sleep timer "playerTimerChanged".
 */
@UnstableApi
class PlayerService : PlayerServiceBase(), PlayerNotificationManager.NotificationListener {
    lateinit var progressSync: ProgressSync
    lateinit var currentBookHelper: CurrentBookHelper
    lateinit var favoritesDataSource: FavoritesDataSource
    lateinit var networkHelper: NetworkHelper
    lateinit var playbackListener: PlayerControllerProvider
    lateinit var appPreferences: PrefUtils
    lateinit var sessionCallbacks: PlaybackControllerProvider
    lateinit var remoteBooksDataSource: RemoteBooksDataSource
    lateinit var user: User
    lateinit var configHelper: AdsConfigManager

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var controller: MediaPlaybackController? = null
    private var playbackController: PlaybackController? = null
    private var commandReceiver: PlaybackCommandReceiver? = null
    private var monitor: PlaybackMonitor? = null
    private var notification: PlayerNotification? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Other actions, or a missing or unparsed book, go straight to the base class.
        if (intent?.action == "player.play") {
            val book = intent.getStringExtra("book")?.let { Book.fromJson(it) }
            if (book != null) startBook(book).handlePlayIntent(intent)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    /** Builds the controllers for [book], or keeps them when that book is already loaded. */
    private fun startBook(book: Book): PlaybackCommandReceiver {
        // Reuse needs both a live receiver and an equal book; the intent is then handled by the
        // existing receiver.
        commandReceiver?.let { if (controller?.book == book) return it }
        releaseBook()
        currentBookHelper.saveCurrentBook(book, this)
        // A book counts as downloaded only when it is on the device and is also bought, or when
        // the user is anonymous.
        val downloaded = book.isAvailableOffline(this, progressSync, appPreferences) && (book.isPurchased || user.isAnonymous)
        // Ads apply only to books not bought, for signed-in users, and only when the ad config
        // enables them.
        val adsMode = !book.isPurchased && !user.isAnonymous && configHelper.adsEnabled
        val controller = playbackListener.create(this, book, downloaded, adsMode)
        this.controller = controller
        // Added to the service so media3 can serve it; releaseBook removes it before the
        // controller releases it.
        addSession(controller.session)
        playbackController = sessionCallbacks.create(adsMode, book, controller)
        // A restart request from the monitor rebuilds the whole set for the book it carries.
        monitor = PlaybackMonitor(this, controller, book, user).also { m ->
            scope.launch { m.restartFlow.collect { restartBook(it.book) } }
        }
        scope.launch {
            // Each progress message takes 1000 ms off the sleep timer.
            controller.getMessageFlow().collect { if (it is MediaPlaybackController.PlaybackProgressMessage) tickTimer(controller) }
        }
        scope.launch {
            // If connectController fails, the book runs without a notification.
            val connected = runCatching { controller.connectController() }.getOrNull() ?: return@launch
            // Connecting is asynchronous; if another book has replaced this controller in the
            // meantime, no notification is built for the old one.
            if (this@PlayerService.controller !== controller) return@launch
            notification = PlayerNotification(this@PlayerService, book, controller.session.platformToken,
                connected, appPreferences, progressSync, this@PlayerService)
        }
        // A failure to add the book to history is ignored, and playback goes on.
        scope.launch { runCatching { remoteBooksDataSource.addBookToHistory(book) } }
        return PlaybackCommandReceiver(this, controller, book).also { commandReceiver = it }
    }

    /** The profile state or the downloaded files changed: play the book again from the new source. */
    private fun restartBook(book: Book) {
        // Read before releaseBook, which drops the controller.
        val wasPlaying = controller?.isPlayingNow() ?: false
        releaseBook()
        startBook(book)
        // The new controller has nothing loaded yet, so handleRetryDefaults takes the load path,
        // and it starts playing only if the old one was playing.
        controller?.handleRetryDefaults(wasPlaying)
    }

    /** One second of playback passed: count the sleep timer down and pause when it runs out. */
    private fun tickTimer(controller: MediaPlaybackController) {
        // 0 means the timer is off: no countdown and no broadcast.
        if (timerMillis <= 0) return
        // From 2500 ms the ticks give 1500, 500, then 0 through the clamp, and playback pauses;
        // togglePlayback(false) pauses because playWhenReady is true.
        timerMillis = (timerMillis - 1000).coerceAtLeast(0)
        if (timerMillis == 0L && controller.isPlayingNow()) controller.togglePlayback(false)
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("playerTimerChanged"))
    }

    private fun releaseBook() {
        // Teardown runs from the notification to the controller, and the session is removed before
        // its controller releases it; each field is cleared, so a second call does nothing.
        notification?.reset()
        notification = null
        monitor?.stop(this)
        monitor = null
        commandReceiver?.unregister(this)
        commandReceiver = null
        playbackController?.release()
        playbackController = null
        controller?.let {
            removeSession(it.session)
            it.release()
        }
        controller = null
    }

    /**
     * Null when no book is loaded, which makes media3 refuse the connecting controller.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = controller?.session

    // PlayerNotification posts the one notification; media3's own would be a second one.
    override fun onUpdateNotification(session: MediaSession, startInForegroundRequired: Boolean) = Unit

    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        // An ongoing notification keeps the service in the foreground; otherwise the service
        // leaves the foreground and the notification stays shown.
        if (ongoing) startForeground(notificationId, notification) else stopForeground(STOP_FOREGROUND_DETACH)
    }

    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        // Only a dismissal by the user also stops the service; other cancellations just leave the
        // foreground.
        stopForeground(STOP_FOREGROUND_REMOVE)
        if (dismissedByUser) stopSelf()
    }

    override fun onDestroy() {
        // The book is released first, while the scope still runs; cancelling the scope then ends
        // every collector started in startBook.
        releaseBook()
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        /** Whether a book plays now; the screens read it before starting the service. */
        @Volatile
        var isPlaying = false

        /** Sleep timer: milliseconds of playback left, 0 when off. */
        @Volatile
        private var timerMillis = 0L

        /**
         * Same as resetTimer; both set the remaining milliseconds directly, and 0 turns the timer
         * off.
         */
        fun setTimer(millis: Long) = resetTimer(millis)

        fun resetTimer(millis: Long) {
            timerMillis = millis
        }

        fun timerRemaining() = timerMillis
    }
}
