package com.zenvivex.mirelia

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonParser
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager
import com.zenvivex.mirelia.ui.MainActivity
import java.io.File
import java.io.RandomAccessFile
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The download service reports progress while it downloads a purchased book and then the
 * end; a cancel stops it and leaves no finished book. The served file is generated here, larger than
 * the sample mp3, since progress is broadcast once per 30 reads (up to 120 KiB).
 */
@RunWith(RobolectricTestRunner::class)
class DownloadJobTest {
    private lateinit var media: File
    private lateinit var service: ServiceController<DownloadManager>
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val broadcasts = LocalBroadcastManager.getInstance(app)
    /** Progress values in the order broadcast; the end as -1 (success) or -2 (failure). */
    private val events = ArrayList<Int>()
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) {
            events.add(if (i.action == DownloadManager.progressAction(1004)) i.getIntExtra("dlmgr.progress", -3)
                else if (i.getBooleanExtra("dlmgr.dlst", false)) -1 else -2)
        }
    }

    @After
    fun tearDown() {
        // LocalBroadcastManager outlives the test: its receivers go with it.
        broadcasts.unregisterReceiver(receiver)
        service.destroy()
        media.deleteRecursively()
    }

    @Test
    fun progressBroadcastsThenTheEnd() {
        val size = 2 shl 20
        startDownload(size)
        waitFor(30_000) { events.lastOrNull()?.let { it < 0 } == true }
        assertEquals(-1, events.last())
        val progress = events.dropLast(1)
        assertTrue("progress: $progress", progress.size >= 10 && progress == progress.sorted() && progress.last() in 90..100)
        // The state is saved in the background: the end's broadcast may come first.
        waitFor(5_000) { service.get().booksManager.readState(1004) == 2 }
        assertEquals(2, service.get().booksManager.readState(1004))
        assertEquals(size + 100L, stored().length())
    }

    @Test
    fun cancelLeavesNoFinishedBook() {
        val size = 64 shl 20
        cancelOnFirstProgress()
        startDownload(size)
        waitFor(30_000) { events.isNotEmpty() }
        waitFor(1_000) { false }
        val partial = stored().length()
        waitFor(1_000) { false }
        assertTrue("the end: ${events.takeLast(3)}", events.none { it < 0 })
        assertEquals(3, service.get().booksManager.readState(1004))
        // Stopped: the partial file (kept for a resume) no longer grows and holds less than the book.
        assertEquals(partial, stored().length())
        assertTrue(partial < size + 100L)
    }

    @Test
    fun resumeAfterTheServerFileChangedStartsOver() {
        val size = 64 shl 20
        cancelOnFirstProgress()
        val main = startDownload(size)
        waitFor(30_000) { events.isNotEmpty() }
        waitFor(1_000) { false }
        val newSize = stored().length().toInt() + (1 shl 20)
        RandomAccessFile(File(media, "big.mp3"), "rw").use { it.setLength(newSize.toLong()) }
        // The stored part belongs to the old file: no book of the wrong length is finished from it.
        downloadAgain(main)
        if (events.last() == -1) assertEquals(newSize + 100L, stored().length())
        downloadAgain(main)
        assertEquals(-1, events.last())
        assertEquals(newSize + 100L, stored().length())
    }

    /** The cancel goes out on the first progress broadcast, while the stand-in still serves the file. */
    private fun cancelOnFirstProgress() = broadcasts.registerReceiver(object : BroadcastReceiver() {
        override fun onReceive(c: Context, i: Intent) {
            broadcasts.unregisterReceiver(this)
            broadcasts.sendBroadcast(Intent("dlmgr.cancel").putExtra("dlmgr.bookid", 1004))
        }
    }, IntentFilter(DownloadManager.progressAction(1004)))

    /** Taps the player's download button again and waits for that download's end. */
    private fun downloadAgain(main: MainActivity) {
        val ends = events.count { it < 0 }
        assertTrue(AppRun.tap(main, "download_button"))
        service.withIntent(startedDownload()).startCommand(0, 2)
        waitFor(60_000) { events.count { it < 0 } > ends }
    }

    /** The stand-in serves [size] bytes (zeros) as book 1004's mp3 (purchased); the player's download button starts the service. */
    private fun startDownload(size: Int): MainActivity {
        media = Files.createTempDirectory("media").toFile()
        File("stubs/backend/media").copyRecursively(media)
        RandomAccessFile(File(media, "big.mp3"), "rw").use { it.setLength(size.toLong()) }
        AppRun.startBackend(AppRun.catalog { catalog ->
            catalog.getAsJsonArray("books").map { it.asJsonObject }.single { it["id"].asInt == 1004 }
                .getAsJsonObject("media").addProperty("mp3", "big.mp3")
            catalog.addProperty("media_dir", media.absolutePath)
            catalog.add("purchased", JsonParser.parseString("[1004]"))
        })
        broadcasts.registerReceiver(receiver, IntentFilter(DownloadManager.progressAction(1004))
            .apply { addAction(DownloadManager.finishedAction(1004)) })

        val main = openPlayer()
        assertTrue(AppRun.tap(main, "download_button"))
        service = Robolectric.buildService(DownloadManager::class.java, startedDownload()).create()
        // A purchase belongs to an account: the test's user registers (the player does so on play).
        assertEquals(0, runBlocking { service.get().user.requestNewUser(null, null) })
        AppRun.settle()
        service.startCommand(0, 1)
        return main
    }

    private fun startedDownload() = generateSequence { shadowOf(app).nextStartedService }
        .last { it.component?.className == DownloadManager::class.java.name }

    /** The mp3 format's file. */
    private fun stored() = listOfNotNull(app.dataDir, app.getExternalFilesDir(null)).flatMap { it.walk().toList() }
        .single { it.isFile && it.name == "1004.content3" }

    /** Runs the main looper (where the broadcasts arrive) until [done] or [millis] have passed. */
    private fun waitFor(millis: Long, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
