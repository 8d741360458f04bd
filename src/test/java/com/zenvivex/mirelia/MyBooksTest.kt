/*
 * Registers a user straight over HTTP on HostApplication's Backend, fills its listened, history
 * and favorites playlists, and hands the token to the running app before the main screen opens.
 * The test then opens My books and collects the visible texts of each shelf, checking which books
 * land on which shelf for audiobooks, for e-books after the toggle, and the downloads tab's empty
 * state. The tall screen qualifier lets the RecyclerView lay out many shelves at once, since it
 * holds only the rows it has laid out.
 */
package com.zenvivex.mirelia

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BookShelfAdapter
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** My books: the cloud shelves of the user's playlists on the stand-in, the audiobooks/e-books toggle, the downloads tab. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h2000dp")
class MyBooksTest {
    private val backend = HostApplication.backend

    @Test
    fun shelvesShowThePlaylistsOfEachProductType() {
        val token = call("POST", "client-api/auth/createNewUser", null).get("token").asString
        // Posted in order; "listened" and "favorites" each get two books.
        for ((playlist, id) in listOf("listened" to 1001, "history" to 1004, "favorites" to 1006, "listened" to 1002, "favorites" to 1007)) {
            call("POST", "client-api/playlist/$playlist/add/$id", token)
        }
        (org.robolectric.RuntimeEnvironment.getApplication() as MireliaApplication).prefUtils.accessToken = token
        val activity = AppRun.startMain(Intent())
        AppRun.tap(activity, "nav_my_books")
        // Favourites first (covers named by title), then "continue" (the listened playlist), viewed (history), recommendations.
        val audiobooks = rows(activity)
        // The first row is the favourites shelf, which names each cover by its title.
        assertTrue("Salt Roads" in audiobooks[0])
        assertTrue("The Harbour Light" in row(audiobooks, activity.getString(R.string.continue_listening)))
        assertTrue("Stars of the Outer Ring" in row(audiobooks, activity.getString(R.string.recently_viewed)))
        // The row's texts include its title, so more than one text means at least one recommended
        // book is shown.
        assertTrue(row(audiobooks, activity.getString(R.string.you_may_like)).size > 1)

        AppRun.tap(activity, "segment_button_ebooks")
        val ebooks = rows(activity)
        assertTrue("A Short Book on Habits" in ebooks[0])
        assertTrue("The Harbour Light" in row(ebooks, activity.getString(R.string.continue_reading)))
        // The e-book page must have no recently-viewed shelf at all.
        assertTrue(ebooks.none { activity.getString(R.string.recently_viewed) in it })

        // AppRun.tap finds the downloads tab by its visible label.
        AppRun.tap(activity, "Загруженные")
        assertNotNull(AppRun.find(activity.window.decorView, activity.getString(R.string.empty_downloads_header)))
    }

    /**
     * single fails if no row, or more than one row, contains the title.
     */
    private fun row(rows: List<List<String>>, title: String) = rows.single { title in it }

    /** The visible texts of each shelf of the shown page, top to bottom. */
    private fun rows(activity: Activity): List<List<String>> {
        val list = AppRun.find(activity.window.decorView, "remote_books_stateful_layout")
        // Breadth-first: each step replaces the current level with all children of its ViewGroups
        // and stops at an empty level; the first RecyclerView backed by BookShelfAdapter is the
        // shelf list.
        val recycler = generateSequence(listOf(list)) { views -> views.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.takeIf { it.isNotEmpty() } }
            .flatten().first { it is RecyclerView && it.adapter is BookShelfAdapter } as RecyclerView
        // Only attached children are read, which are the rows laid out on the screen.
        return (0 until recycler.childCount).map { texts(recycler.getChildAt(it)) }
    }

    /**
     * Skips whole invisible subtrees and empty TextViews; images count only through their content
     * description.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotEmpty() }
        v is ImageView -> listOfNotNull(v.contentDescription?.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Sends one request to the backend and parses the body as a JSON object; reading inputStream
     * sends the request, and an error status makes HttpURLConnection throw an IOException there.
     */
    private fun call(method: String, path: String, token: String?) =
        (URL(backend.baseUrl() + path).openConnection() as HttpURLConnection).run {
            requestMethod = method
            // Only attached when a token is given; createNewUser is called without one.
            token?.let { setRequestProperty("X-AUTH-TOKEN", it) }
            JsonParser.parseString(inputStream.reader().readText()).asJsonObject
        }
}
