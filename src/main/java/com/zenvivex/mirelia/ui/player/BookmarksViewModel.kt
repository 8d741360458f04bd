/*
 * Factory hands ViewModelProvider the assisted factory and the book. The flow reads the manager's
 * map keyed by book id. Sync and removal run in viewModelScope on the injected dispatcher, so they
 * end when the view model is cleared.
 */
package com.zenvivex.mirelia.ui.player

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.BookmarksViewModelFactory
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The bookmarks of one book, kept by BookmarksManager: synced from the server when the view model
 * is created, listed in book order, and removed on request.
 */
class BookmarksViewModel
@AssistedInject
constructor(
    @Assisted private val book: Book,
    private val bookmarksManager: BookmarksManager,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    class Factory(private val assistedFactory: BookmarksViewModelFactory, private val book: Book) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; the Factory's book becomes the assisted argument.
            return assistedFactory.create(book) as T
        }
    }

    // A book with no entry gives an empty list; progress 30, 5, 12 lists as 5, 12, 30.
    val bookmarks: Flow<List<Bookmark>> =
        bookmarksManager.bookmarks.map { all -> all[book.id].orEmpty().sortedBy { it.getProgress() } }

    init {
        // Runs once per instance, not each time the screen is recreated.
        viewModelScope.launch(dispatcher) { bookmarksManager.syncBookmarks(book.id) }
    }

    fun removeBookmark(bookmark: Bookmark) {
        viewModelScope.launch(dispatcher) { bookmarksManager.removeBookmark(book.id, bookmark) }
    }
}
