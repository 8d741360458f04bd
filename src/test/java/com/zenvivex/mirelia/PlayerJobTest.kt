package com.zenvivex.mirelia

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import androidx.media3.common.Player
import backend.Backend
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager
import com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.ui.player.ContentsActivity
import com.zenvivex.mirelia.ui.player.TimerActivity
import java.io.File
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * The player screen starts PlayerService with the book from the stand-in backend; the
 * service plays it and sends position broadcasts that advance; commands move the position; the
 * sleep timer pauses. The book is one the catalog lists as purchased, but for the unpaid user's
 * free time.
 */
@RunWith(RobolectricTestRunner::class)
class PlayerJobTest {
    private lateinit var backend: Backend
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val positions = ArrayList<Long>()
    private val states = ArrayList<Boolean>()
    /** The player service started last, whose player [play] waits on. */
    private var started: ServiceController<PlayerService>? = null

    @Before
    fun setUp() {
        // The ads-off host keeps the catalog it started with.
        if (app !is AdsOffHost) backend = AppRun.startBackend(AppRun.catalogWith("purchased", "[1004]"))
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) {
                if (i.action == "playerPositionChanged") positions.add(i.getLongExtra("seconds", -1))
                else states.add(i.getBooleanExtra("isPlaying", false))
            }
        }, IntentFilter("playerPositionChanged").apply { addAction("playerStateChanged") })
    }

    @After
    fun tearDown() {
        PlayerService.resetTimer(0)
    }

    @Test
    fun playSeekChapterAndSleepTimer() {
        val main = openPlayer()
        val start = shadowOf(app).nextStartedService
        assertEquals("player.play", start.action)
        val service = startPlayerService(start)
        play(3)
        assertTrue(PlayerService.isPlaying)
        assertTrue(states.last())
        assertTrue("positions advance: $positions", positions.size >= 2 && positions.last() > positions.first())

        // The seek bar's command, then the previous-chapter button: chapters start at 0, 5 and 15 s.
        send(Intent("player.command").putExtra("player.command", "player.seek").putExtra("seconds", 15L))
        assertEquals(15L, positions.last())
        // The screen sent its chapters before the service ran here (Robolectric starts a service
        // only when told to); send them again as the screen sends them.
        sendChapters()
        assertTrue(AppRun.tap(main, "previous_chapter_button"))
        play(3)
        assertTrue("back to chapter 2: $positions", positions.last() in 5L..9L)

        // The sleep timer: 2 s of playback left, then it pauses.
        PlayerService.setTimer(2000)
        play(3)
        assertEquals(0L, PlayerService.timerRemaining())
        assertFalse(PlayerService.isPlaying)
        assertFalse(states.last())
        service.destroy()
    }

    /** From the player's buttons: pause, skip, speed, a chapter and a bookmark from the contents. */
    @Test
    fun pauseSkipSpeedChapterAndBookmarkFromContents() {
        val main = openPlayer()
        val service = startPlayerService()
        play(2)

        // Speed 2× from the speed menu: 4 s of playback move the position by about 8 s.
        assertTrue(AppRun.tap(main, "speed_button"))
        val popup = android.view.WindowManagerGlobal.getInstance().run { getRootView(viewRootNames.last()) }
        assertTrue(AppRun.tap(popup, "2×"))
        val before = positions.last()
        play(4)
        assertTrue("twice as fast: $positions", positions.last() - before in 7L..9L)

        // The play button again pauses.
        assertTrue(AppRun.tap(main, "play_toggle_button"))
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        AppRun.settle()
        assertFalse(PlayerService.isPlaying)
        assertFalse(states.last())

        // The contents: the third chapter, then a bookmark added and listed.
        assertTrue(AppRun.tap(main, "chapters_button"))
        val contents = openContents(main)
        assertTrue(AppRun.tap(contents, "Arrival"))
        assertEquals(15L, positions.last())
        assertTrue(contents.isFinishing)

        assertTrue(AppRun.tap(main, "bookmark_button"))
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.findViewById<android.widget.EditText>(R.id.bookmark_name_field)!!.setText("Landing")
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle()
        assertTrue(AppRun.tap(main, "chapters_button"))
        val contents2 = openContents(main)
        assertTrue(AppRun.tap(contents2, "Закладки"))
        assertNotNull(AppRun.find(contents2.window.decorView, "Landing"))
        assertTrue(AppRun.shows(contents2.window.decorView, "00:00:15"))

        // Skips: 30 s back from 15 s stops at the start; 30 s forward from there reaches the end (20 s).
        assertTrue(AppRun.tap(main, "backward_button"))
        assertEquals(0L, positions.last())
        assertTrue(AppRun.tap(main, "forward_button"))
        assertEquals(20L, positions.last())
        service.destroy()
    }

    /** Unpaid: the free time runs down as the book plays, and playback stops at zero. */
    @Test
    fun unpaidFreeTimeRunsDownAndStopsAtZero() {
        val main = openPlayer("The Harbour Light")
        val service = startPlayerService()
        play(3)
        // No free time yet: the first second played uses it up and playback stops.
        assertFalse(PlayerService.isPlaying)
        assertEquals(listOf(true, false), states.distinct())
        assertTrue(AppRun.shows(main.window.decorView, "Сейчас будет реклама"))

        // The add-time button's rewarded ad, watched until its reward, buys 10 minutes.
        assertTrue(AppRun.tap(main, "add_time_button"))
        val ad = ShadowDialog.getShownDialogs().last { it.isShowing }
        val video = AppRun.find(ad.window!!.decorView, "video_view") as android.widget.VideoView
        shadowOf(video).setDuration(15_000)
        shadowOf(video).onPreparedListener.onPrepared(android.media.MediaPlayer())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(AppRun.tap(ad.window!!.decorView, "close_button"))
        assertFalse(ad.isShowing)
        assertTrue(AppRun.shows(main.window.decorView, "Реклама через 10 минут"))

        // Played again, the book takes its seconds from them.
        assertTrue(AppRun.tap(main, "play_toggle_button"))
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
        AppRun.settle()
        play(3)
        assertTrue(PlayerService.isPlaying)
        assertTrue(AppRun.shows(main.window.decorView, "Реклама через 9 минуты"))
        service.destroy()
    }

    /** The host whose stand-in has the ads config off from the start: the app reads it once, as it starts. */
    class AdsOffHost : HostApplication() {
        override fun startCatalog(): java.nio.file.Path = AppRun.catalogWith("ads_enabled", "false")
    }

    /** Unpaid with the backend's ads off: the preview stream plays. */
    @Test
    @Config(application = AdsOffHost::class)
    fun unpaidWithAdsOffPlaysThePreview() {
        openPlayer("The Harbour Light")
        val service = startPlayerService()
        play(3)
        assertTrue(PlayerService.isPlaying)
        assertTrue("past the start: $positions", positions.last() > 0)
        service.destroy()
    }

    /** The next-chapter button shows the chapter's start at once, so a bookmark takes it. */
    @Test
    fun nextChapterShowsItsStartAtOnce() {
        val main = openPlayer()
        val service = startPlayerService()
        sendChapters()
        play(2)
        assertTrue(AppRun.tap(main, "next_chapter_button"))
        assertEquals(5, main.findViewById<android.widget.SeekBar>(R.id.progress_seekbar).progress)
        service.destroy()
    }

    /** The download button refuses an unpaid user's book and downloads a purchased one, encrypted. */
    @Test
    fun downloadRefusedUnpaidAndPurchasedBookDownloadsEncrypted() {
        val main = openPlayer("The Harbour Light")
        assertTrue(AppRun.tap(main, "download_button"))
        assertTrue(startedServices().none { it.component?.className == DownloadManager::class.java.name })

        // Back from the player and from that book's details, to the purchased book's details.
        assertTrue(AppRun.tap(main, "back_button"))
        main.onBackPressedDispatcher.onBackPressed()
        AppRun.settle()
        openPlayer(null, main)
        var finished: Intent? = null
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, i: Intent) { finished = i }
        }, IntentFilter(DownloadManager.finishedAction(1004)))
        assertTrue(AppRun.tap(main, "download_button"))
        val download = startedServices().last { it.component?.className == DownloadManager::class.java.name }
        val downloads = Robolectric.buildService(DownloadManager::class.java, download).create().startCommand(0, 1)
        val end = System.currentTimeMillis() + 20_000
        while (finished == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(100)
        }
        assertTrue(finished!!.getBooleanExtra("dlmgr.dlst", false))
        // The file holds the 100-byte header and the served bytes, encrypted.
        val served = File("stubs/backend/media/sample.mp3").readBytes()
        val stored = listOfNotNull(app.dataDir, app.getExternalFilesDir(null)).flatMap { it.walk().toList() }
            .single { it.isFile && it.name.startsWith("1004.") && it.length() == served.size + 100L }
        assertFalse(stored.readBytes().copyOfRange(100, stored.length().toInt()).contentEquals(served))

        // With the backend gone, the play button plays the downloaded file through the decrypting source.
        backend.stop()
        startedServices()
        assertTrue(AppRun.tap(main, "play_toggle_button"))
        startPlayerService(startedServices().last())
        play(3)
        assertTrue(PlayerService.isPlaying)
        assertTrue("positions advance offline: $positions", positions.size >= 2 && positions.last() > positions.first())
        downloads.destroy()

        // My books lists it among the downloaded books.
        assertTrue(AppRun.tap(main, "nav_my_books"))
        assertTrue(AppRun.tap(main, "Загруженные"))
        assertTrue(AppRun.shows(main.findViewById(R.id.pager), "Stars of the Outer Ring"))
    }

    /**
     * The promo before playing, the player, its sleep timer and the sign-in sheet show each control with a word or a picture.
     * On a phone-size screen the player is opaque and its controls lie on the screen, above the bottom navigation.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp-mdpi")
    fun everyControlShowsAWordOrAPicture() {
        val main = AppRun.startMain(Intent())
        assertTrue(AppRun.tap(main, "Stars of the Outer Ring"))
        assertTrue(AppRun.tap(main, "The Harbour Light"))
        assertTrue(AppRun.tap(main, "floating_play_button"))
        val promo = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
            .single { AppRun.find(it, "youtube_info_label") != null }
        assertEquals(listOf<String>(), blanks(promo))
        assertTrue(AppRun.tap(promo, "close_button"))
        // The code fills the cover (through Picasso, in its own time).
        assertEquals(listOf<String>(), blanks(main.findViewById(R.id.player_layout)) - "cover_view")
        assertEquals(listOf<String>(), offScreen(main))
        assertEquals(android.graphics.PixelFormat.OPAQUE, main.findViewById<ViewGroup>(R.id.player_layout).getChildAt(0).background?.opacity)

        // The purchased book's player opens the sleep timer.
        assertTrue(AppRun.tap(main, "back_button"))
        main.onBackPressedDispatcher.onBackPressed()
        AppRun.settle()
        openPlayer(null, main)
        assertEquals(listOf<String>(), offScreen(main))
        assertTrue(AppRun.tap(main, "timer_image_buton"))
        val timer = Robolectric.buildActivity(TimerActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        assertEquals(listOf<String>(), blanks(timer.findViewById(android.R.id.content)))

        // Profile, Войти по коду: the sheet's three rows.
        assertTrue(AppRun.tap(main, "nav_profile"))
        assertTrue(AppRun.tap(main, "login_challenge_button_layout"))
        assertEquals(listOf<String>(), blanks(ShadowDialog.getLatestDialog().findViewById<View>(R.id.qr_layout).parent as View))
    }

    /** Ids of the shown controls (clickable views) and pictures that show neither a word nor a picture. */
    private fun blanks(v: View): List<String> = controls(v).filter { !shows(it) }.map { AppRun.idName(it) ?: it.toString() }

    /** Ids of the shown controls and pictures that lie outside the screen or below the bottom navigation. */
    private fun offScreen(main: android.app.Activity): List<String> {
        val bottom = IntArray(2).also { main.findViewById<View>(R.id.bottom_navigation).getLocationOnScreen(it) }[1]
        return controls(main.findViewById(R.id.player_layout)).filter {
            val at = IntArray(2).also { a -> it.getLocationOnScreen(a) }
            at[0] < 0 || at[1] < 0 || at[0] + it.width > main.window.decorView.width || at[1] + it.height > bottom
        }.map { AppRun.idName(it) ?: it.toString() }
    }

    private fun controls(v: View): List<View> = when {
        v.visibility != View.VISIBLE -> listOf()
        v.isClickable || v is ImageView -> listOf(v)
        v is ViewGroup -> v.children.flatMap { controls(it) }.toList()
        else -> listOf()
    }

    private fun shows(v: View): Boolean = v.visibility == View.VISIBLE && when (v) {
        is TextView -> v.text.isNotEmpty() || !v.hint.isNullOrEmpty()
        is ImageView -> v.drawable != null
        // A picture counts only where it lies whole within its control.
        is ViewGroup -> v.children.any { it.left >= 0 && it.top >= 0 && it.right <= v.width && it.bottom <= v.height && it.width > 0 && it.height > 0 && shows(it) }
        else -> false
    }

    /** After the player closes, the screen beneath has its action bar again. */
    @Test
    fun actionBarBackAfterThePlayer() {
        val main = openPlayer()
        assertTrue(AppRun.tap(main, "back_button"))
        assertTrue(main.supportActionBar!!.isShowing)
        assertEquals("Stars of the Outer Ring", main.supportActionBar!!.title)
    }

    /** The contents screen the chapters button started. */
    private fun openContents(main: com.zenvivex.mirelia.ui.MainActivity): android.app.Activity {
        val contents = Robolectric.buildActivity(ContentsActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        AppRun.settle()
        return contents
    }

    private fun startedServices(): List<Intent> = generateSequence { shadowOf(app).nextStartedService }.toList()

    /** The player service, started with the intent the play button sent. */
    private fun startPlayerService(start: Intent = shadowOf(app).nextStartedService): ServiceController<PlayerService> {
        val service = Robolectric.buildService(PlayerService::class.java, start).create().startCommand(0, 1)
        AppRun.settle()
        started = service
        return service
    }

    /** Book 1004's chapters (starting at 0, 5 and 15 s), as the screen sends them. */
    private fun sendChapters() = send(Intent("player.command").putExtra("player.command", "player.set_chapters").putExtra("book", "{\"id\":1004}")
        .putExtra("chapters", "{\"chapters\":[{\"timecode\":\"00:00:00\"},{\"timecode\":\"00:00:05\"},{\"timecode\":\"00:00:15\"}],\"success\":true}"))

    private fun send(intent: Intent) {
        LocalBroadcastManager.getInstance(app).sendBroadcast(intent)
        AppRun.settle()
    }

    /**
     * Lets [seconds] of playback pass on the main looper's clock, 10 ms at a time, each step once the
     * player's own thread has done its work: a jump of a whole second let that thread report less
     * than the second, or not, as the threads raced. Steps while the player loads (from the backend,
     * in real time) don't count, for up to 10 s.
     */
    private fun play(seconds: Int) {
        val player = (PlayerService::class.java.getDeclaredField("controller").apply { isAccessible = true }
            .get(started!!.get()) as MediaPlaybackController).player
        var steps = seconds * 100
        var loading = 1000
        while (steps > 0) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (player.playbackLooper.thread.isAlive) shadowOf(player.playbackLooper).idle()
            if (player.playbackState == Player.STATE_BUFFERING && loading-- > 0) Thread.sleep(10) else steps--
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}

/** Reaches the player of [title] (from the start screen) as a person does: its details, then play. */
internal fun openPlayer(title: String? = "Stars of the Outer Ring", started: com.zenvivex.mirelia.ui.MainActivity? = null): com.zenvivex.mirelia.ui.MainActivity {
    val main = started ?: AppRun.startMain(Intent())
    if (title != null) {
        assertTrue(AppRun.tap(main, "Stars of the Outer Ring"))
        if (title != "Stars of the Outer Ring") assertTrue(AppRun.tap(main, title))
    }
    assertTrue(AppRun.tap(main, "floating_play_button"))
    // With ads on, an ad shows first; close it.
    ShadowDialog.getShownDialogs().filter { it.isShowing }
        .mapNotNull { AppRun.find(it.window!!.decorView, "close_button") }.forEach { it.performClick() }
    AppRun.settle()
    return main
}
