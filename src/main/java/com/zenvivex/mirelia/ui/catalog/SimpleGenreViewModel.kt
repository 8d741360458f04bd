/*
 * Loads one genre's books page by page, and its collections, from the API, and publishes each
 * through a replaying shared flow so that a late collector still gets the latest value. Creating
 * the model starts the first books page and the collections request. loadNextBooksPage then asks
 * for further pages until the count of loaded books reaches the total from the latest response.
 * Setting booksType cancels the running load, empties the list and starts again from the first
 * page. Only one books job runs at a time, and a call made while one is active is dropped.
 */
package com.zenvivex.mirelia.ui.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.BooksResponse
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import j.AssistedFactory
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SimpleGenreViewModel @AssistedInject constructor(
    @Assisted private val genre: Int,
    @Assisted private var type: ProductType,
    private val apiInterface: ApiInterface,
    @Named private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private var loadingJob: Job? = null
    private var totalBooksCount: Int = 0
    private var currentBooksPage: Int = -1
    private val books = mutableListOf<Book>()

    // 1 = popular, 2 = listening now
    var booksType: Int = 2
        set(value) {
            field = value
            // Cancelling first matters because loadBooks below returns early while a job is still
            // active.
            if (loadingJob != null && loadingJob!!.isActive) {
                loadingJob?.cancel()
            }
            books.clear()
            // Requests ask for the page after currentBooksPage, so -1 makes the first request ask
            // for page 0.
            currentBooksPage = -1
            loadBooks()
        }

    private val _collectionsFlow = MutableSharedFlow<Pair<List<Any>, Int>>(replay = 1)
    val collectionsFlow = _collectionsFlow.asSharedFlow()

    private val _booksFlow = MutableSharedFlow<List<Book>>(replay = 1)
    val booksFlow = _booksFlow.asSharedFlow()

    @Suppress("UNCHECKED_CAST")
    class Factory(
        private val assistedFactory: AssistedFactory,
        private val genre: Int,
        private val type: ProductType
    ) : ViewModelProvider.Factory {
        // The cast is unchecked: the assisted factory's result is returned whatever modelClass is
        // asked for.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return assistedFactory.create(genre, type) as T
        }
    }

    init {
        loadBooks()
        viewModelScope.launch(dispatcher) { loadCollections() }
    }

    /**
     * The page counter advances only here, after a successful response, so a failed request is
     * retried for the same page next time.
     */
    private suspend fun booksLoaded(response: BooksResponse) {
        currentBooksPage++
        response.books?.let { books.addAll(it) }
        totalBooksCount = response.paging?.total ?: 0
        _booksFlow.emit(books)
    }

    /**
     * On an unsuccessful result nothing is emitted. Missing collections or paging become an empty
     * list and 0.
     */
    private suspend fun loadCollections() {
        val response = apiInterface.getCollections(
            genre, type.toString(), 0, 20
        )
        if (response.isSuccess) {
            val collectionsResponse = response.getOrThrow()
            val collections = collectionsResponse.collections ?: emptyList()
            val total = collectionsResponse.paging?.total ?: 0
            _collectionsFlow.emit(Pair(collections, total))
        }
    }

    private suspend fun loadListeningNowBooks() {
        val response = apiInterface.getListeningNowBooks(
            genre, type.toString(), currentBooksPage + 1, 20
        )
        if (response.isSuccess) {
            booksLoaded(response.getOrThrow())
        }
    }

    private suspend fun loadPopularBooks() {
        val response = apiInterface.getPopularBooks(
            genre, type.toString(), currentBooksPage + 1, 20
        )
        if (response.isSuccess) {
            booksLoaded(response.getOrThrow())
        }
    }

    /**
     * Before any response totalBooksCount is 0, so this is true and loadNextBooksPage does nothing
     * until the first page arrives.
     */
    fun isLastPage(): Boolean = books.size >= totalBooksCount

    fun loadBooks() {
        if (loadingJob != null && loadingJob!!.isActive) return

        loadingJob = viewModelScope.launch(dispatcher) {
            // Any booksType other than 1 or 2 launches a job that loads nothing.
            when (booksType) {
                2 -> loadListeningNowBooks()
                1 -> loadPopularBooks()
            }
        }
    }

    fun loadNextBooksPage() {
        if (isLastPage()) return
        loadBooks()
    }
}
