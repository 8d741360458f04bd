/*
 * Opens search from MainActivity, types queries into the SearchView's text field and checks the
 * result pages after each query. The page titles come from search_page_titles; the test taps
 * titles 1, 3 and 2 to switch pages and looks for a book, a reader and an author. It also checks
 * that a query with no matches shows nothing_found, and that tapping an author opens
 * AuthorInfoFragment.
 */
package com.zenvivex.mirelia

import android.content.Intent
import android.widget.TextView
import app.resources.IdRes
import com.zenvivex.mirelia.ui.MainActivity
import com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment
import com.zenvivex.mirelia.ui.search.SearchFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search item opens the search; typing finds books, authors and readers; no match shows "nothing found". */
@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    private val backend = HostApplication.backend

    @Test
    fun typingFindsBooksAuthorsAndReaders() {
        val main = AppRun.startMain(Intent())
        assertTrue(AppRun.tap(main, "action_search"))
        assertTrue(main.supportFragmentManager.findFragmentById(IdRes.container) is SearchFragment)
        val titles = main.resources.getStringArray(R.array.search_page_titles)

        type(main, "B")
        assertNotNull(AppRun.find(pages(main), "Fog over Marrow Bay"))
        // Results of one query are checked on two pages: the first page shows the mystery, and
        // page 1 shows the self-help e-book.
        assertTrue(AppRun.tap(main, titles[1]))
        assertNotNull(AppRun.find(pages(main), "A Short Book on Habits"))

        type(main, "Rey")
        assertTrue(AppRun.tap(main, titles[3]))
        // The reader's name is split across two lines in its view, so the key contains the
        // newline.
        assertNotNull(AppRun.find(pages(main), "Daniel\nReyes"))

        type(main, "zzz")
        assertNotNull(AppRun.find(pages(main), main.getString(R.string.nothing_found)))

        type(main, "Bru")
        assertTrue(AppRun.tap(main, titles[2]))
        assertTrue(AppRun.tap(main, "Bruno\nKessler"))
        assertTrue(main.supportFragmentManager.findFragmentById(IdRes.container) is AuthorInfoFragment)
    }

    /**
     * Searches are limited to the pager, so matching text elsewhere on the screen is ignored.
     */
    private fun pages(main: MainActivity) = main.findViewById<android.view.View>(R.id.pager)

    private fun type(main: MainActivity, text: String) {
        // Sets the search field's text in one step; settle lets any resulting query and page
        // update finish before lookups.
        main.findViewById<TextView>(androidx.appcompat.R.id.search_src_text).text = text
        AppRun.settle()
    }
}
