/*
 * Fetches one collection's details and its books page by page through ApiInterface on the injected
 * dispatcher. Both results go to replay-1 shared flows, so a collector that subscribes late still
 * gets the latest value. loadNextPage appends each page to one growing list and republishes the
 * whole list. The paging state is shared by loadNextPage, isFirstPage and hasAllBooks.
 */
package app.collection.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.CollectionViewModelAssistedFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CollectionViewModel @AssistedInject constructor(
    @Assisted private val collectionId: Int,
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    /**
     * A replay of one with DROP_OLDEST keeps only the newest value, so emit never suspends.
     */
    private val collectionsFlow = MutableSharedFlow<Collection>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val collections: SharedFlow<Collection> = collectionsFlow.asSharedFlow()

    private val booksFlow = MutableSharedFlow<List<Book>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    val books: SharedFlow<List<Book>> = booksFlow.asSharedFlow()

    private var job: Job? = null
    /**
     * Starts at -1 so that the first request asks for page 0. After that it holds the page number
     * the server reports.
     */
    private var currentPage: Int = -1

    private val loadedBooks = mutableListOf<Book>()
    /**
     * Stays at MAX_VALUE until a response carries paging info, so hasAllBooks is false before the
     * first page arrives.
     */
    private var totalCount = Int.MAX_VALUE

    fun loadCollection() {
        viewModelScope.launch(dispatcher) {
            // Nothing is emitted when the call fails or the response has no collection.
            apiInterface.getCollection(collectionId)
                .onSuccess { response -> response.collection?.let { collectionsFlow.emit(it) } }
        }
    }

    val isFirstPage: Boolean
        get() = currentPage == 0

    val hasAllBooks: Boolean
        get() = loadedBooks.size >= totalCount

    fun loadNextPage() {
        // Skip when everything is loaded or a page request is still running
        if (hasAllBooks || job?.isActive == true) {
            return
        }
        // Keeping the job lets the guard above drop calls made while this request runs. A failed
        // request leaves currentPage unchanged, so the next call asks for the same page again.
        job = viewModelScope.launch(dispatcher) {
            apiInterface.getCollectionBooks(collectionId, currentPage + 1)
                .onSuccess { response ->
                    response.paging?.let {
                        currentPage = it.page
                        totalCount = it.countAll
                    }
                    response.books?.let { loadedBooks.addAll(it) }
                    // The whole accumulated list is emitted, not just the new page. For example,
                    // two pages of 20 books give 40 books.
                    booksFlow.emit(loadedBooks)
                }
        }
    }

    class Factory(
        private val assistedFactory: CollectionViewModelAssistedFactory,
        private val collectionId: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Passes the screen's collectionId to the assisted factory, which supplies the
            // injected dependencies.
            return assistedFactory.create(collectionId) as T
        }
    }

}
