package com.zenvivex.mirelia

import android.content.Intent
import app.book.BookDetailsFragment
import app.resources.IdRes
import backend.Backend
import com.zenvivex.mirelia.ui.MainActivity
import com.zenvivex.mirelia.ui.player.PlayerFragment
import com.zenvivex.mirelia.ui.reader.ReaderActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A book's details, its related rows, the favourite toggle, and play (audiobook) or read (e-book). */
@RunWith(RobolectricTestRunner::class)
class BookDetailsJobTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // Both formats are bought by every user: "read" is allowed and "play" comes with no interstitial.
        backend = AppRun.startBackend(AppRun.catalogWith("purchased", "[1004, 1005]"))
    }

    @Test
    fun detailsShowRelatedBooksToggleTheFavouriteAndPlayOrRead() {
        val main = AppRun.startMain(Intent())
        assertTrue(AppRun.tap(main, "Stars of the Outer Ring"))
        assertEquals(1004, details(main).book!!.id)
        assertNotNull(AppRun.find(main.findViewById(IdRes.recommendations_recycle_view), "The Harbour Light"))

        // The app has no user yet: the first heart tap makes one, and the backend keeps the favourite.
        assertTrue(AppRun.tap(main, "favorite"))
        assertEquals(listOf(1004), favourites(main))
        assertTrue(AppRun.tap(main, "favorite"))
        assertEquals(emptyList<Int>(), favourites(main))

        // Play opens the player.
        assertTrue(AppRun.tap(main, "floating_play_button"))
        assertTrue(main.supportFragmentManager.findFragmentByTag(PlayerFragment.tag) is PlayerFragment)
        main.onBackPressedDispatcher.onBackPressed()
        AppRun.settle()

        // The same book in the other format: an e-book, which opens the reader.
        AppRun.find(main.findViewById(IdRes.similar_recycle_view), "book_title")!!.performClick()
        AppRun.settle()
        assertEquals(1005, details(main).book!!.id)
        assertTrue(AppRun.tap(main, "floating_play_button"))
        val reader = shadowOf(main).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, reader.component!!.className)
        assertTrue(reader.getStringExtra("book")!!.contains("\"id\":1005"))
        // Read puts the e-book on the backend's listened list, My books' "continue reading".
        assertEquals(listOf(1005), playlist(main, "listened", "ebooks"))
    }

    private fun details(main: MainActivity) = main.supportFragmentManager.findFragmentById(IdRes.container) as BookDetailsFragment

    /** The favourites the backend holds for the app's user. */
    private fun favourites(main: MainActivity) = playlist(main, "favorites", "audiobooks")

    /** The ids of a playlist the backend holds for the app's user (the token the app stored). */
    private fun playlist(main: MainActivity, name: String, type: String): List<Int> {
        val api = TestApi.create(backend.baseUrl(), details(main).prefUtils)
        return runBlocking { api.getPlaylist(name, type).getOrThrow().ids.orEmpty() }
    }
}
