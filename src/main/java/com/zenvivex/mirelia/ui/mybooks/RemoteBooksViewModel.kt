/*
 * Exposes, for one product type, four replayable book lists to the UI, plus paging and search
 * controls. Init starts collectors on each data source's update stream, keeps only entries whose
 * type matches, and re-emits them into the matching flow; it then registers for connectivity
 * changes and triggers a refresh. refreshBooks runs four loads in parallel on the injected
 * dispatcher. Most results reach the UI through those collectors; recommendations are emitted
 * directly into the favorites flow. The listener added in init is removed in onCleared.
 */
package com.zenvivex.mirelia.ui.mybooks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.adapters.BookShelfAdapter
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import di.RemoteBooksViewModelFactory
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import network.NetworkHelper

class RemoteBooksViewModel
@AssistedInject
constructor(
    @Assisted private val type: ProductType,
    private val apiInterface: ApiInterface,
    private val networkHelper: NetworkHelper,
    private val remoteBooksDataSource: RemoteBooksDataSource,
    private val favoritesDataSource: FavoritesDataSource,
    private val viewedBooksDataSource: HistoryDataSource,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel(), NetworkHelper.ConnectivityListener {

    // Replay of 1 lets a collector that subscribes later still receive the most recent list.
    private val _books = MutableSharedFlow<List<Book>>(1)
    val books = _books.asSharedFlow()

    private val _listenedBooks = MutableSharedFlow<List<Book>>(1)
    val listenedBooks = _listenedBooks.asSharedFlow()

    private val _viewedBooks = MutableSharedFlow<List<Book>>(1)
    val viewedBooks = _viewedBooks.asSharedFlow()

    private val _favorites = MutableSharedFlow<List<Book>>(1)
    val favorites = _favorites.asSharedFlow()

    // Page size for favorites; with 45 favorites stored, pageCount is 45 / 20 = 2 by integer
    // division.
    private val itemsPerPage = 20
    // Set only by the counts collector; while it is still 0, isFavoritesLoaded returns true.
    private var favoritesCount = 0

    // Index of the next favorites page, derived from how many are already stored
    private val pageCount: Int
        get() = favoritesDataSource.getAllFavorites(type).size / itemsPerPage

    var searchQuery: String? = null
        private set

    init {
        viewModelScope.launch {
            remoteBooksDataSource.updates.collect { (mediaType, books) ->
                if (mediaType == type) _books.emit(books)
            }
        }
        viewModelScope.launch {
            favoritesDataSource.updates.collect { (mediaType, books) ->
                if (mediaType == type) _listenedBooks.emit(books)
            }
        }
        viewModelScope.launch {
            viewedBooksDataSource.updates.collect { (mediaType, books) ->
                if (mediaType == type) _viewedBooks.emit(books)
            }
        }
        viewModelScope.launch {
            // Total number of favorites known for this type
            favoritesDataSource.counts.collect { (mediaType, count) ->
                if (mediaType == type) favoritesCount = count
            }
        }
        networkHelper.addListener(this)
        refreshBooks()
    }

    private suspend fun fetchRecommendations() {
        // Called with arguments 0 and 32 for this type; a failed call, an unsuccessful response or
        // null books emits nothing, so the previous favorites value stays.
        apiInterface.getRecommendations(type.toString(), 0, 32).onSuccess {
            if (it.success && it.books != null) {
                _favorites.emit(it.books!!)
            }
        }
    }

    fun setSearchQuery(searchQuery: String?) {
        // Lowercased before storing and forwarding; null passes through as null.
        this.searchQuery = searchQuery?.lowercase()
        remoteBooksDataSource.applySearch(this.searchQuery)
    }

    fun refreshBooks() {
        viewModelScope.launch(dispatcher) {
            // Waits for all four children; a failure in one cancels its siblings.
            coroutineScope {
                launch { remoteBooksDataSource.syncPlaylist(type) }
                launch { viewedBooksDataSource.loadPlaylist(type) }
                // loadNextPage launches its own coroutine in viewModelScope, so this child returns
                // at once and the page load is not awaited here.
                launch { loadNextPage() }
                launch { fetchRecommendations() }
            }
        }
    }

    // Each reconnect starts a full refresh; earlier refreshes are not cancelled, so they can
    // overlap.
    override fun onConnectivityChanged(connected: Boolean) {
        if (connected) {
            refreshBooks()
        }
    }

    override fun onCleared() {
        // Unregisters so the helper no longer calls back into a cleared model.
        networkHelper.removeListener(this)
        super.onCleared()
    }

    fun moveBook(book: Book, section: BookShelfAdapter.ShelfType) {
        viewModelScope.launch(dispatcher) {
            // CURRENT and LISTENED both remove from the remote history, and VIEWED removes from
            // the viewed history; any other shelf does nothing.
            when (section) {
                BookShelfAdapter.ShelfType.CURRENT,
                BookShelfAdapter.ShelfType.LISTENED ->
                    remoteBooksDataSource.removeBookFromHistory(book)
                BookShelfAdapter.ShelfType.VIEWED -> viewedBooksDataSource.removeFromHistory(book)
                else -> {}
            }
        }
    }

    // Compares loaded favorites for this type with the last count received.
    fun isFavoritesLoaded(): Boolean =
        favoritesDataSource
            .getLoadedFavorites(type)
            .size >= favoritesCount

    fun loadNextPage() {
        viewModelScope.launch(dispatcher) {
            favoritesDataSource.loadFavoritesPage(type, pageCount, itemsPerPage)
        }
    }

    class Factory(private val assistedFactory: RemoteBooksViewModelFactory, private val type: ProductType) :
        ViewModelProvider.Factory {

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Builds the model with the stored type, whatever modelClass is requested.
            return assistedFactory.create(type) as T
        }
    }
}
