/*
 * Drives the my-books data classes directly against a Backend that each test starts from a
 * modified copy of the sample catalog; the plain Application config keeps the app's own start-up
 * out. setUp registers a new user and stores its token in prefs before building User. It then
 * gives the active network the internet capability, so NetworkHelper reads as online. Each test
 * writes through one instance and reads back through a fresh instance or straight from the server,
 * so results come from the server or the persisted cache. waitFor covers writes that land
 * asynchronously.
 */
package com.zenvivex.mirelia

import analytics.FirebaseAnalyticsHelper
import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import backend.Backend
import clock.Clock
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.PurchasesDataSource
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import network.NetworkHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.annotation.Config

/** My books against the stand-in backend: favourites, history, purchases, progress, bookmarks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MyBooksDataTest {
    /**
     * Reassigned in every setUp, and the backend is stopped in tearDown, so no test sees another's
     * server state.
     */
    private lateinit var backend: Backend
    private lateinit var context: Application
    private lateinit var prefs: PrefUtils
    private lateinit var api: ApiInterface
    private lateinit var user: User
    private lateinit var network: NetworkHelper

    @Before
    fun setUp() {
        // The sample catalog, with books 1002 (ebook) and 1003 (audiobook) bought by every user.
        val catalog = JsonParser.parseString(File("stubs/backend/catalog.json").readText()).asJsonObject
        // Gson's add replaces any existing "purchased" member, so this list is the whole purchase
        // set that every user gets.
        catalog.add("purchased", Gson().toJsonTree(listOf(1002, 1003)))
        catalog.addProperty("media_dir", File("stubs/backend/media").absolutePath)
        // The edited catalog goes to a temp file for Backend.start, leaving the shared sample file
        // unchanged.
        val catalogFile = Files.createTempFile("catalog", ".json")
        catalogFile.toFile().writeText(catalog.toString())
        // Started on port 0; the test reaches it only through baseUrl(), never through a fixed
        // port.
        backend = Backend.start(0, catalogFile)

        context = ApplicationProvider.getApplicationContext()
        prefs = PrefUtils(context, Dispatchers.IO)
        api = TestApi.create(backend.baseUrl(), prefs)
        // The token is stored in the prefs that TestApi was given before anything that calls the
        // server is built.
        prefs.accessToken = runBlocking { api.createNewUser("", null, null).getOrThrow() }.token
        // One TrackingUtils is shared by User and its FirebaseAnalyticsHelper.
        user = TrackingUtils(Clock(), NetworkHelper(context), prefs, api, context).let { tracking -> User(context, Clock(), api, tracking, prefs, FirebaseAnalyticsHelper(context, api, tracking)) }
        // Robolectric's active network has no capabilities until given some.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val internet = ShadowNetworkCapabilities.newInstance()
        shadowOf(internet).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, internet)
        // Built only after the shadow reports internet; every data source in the tests uses this
        // instance.
        network = NetworkHelper(context)
    }

    @After
    fun tearDown() = backend.stop()

    /**
     * Only id and product_type are set; Gson leaves every other Book field at its default.
     */
    private fun book(id: Int, type: String) = Gson().fromJson("""{"id":$id,"product_type":"$type"}""", Book::class.java)

    /**
     * Polls every 20 ms for up to 5 s until read() equals expected, then returns one more read, so
     * a timeout makes the assertion show the actual value, e.g. null or 0 instead of 754.
     */
    private fun <T> waitFor(expected: T, read: () -> T): T {
        val end = System.currentTimeMillis() + 5_000
        while (read() != expected && System.currentTimeMillis() < end) Thread.sleep(20)
        return read()
    }

    @Test
    fun favouritesReachTheServerAndComeBackOnRefresh() = runBlocking {
        val favorites = FavoritesDataSource(user, network, api, context)
        assertTrue(favorites.addToFavorites(book(1001, "audiobooks")))
        assertTrue(favorites.addToFavorites(book(1003, "audiobooks")))
        assertTrue(favorites.addToFavorites(book(1002, "ebooks")))
        assertTrue(favorites.removeFromFavorites(book(1001, "audiobooks")))
        // Of the three adds and one removal, only 1003 is left among the server's audiobook
        // favourites; 1002 is an ebook and sits in a separate list.
        assertEquals(listOf(1003), api.getPlaylist("favorites", "audiobooks").getOrThrow().ids)

        // A new instance starts from its cache and takes the server's list on refresh.
        val again = FavoritesDataSource(user, network, api, context)
        // ANY refreshes every product type at once, which both the audiobook and ebook reads below
        // depend on.
        again.refresh(ProductType.ANY)
        assertEquals(listOf(1003), again.getAllFavorites(ProductType.AUDIOBOOKS).map { it.id })
        assertEquals(listOf(1002), again.getLoadedFavorites(ProductType.EBOOKS).map { it.id })
        assertEquals(1, again.counts.first { it.first == ProductType.AUDIOBOOKS }.second)
        // The safe-call chain makes a null page fail the comparison instead of throwing.
        assertEquals(listOf(1003), again.loadFavorites(ProductType.AUDIOBOOKS, 0, 20)?.books?.map { it.id })
    }

    @Test
    fun progressSavedOnOneSideIsReadBackBySync() {
        // Each ProgressSync gets its own PreferenceStore name, so the two "devices" share the
        // server but not local storage.
        val phone = ProgressSync(PreferenceStore("books_phone", context), api, network, prefs)
        // The third argument is what the next test compares when it decides which position is
        // newer: 1000 wins over 500.
        phone.saveProgress(1001, 754, 1_000L)
        // The save lands asynchronously, hence the polling read.
        assertEquals(754, waitFor(754) { phone.readPosition(1001) })
        runBlocking { phone.syncProgress() }
        // The server keeps the position as a double, so 754 comes back as 754.0.
        assertEquals(754.0, runBlocking { api.getProgress(1001).getOrThrow() }.progress!!.progress, 0.0)

        val tablet = ProgressSync(PreferenceStore("books_tablet", context), api, network, prefs)
        runBlocking { tablet.syncProgress() }
        assertEquals(754, waitFor(754) { tablet.readPosition(1001) })
    }

    @Test
    fun syncKeepsTheNewerServerPositionOverAnOlderLocalOne() {
        val tablet = ProgressSync(PreferenceStore("older_tablet", context), api, network, prefs)
        // The older local position: 120 at time 500.
        tablet.saveProgress(1001, 120, 500L)
        assertEquals(120, waitFor(120) { tablet.readPosition(1001) })

        val phone = ProgressSync(PreferenceStore("newer_phone", context), api, network, prefs)
        // Sync 29 other books (1002 to 1030) at time 900 first, so the server already holds many
        // positions when 1001 arrives.
        for (id in 1002..1030) phone.saveProgress(id, 60, 900L)
        assertEquals(60, waitFor(60) { phone.readPosition(1030) })
        runBlocking { phone.syncProgress() }
        phone.saveProgress(1001, 754, 1_000L)
        assertEquals(754, waitFor(754) { phone.readPosition(1001) })
        // The server now has 1001 at 754 with time 1000, newer than the tablet's time 500.
        runBlocking { phone.syncProgress() }

        runBlocking { tablet.syncProgress() }
        assertEquals(754.0, runBlocking { api.getProgress(1001).getOrThrow() }.progress!!.progress, 0.0)
        // Read without polling, so the tablet's sync must already have written the server's 754
        // over the local 120.
        assertEquals(754, tablet.readPosition(1001))
    }

    @Test
    fun historyAndPurchasesLists() = runBlocking {
        val history = HistoryDataSource(user, network, api, context)
        history.addToHistory(book(1001, "audiobooks"))
        history.addToHistory(book(1006, "audiobooks"))
        val fresh = HistoryDataSource(user, network, api, context)
        // Suspends until the new instance's update flow emits once, before the playlist is loaded.
        fresh.updates.first()
        fresh.loadPlaylist(ProductType.AUDIOBOOKS)
        // Newest first: 1006 was added after 1001.
        assertEquals(listOf(1006, 1001), fresh.getProducts(ProductType.AUDIOBOOKS).map { it.id })

        val purchases = PurchasesDataSource(user, network, api, context)
        purchases.updates.first()
        purchases.fetchPurchases(ProductType.AUDIOBOOKS)
        // The repeated fetch must not duplicate entries; the audiobook list must still be just
        // [1003].
        purchases.fetchPurchases(ProductType.AUDIOBOOKS)
        purchases.fetchPurchases(ProductType.EBOOKS)
        // The catalog's purchased ids [1002, 1003] are split by product type: 1003 as an audiobook
        // and 1002 as an ebook.
        assertEquals(listOf(1003), purchases.getProducts(ProductType.AUDIOBOOKS).map { it.id })
        assertEquals(listOf(1002), purchases.getProducts(ProductType.EBOOKS).map { it.id })
    }

    @Test
    fun bookmarksFollowTheServer() = runBlocking {
        val bookmarks = BookmarksManager(api, network, context)
        assertTrue(bookmarks.addBookmark(1001, Bookmark.Builder().setName("Harbour").setProgress(42.0).build()))
        val added = bookmarks.getBookmarks(1001).single()
        assertEquals("Harbour", added.getName())

        val other = BookmarksManager(api, network, context)
        other.syncBookmarks(1001)
        assertEquals(listOf(42.0), other.getBookmarks(1001).map { it.getProgress() })
        // Removed through the second instance, so the first instance's local copy still has the
        // bookmark until it syncs.
        assertTrue(other.removeBookmark(1001, added))
        bookmarks.syncBookmarks(1001)
        // The empty result shows that syncing drops local bookmarks the server no longer has.
        assertEquals(emptyList<Bookmark>(), bookmarks.getBookmarks(1001))
    }

    @Test
    fun currentBookIsKeptAcrossANewInstance() {
        CurrentBookHelper().saveCurrentBook(book(1004, "audiobooks"), context)
        // A fresh helper reads what the first one saved, and the read may lag the save, hence the
        // polling.
        assertEquals(1004, waitFor(1004) { CurrentBookHelper().getCurrentBook(context)?.id })
    }
}
