/*
 * Starts MainActivity, taps a book title on the first screen to open its details, then taps the
 * view whose id is "author". The test expects AuthorInfoFragment in the container showing the
 * author's name and the book. Tapping the audiobooks row, found by its localized string, replaces
 * it with AuthorBooksFragment listing two of the author's books.
 */
package com.zenvivex.mirelia

import android.content.Intent
import app.resources.IdRes
import app.resources.StringResources
import com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment
import com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A book's author name opens the author's page (info and a row per type), a row the author's books. */
@RunWith(RobolectricTestRunner::class)
class AuthorJobTest {
    private val backend = HostApplication.backend

    @Test
    fun authorNameOpensInfoAndBooks() {
        val main = AppRun.startMain(Intent())
        assertTrue(AppRun.tap(main, "Stars of the Outer Ring"))
        assertTrue(AppRun.tap(main, "author"))
        assertTrue(main.supportFragmentManager.findFragmentById(IdRes.container) is AuthorInfoFragment)
        val page = main.findViewById<android.view.View>(IdRes.container)
        assertNotNull(AppRun.find(page, "Bruno Kessler"))
        assertNotNull(AppRun.find(page, "Stars of the Outer Ring"))

        // The row is found by the app's own string resource, so the tap matches whatever text the
        // resources hold.
        assertTrue(AppRun.tap(main, main.getString(StringResources.audiobooks)))
        assertTrue(main.supportFragmentManager.findFragmentById(IdRes.container) is AuthorBooksFragment)
        assertNotNull(AppRun.find(main.findViewById(IdRes.container), "Salt Roads"))
        assertNotNull(AppRun.find(main.findViewById(IdRes.container), "Stars of the Outer Ring"))
    }
}
