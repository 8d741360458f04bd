/*
 * Runs a real backend from the sample catalog with its media directory made absolute, then wires
 * the favourites stack by hand: prefs, a test API client, a newly registered user, tracking and
 * FavoritesDataSource. The active network is given the internet capability through Robolectric
 * shadows before the button is used. Each click on the FavoriteButton is checked three ways: the
 * server's favourites playlist, polled through waitFor; the button's selected state; and the data
 * source's own list.
 */
package com.zenvivex.mirelia

import analytics.FirebaseAnalyticsHelper
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import clock.Clock
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.ui.widgets.FavoriteButton
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import network.NetworkHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The heart on a book adds it to the favourites on the stand-in backend and takes it out again. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FavoriteButtonTest {
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // The catalog file names its media directory by relative path, so a patched copy with the
        // absolute path is written to a temp file for the backend.
        val catalog = JsonParser.parseString(File("stubs/backend/catalog.json").readText()).asJsonObject
        catalog.addProperty("media_dir", File("stubs/backend/media").absolutePath)
        val catalogFile = Files.createTempFile("catalog", ".json")
        catalogFile.toFile().writeText(catalog.toString())
        backend = Backend.start(0, catalogFile)
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun tapsToggleTheBookInTheFavourites() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val prefs = PrefUtils(context, Dispatchers.IO)
        val api = TestApi.create(backend.baseUrl(), prefs)
        // The new user's token is stored in the same prefs the API client was given, so later
        // calls act as that user.
        prefs.accessToken = runBlocking { api.createNewUser("", null, null).getOrThrow() }.token
        val user = TrackingUtils(Clock(), NetworkHelper(context), prefs, api, context).let { tracking -> User(context, Clock(), api, tracking, prefs, FirebaseAnalyticsHelper(context, api, tracking)) }
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        // Without the internet capability, code that checks connectivity through
        // ConnectivityManager would see the device as offline.
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        val favorites = FavoritesDataSource(user, NetworkHelper(context), api, context)
        val book = Gson().fromJson("""{"id":1003,"product_type":"audiobooks"}""", Book::class.java)

        val button = FavoriteButton(context)
        button.favoritesDataSource = favorites
        button.setBook(book)
        // A freshly registered user has no favourites, so the heart starts unselected.
        assertFalse(button.isSelected)

        button.performClick()
        // Polls until the server lists exactly book 1003; comparing the returned value shows the
        // real list if it times out.
        assertEquals(listOf(1003), waitFor(listOf(1003)) { serverFavorites(api) })
        assertTrue(button.isSelected)
        assertEquals(listOf(1003), favorites.getAllFavorites(ProductType.AUDIOBOOKS).map { it.id })

        button.performClick()
        assertEquals(emptyList<Int>(), waitFor(emptyList()) { serverFavorites(api) })
        assertFalse(button.isSelected)
    }

    private fun serverFavorites(api: com.zenvivex.mirelia.infrastructure.api.ApiInterface) =
        runBlocking { api.getPlaylist("favorites", "audiobooks").getOrThrow().ids.orEmpty() }

    /** Runs the main looper, where the button's coroutine resumes, until [read] gives [expected]. */
    private fun <T> waitFor(expected: T, read: () -> T): T {
        val end = System.currentTimeMillis() + 5_000
        // Polls for at most 5 seconds, running queued main-looper tasks between reads.
        while (read() != expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // One more idle after the loop lets the button's coroutine apply its selected state before
        // the caller checks it.
        shadowOf(Looper.getMainLooper()).idle()
        return read()
    }
}
