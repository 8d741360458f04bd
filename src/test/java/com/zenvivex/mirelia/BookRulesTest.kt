/*
 * Checks Book and chapter model rules with Gson and a Robolectric context. The plain Application
 * keeps the app's own application class from starting. It covers which download format a book
 * prefers, how product_type maps to ProductType, and that timecodes are durations independent of
 * the default time zone. It also checks when a user may open a book, given purchase, tokens and
 * subscription expiry.
 */
package com.zenvivex.mirelia

import network.NetworkHelper
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import analytics.FirebaseAnalyticsHelper
import clock.Clock
import com.google.gson.Gson
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Book.DownloadableFormat.Type
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import java.util.Date
import java.util.TimeZone
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** Model rules that downloads, the player and the paywall rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BookRulesTest {
    /**
     * Plain Gson without Retrofit, matching how the other tests build Book from JSON.
     */
    private fun book(json: String) = Gson().fromJson(json, Book::class.java)

    @Test
    fun preferredFormatAndProductType() {
        // When hls_bundle is listed it wins over m4b and mp3; without it mp3 beats m4b, and epub
        // beats mp3.
        assertEquals(Type.HLS_BUNDLE, book("""{"downloadable_formats":[{"abbr":"m4b"},{"abbr":"hls_bundle"},{"abbr":"mp3"}]}""").preferredFormat?.type)
        assertEquals(Type.MP3, book("""{"downloadable_formats":[{"abbr":"m4b"},{"abbr":"mp3"}]}""").preferredFormat?.type)
        assertEquals(Type.EPUB, book("""{"downloadable_formats":[{"abbr":"epub"},{"abbr":"mp3"}]}""").preferredFormat?.type)
        // No formats listed: a single M4B of m4b_file_size.
        val legacy = book("""{"m4b_file_size":2048}""").preferredFormat!!
        assertEquals(Type.M4B, legacy.type)
        assertEquals(2048L, legacy.size)
        assertEquals(ProductType.ANY, book("""{"product_type":"any"}""").productType)
        // "podcasts" has no constant of its own and maps to AUDIOBOOKS.
        assertEquals(ProductType.AUDIOBOOKS, book("""{"product_type":"podcasts"}""").productType)
    }

    @Test
    fun chapterTimecodesAreDurationsWhateverTheDeviceZone() {
        // The default zone is JVM-wide, so it is saved here and restored in finally to keep other
        // tests unaffected.
        val zone = TimeZone.getDefault()
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Moscow"))
        try {
            val chapters = Gson().fromJson("""{"chapters":[{"timecode":"00:00:00"},{"timecode":"01:00:00"},
                {"timecode":"25:30:00"}]}""", ChaptersListResponse::class.java)
            // "25:30:00" gives 25 × 3600 + 30 × 60 = 91,800 s, which is 91,800,000 ms. Hours above
            // 24 are accepted, as for a duration.
            assertEquals(listOf(0L, 3_600_000L, 91_800_000L), chapters.chapters!!.map { it.timecodeMillis })
            // 5,400,000 ms is 1:30:00. That lies after the chapter starting at one hour and before
            // the one at 25.5 hours, so the result is index 1.
            assertEquals(1, chapters.findChapterIndex(5_400_000L))
            // 100,000,000 ms lies past the last start at 91,800,000 ms, so the last index, 2, is
            // returned.
            assertEquals(2, chapters.findChapterIndex(100_000_000L))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun onlyPaidOrRegisteredAdUsersReachABook() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val prefs = PrefUtils(context, Dispatchers.IO)
        val api = Retrofit.Builder().baseUrl("https://api.audiobooks.example/").build().create(ApiInterface::class.java)
        // User is built by hand from the same prefs and api, so the token changes below are what
        // isAccessibleTo sees.
        val user = TrackingUtils(Clock(), NetworkHelper(context), prefs, api, context).let { tracking -> User(context, Clock(), api, tracking, prefs, FirebaseAnalyticsHelper(context, api, tracking)) }
        // A cancelled scope never asks the server, so ads stay enabled as before its answer.
        val adsConfig = AdsConfigManager(api, CoroutineScope(Job().apply { cancel() }))
        val book = book("""{"id":1}""")

        // A book with only an id, for a user with no tokens, is refused.
        assertFalse(book.isAccessibleTo(user, adsConfig))
        assertTrue(book("""{"id":1,"purchased":true}""").isAccessibleTo(user, adsConfig))

        prefs.accessToken = "token"
        prefs.v2Token = "ad-token"
        // With both tokens set, the unpurchased book becomes accessible.
        assertTrue(book.isAccessibleTo(user, adsConfig))

        prefs.accessToken = null
        prefs.expirationDate = Date(System.currentTimeMillis() - 1000)
        // With the access token cleared and only the ad token left, an expiry one second in the
        // past refuses the book. An expiry one minute ahead allows it.
        assertFalse(book.isAccessibleTo(user, adsConfig))
        prefs.expirationDate = Date(System.currentTimeMillis() + 60_000)
        assertTrue(book.isAccessibleTo(user, adsConfig))
    }
}
