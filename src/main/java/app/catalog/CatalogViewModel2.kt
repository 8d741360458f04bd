/*
 * Pages through a genre's books for a catalog screen, either popular or new, and loads the genre's
 * collections once. Construction starts the first book page and the collections request on the
 * given dispatcher. Later pages come from loadMore and changeMode through loadNextPage, which
 * launches no second load while one is still active. Each successful page advances page, appends
 * to items and re-emits the list, while failed results are dropped without emitting.
 */
package app.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.CatalogViewModel2AssistedFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.BooksResponse
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CatalogViewModel2(
    private val genreId: Int,
    private val type: ProductType,
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    var mode = 2
        private set

    /**
     * The replay of one keeps the latest collections and their total count for collectors that
     * subscribe late; only init triggers this emission.
     */
    private val mutableCollections = MutableSharedFlow<Pair<List<Collection>, Int>>(1)
    val collections = mutableCollections.asSharedFlow()

    private val mutableBooks = MutableSharedFlow<List<Book>>(1)
    val books = mutableBooks.asSharedFlow()

    private val items: ArrayList<Book> = ArrayList()
    private var totalCount = 0
    /**
     * Holds the last loaded zero-based page; -1 means none, so the next request asks for page + 1
     * = 0.
     */
    private var page = -1
    private var loadJob: Job? = null

    init {
        loadNextPage()
        viewModelScope.launch(dispatcher) {
            fetchCollections()
        }
    }

    private suspend fun fetchCollections() {
        val result = apiInterface.getGenreCollections(
            genreId,
            type.toString(),
            0,
            20
        )
        if (result.isSuccess) {
            val response = result.getOrThrow()
            val value = response.collections ?: emptyList()
            val count = response.paging?.countAll ?: 0
            mutableCollections.emit(Pair(value, count))
        }
    }

    private suspend fun fetchBooks() {
        val result = apiInterface.getGenreNewBooks(
            genreId,
            type.toString(),
            page + 1,
            20
        )
        if (result.isSuccess) {
            val response = result.getOrThrow()
            appendBooks(response)
        }
    }

    private suspend fun fetchBookPage() {
        val result = apiInterface.getGenrePopularBooks(
            genreId,
            type.toString(),
            page + 1,
            20
        )
        if (result.isSuccess) {
            val response = result.getOrThrow()
            appendBooks(response)
        }
    }

    /**
     * Only successful responses reach here, so a failed request leaves page unchanged and the same
     * page is retried next time. Missing paging sets totalCount to 0, which makes isLoadedAll
     * true.
     */
    private suspend fun appendBooks(response: BooksResponse) {
        page++
        response.books?.let {
            items.addAll(it)
        }
        totalCount = response.paging?.countAll ?: 0
        mutableBooks.emit(items)
    }

    fun isLoadedAll(): Boolean {
        // With 40 items and countAll 45 this is false, so loadMore fetches another page. Before
        // the first response, 0 >= 0 is true, so loadMore does nothing.
        return items.size >= totalCount
    }

    fun loadNextPage() {
        if (loadJob?.isActive == true) {
            return
        }
        loadJob = viewModelScope.launch(dispatcher) {
            // Mode 1 loads popular books and mode 2 new books; any other mode fetches nothing.
            when (mode) {
                1 -> fetchBookPage()
                2 -> fetchBooks()
            }
        }
    }

    fun loadMore() {
        if (isLoadedAll()) {
            return
        }
        loadNextPage()
    }

    fun changeMode(newMode: Int) {
        // totalCount is not reset here; it is overwritten when the first page of the new mode
        // arrives.
        mode = newMode
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
        }
        items.clear()
        page = -1
        loadNextPage()
    }


    class Factory(
        private val assistedFactory: CatalogViewModel2AssistedFactory,
        private val genreId: Int,
        private val type: ProductType
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored, so the assisted factory's instance for this genre and type is
            // returned whatever class is asked for.
            return assistedFactory.create(genreId, type) as T
        }
    }
}
