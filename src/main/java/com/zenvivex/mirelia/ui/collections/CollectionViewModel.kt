/*
 * Fetches one collection's details and pages through its books, each exposed on its own replaying
 * shared flow. getCollectionInfo runs on its own and is not tracked by loadingJob. Book paging
 * starts with currentPage at -1, so the first loadNextPage asks for page 0. totalObjects starts at
 * Int.MAX_VALUE, so isLastPage stays false until a response reports a total. A failed request
 * changes no state, so the next loadNextPage asks for the same page again.
 */
package com.zenvivex.mirelia.ui.collections

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import j.CollectionAssistedFactory
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CollectionViewModel @AssistedInject constructor(
    @Assisted private val collection: Int,
    private val apiInterface: ApiInterface,
    @Named private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    // paging
    private var loadingJob: Job? = null
    private var currentPage = -1
    private var totalObjects = Int.MAX_VALUE

    private val books: ArrayList<Book> = arrayListOf()
    /**
     * This is true only once a response has reported page 0. Before any response, currentPage is
     * -1.
     */
    val isFirstPage: Boolean
        get() = currentPage == 0

    private val _collectionFlow = MutableSharedFlow<Collection>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val collectionFlow = _collectionFlow.asSharedFlow()

    private val _booksFlow = MutableSharedFlow<List<Book>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val booksFlow = _booksFlow.asSharedFlow()

    /**
     * A failed request or a null collection emits nothing, and collectors keep the last replayed
     * value.
     */
    fun getCollectionInfo() {
        viewModelScope.launch(dispatcher) {
            apiInterface.getCollection(collection).onSuccess { response ->
                response.collection?.let {
                    _collectionFlow.emit(it)
                }
            }
        }
    }

    fun isLastPage(): Boolean {
        return books.size >= totalObjects
    }

    fun loadNextPage() {
        if (isLastPage() || loadingJob?.isActive == true) return
        loadingJob = viewModelScope.launch(dispatcher) {
            // The page number is computed inside the coroutine from the current state, and
            // overlapping calls are turned away by the isActive check above.
            apiInterface.getCollectionBooks(collection, currentPage + 1).onSuccess { booksResponse ->
                booksResponse.paging?.let {
                    // The page comes from the server's paging, so the next request follows the
                    // server's numbering. A response without paging leaves currentPage unchanged,
                    // and the next call asks for the same page.
                    currentPage = it.page
                    totalObjects = it.total
                }
                booksResponse.books?.let {
                    books.addAll(it)
                }
                // The list is emitted even when books is null, so collectors still get a signal
                // after each successful response.
                _booksFlow.emit(books)
            }
        }
    }

    //     AssistedInject factory class boilerplate code used here for passing parameter
    class Factory(
        private val assistedFactory: CollectionAssistedFactory,
        private val collection: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) : T =
            assistedFactory.create(collection) as T
    }
}
