/*
 * Runs book downloads as a started foreground service, with one BookDownloadTask per book id on
 * the AsyncTask thread pool. onStartCommand starts a task, or cancels the book's running one. The
 * tasks report back through local broadcasts that downloadReceiver turns into saved states and
 * per-book broadcasts. activeTasks and pendingBooks are keyed by the same book id and are added to
 * and removed from together. The Wi-Fi lock and foreground notification are taken when a download
 * starts and dropped once activeTasks becomes empty, which also stops the service.
 */
package com.zenvivex.mirelia.infrastructure.downloads

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiManager
import android.os.AsyncTask
import android.os.Build
import android.os.IBinder
import android.util.SparseArray

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.resources.DrawableIds
import app.resources.StringResources

import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.pendingIntentFlags
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.ui.MainActivity

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

@AndroidEntryPoint
class DownloadManager : DownloadServiceBase() {

    @Inject lateinit var booksManager: ProgressSync
    @Inject lateinit var user: User
    @Inject lateinit var downloadedBooksDataSource: LocalBooksDataSource
    @Inject lateinit var okhttpClient: OkHttpClient
    @Inject lateinit var apiInterface: ApiInterface
    @Inject lateinit var trackingUtils: TrackingUtils
    @Inject lateinit var prefUtils: PrefUtils

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope, so later moveBookToEnd
     * calls can still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds the tasks still running, keyed by book id; its size decides when the service may stop.
     */
    private val activeTasks = SparseArray<BookDownloadTask>()
    /**
     * Keeps the Book for each running id so the finished handler still has it after the task ends.
     */
    private val pendingBooks = SparseArray<Book>()

    private var wifiLock: WifiManager.WifiLock? = null

    override fun onCreate() {
        super.onCreate()
        val ctx = applicationContext
        val wm = ctx.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val lock = wm.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "pf_download_lock")
        // Reference counting is on, but acquireWifiLock only acquires when the lock is not held,
        // so one release undoes it.
        lock.setReferenceCounted(true)
        this.wifiLock = lock

        val filter = IntentFilter()
        filter.addAction("dlmgr.finished")
        filter.addAction("dlmgr.dlprgrsch")
        filter.addAction("dlmgr.cancel")
        // The receiver is registered here, before any task can start, so no progress or finish
        // broadcast sent by a task is missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, filter)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).apply {
                val channel = NotificationChannel(
                    "downloads_channel",
                    getString(StringResources.downloads_notifications_channel_description),
                    NotificationManager.IMPORTANCE_DEFAULT
                ).apply {
                    enableLights(false)
                    enableVibration(false)
                    setShowBadge(false)
                    setSound(null, null)
                }
                createNotificationChannel(channel)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (intent == null) {
            return START_NOT_STICKY
        }

        // The book arrives as JSON; a missing or unparsable extra skips straight to START_STICKY.
        val bookStr = intent.getStringExtra("dlmgr.book")
        if (bookStr != null) {
            val book = Book.fromJson(bookStr)
            if (book != null) {
                val bookId = book.id
                if (intent.action == "dlmgr.download") {
                    // A second request for the same book cancels its running download
                    val task = activeTasks[bookId]
                    if (task == null) {
                        startDownload(book)
                    } else if (!task.isCancelled && cancelTask(task)) {
                        // Not sticky here because cancelTask has just stopped the service with
                        // nothing left to download.
                        return START_NOT_STICKY
                    }
                }
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        // The receiver is unregistered only after the lock, foreground state and channel are
        // dropped, with super.onDestroy last.
        releaseWifiLock()
        stopForeground(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) (getSystemService(
            Context.NOTIFICATION_SERVICE
        ) as NotificationManager).deleteNotificationChannel("downloads_channel")
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver)
        super.onDestroy()
    }

    private fun startDownload(book: Book) {
        val task = BookDownloadTask(
            applicationContext, prefUtils, trackingUtils, booksManager, user, okhttpClient, apiInterface
        )
        val bookId = book.id
        // The task is stored before the notification is built, so setNumber counts it; a second
        // concurrent download shows 2.
        activeTasks.put(bookId, task)
        pendingBooks.put(bookId, book)
        showForegroundNotification()
        acquireWifiLock()
        // Saves state 1 for the book before the task begins executing.
        booksManager.saveState(bookId, 1)
        task.executeOnExecutor(
            AsyncTask.THREAD_POOL_EXECUTOR,
            book
        )
    }

    private fun cancelTask(task: BookDownloadTask): Boolean {
        // The id is read before cancel and removal, because it is needed to clear both maps and
        // save state 3.
        val bookId = task.bookId
        task.cancel(true)
        activeTasks.remove(bookId)
        pendingBooks.remove(bookId)
        booksManager.saveState(bookId, 3)

        // Returns true only when this was the last task, after releasing the lock, leaving the
        // foreground and calling stopSelf.
        return if (activeTasks.size() == 0) {
            releaseWifiLock()
            stopForeground(true)
            stopSelf()
            true
        } else false
    }

    private fun acquireWifiLock() {
        // The null-safe checks make both lock helpers do nothing if no lock was created.
        if (wifiLock?.isHeld == false) {
            wifiLock?.acquire()
        }
    }

    private fun releaseWifiLock() {
        if (wifiLock?.isHeld == true) {
            wifiLock?.release()
        }
    }

    private fun showForegroundNotification() {
        val pi = PendingIntent.getActivity(
            this, 0, Intent(this, MainActivity::class.java),
            pendingIntentFlags
        )
        val builder = NotificationCompat.Builder(this, "downloads_channel")
            .setSmallIcon(DrawableIds.ic_stat_icon)
            .setContentTitle(getString(StringResources.app_name))
            .setContentText(getString(StringResources.downloading))
            .setContentIntent(pi)
            .setNumber(activeTasks.size())
            .setSound(null)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setCategory(NotificationCompat.CATEGORY_SERVICE)
        startForeground(3, builder.build())
    }

    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Id 0 is the default for a missing extra, so such broadcasts are ignored.
            val bookId = intent.getIntExtra("dlmgr.bookid", 0)
            if (bookId == 0) return

            when (intent.action) {
                "dlmgr.finished" -> {
                    val bookSt = intent.getBooleanExtra("dlmgr.dlst", false)
                    val progress = intent.getIntExtra("dlmgr.progress", 0)
                    // The Book is fetched before the maps are cleared; otherwise the move below
                    // would always see null.
                    val book = pendingBooks[bookId]
                    activeTasks.remove(bookId)
                    pendingBooks.remove(bookId)
                    if (bookSt) {
                        booksManager.saveState(bookId, 2)
                        scope.launch {
                            // Runs on the IO scope; if no Book was stored, the launch returns
                            // without moving anything.
                            downloadedBooksDataSource.moveBookToEnd(book ?: return@launch)
                        }
                    } else {
                        booksManager.saveState(
                            bookId,
                            if (progress > 0) 3 else 0
                        )
                    }
                    LocalBroadcastManager.getInstance(this@DownloadManager)
                        .sendBroadcast(Intent(finishedAction(bookId)).apply {
                            putExtra("dlmgr.dlst", bookSt)
                            putExtra("dlmgr.progress", progress)
                        })
                    // Sent after every finish, successful or not, in addition to the per-book
                    // broadcast.
                    LocalBroadcastManager.getInstance(this@DownloadManager).sendBroadcast(Intent("dlmgr.reload"))
                    if (activeTasks.size() == 0) {
                        releaseWifiLock()
                        stopForeground(true)
                        stopSelf()
                    }
                }
                "dlmgr.dlprgrsch" -> {
                    val progress = intent.getIntExtra("dlmgr.progress", 0)
                    // The reported progress is stored through saveDuration before being forwarded
                    // to the listeners for this book.
                    booksManager.saveDuration(bookId, progress)
                    LocalBroadcastManager.getInstance(this@DownloadManager)
                        .sendBroadcast(Intent(progressAction(bookId)).apply {
                            putExtra("dlmgr.progress", progress)
                        })
                }
                "dlmgr.cancel" -> {
                    // Ignored when no task is active for the id, so a repeated cancel does
                    // nothing.
                    activeTasks[bookId]?.let { cancelTask(it) }
                }
            }
        }
    }

    companion object actionNames {
        /**
         * Appends the id to the base action, letting a listener register for one book's events
         * only.
         */
        fun finishedAction(bookId: Int) = "dlmgr.finished$bookId"

        fun progressAction(bookId: Int) = "dlmgr.dlprgrsch$bookId"
    }
}
