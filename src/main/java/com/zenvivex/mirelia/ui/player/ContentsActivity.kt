/*
 * Hosts the table-of-contents fragment for one book, building it from JSON strings passed as
 * intent extras. The book is required; without it the activity closes at once. The contents list
 * and the current chapter index are optional and are handed to the fragment as they are. The
 * action bar shows the book title, and its Up button closes the activity.
 */
package com.zenvivex.mirelia.ui.player

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.ActionBar
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import dagger.hilt.android.AndroidEntryPoint
import app.resources.BoolRes
import app.resources.IdRes
import app.resources.LayoutRes

/**
 * Displays the table of contents for the current book
 */
@AndroidEntryPoint
class ContentsActivity : HiltActivityBase() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The book arrives as a JSON string, so it is parsed here, and a missing extra and a
        // failed parse are handled the same way.
        val bookJson = intent.getStringExtra("book")
        val selectedBook = if (bookJson != null) Book.fromJson(bookJson) else null
        if (selectedBook == null) {
            // Returning before setContentView means nothing is drawn and no fragment is created
            // for an activity that is already finishing.
            finish()
            return
        }
        val contentsJson = intent.getStringExtra("contents")
        // A null contents value is not an error here and is passed on to the fragment unchanged.
        val selectedBookContents = if (contentsJson != null) ChaptersListResponse.fromJson(contentsJson) else null
        // With no extra, the first chapter, index 0, is treated as the current one.
        val activeChapterIndex = intent.getIntExtra("currentChapterIndex", 0)

        // Lock orientation to portrait on anything smaller than a tablet
        if (!resources.getBoolean(BoolRes.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(LayoutRes.activity_singlepane_empty)
        val actionBar: ActionBar? = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.elevation = 0f
            // The title is only set when the theme provides an action bar.
            actionBar.title = selectedBook.title
        }

        // Insert the fragment by replacing any existing fragment
        supportFragmentManager.beginTransaction()
            .replace(IdRes.root_container,
                ContentsFragment.newInstance(selectedBookContents, selectedBook, activeChapterIndex)
            )
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Handle the Up button as if it were a Back button
            android.R.id.home -> finish()
            else -> return super.onOptionsItemSelected(item)
        }
        // True tells the framework the Up item was handled.
        return true
    }
}
