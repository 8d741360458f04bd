/*
 * Walks MainActivity from the catalog tab into the e-books tab, then the Self-help genre, then a
 * bought e-book, and taps the play button. It checks that a ReaderActivity was requested, then
 * builds that activity from the recorded intent. It polls the last loadDataWithBaseURL of its
 * WebView for up to ten seconds and expects the HTML to contain the sample text the backend
 * serves.
 */
package com.zenvivex.mirelia

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.zenvivex.mirelia.ui.reader.ReaderActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Catalog → e-books → genre → a bought e-book's details → read: the reader shows the EPUB's text from the stand-in. */
@RunWith(RobolectricTestRunner::class)
class ReaderTest {
    @Before
    fun setUp() {
        // The unpaid user reads a bought e-book.
        AppRun.startBackend(AppRun.catalogWith("purchased", "[1007]"))
    }

    /**
     * Flattens a view tree depth-first into its leaf views in child order. ViewGroups themselves
     * are left out, so last picks the final matching leaf.
     */
    private fun views(v: View): List<View> =
        if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else listOf(v)

    @Test
    fun readOpensTheEbookText() {
        val main = AppRun.startMain(android.content.Intent())
        assertTrue(AppRun.tap(main, "nav_catalog"))
        assertTrue(AppRun.tap(main, "Электронные книги"))
        // The audiobooks page stays in the view tree beside the e-books page, which comes after it.
        AppRun.find(views(main.window.decorView).last { it is TextView && it.text.toString() == "Self-help" }, "Self-help").performClick()
        AppRun.settle()
        // Each key must be found and tapped; the key doubles as the failure message.
        for (key in listOf("A Short Book on Habits", "floating_play_button")) assertTrue(key, AppRun.tap(main, key))
        // Robolectric records a started activity's Intent instead of launching it;
        // nextStartedActivity takes that Intent.
        val started = shadowOf(ApplicationProvider.getApplicationContext<Application>()).nextStartedActivity
        assertEquals(ReaderActivity::class.java.name, started.component?.className)

        // Built from the recorded intent so the reader gets the same extras the app sent.
        val reader = Robolectric.buildActivity(ReaderActivity::class.java, started).setup().get()
        val end = System.currentTimeMillis() + 10_000
        while (shadowOf(reader.getWebView()).lastLoadDataWithBaseURL == null && System.currentTimeMillis() < end) AppRun.settle()
        // orEmpty turns a missing load into an empty string, so the assertion below fails with the
        // HTML as its message instead of throwing.
        val html = shadowOf(reader.getWebView()).lastLoadDataWithBaseURL?.data.orEmpty()
        assertTrue(html, html.contains("This is a sample e-book served by the stand-in backend."))
    }
}
