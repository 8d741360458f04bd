/*
 * Loads the subgenres of one genre and product type in pages of 20 and keeps adding them to one
 * list, which is emitted whole after each page that loads. requestNextPage moves the page counter
 * forward and calls loadNextPage, which runs at most one request at a time. reset cancels any
 * running load, clears the list and starts again from page 0. The page counter, the list and the
 * total count are shared by all three calls.
 */
package app.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.models.Genre as GenreItem
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SubgenreListViewModel @AssistedInject constructor(
    @Assisted("genre_id") private val genreId: Int,
    @Assisted("type") private val type: ProductType,
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {

    private var page = 0

    /**
     * With replay = 1 a collector that subscribes late still gets the latest list, and DROP_OLDEST
     * means emit never suspends.
     */
    private val _pageFlow: MutableSharedFlow<List<GenreItem>> = MutableSharedFlow(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val pageFlow = _pageFlow.asSharedFlow()

    private val items: MutableList<GenreItem> = mutableListOf()
    private var totalItems: Int = 0
    private var loadJob: Job? = null

    fun loadNextPage() {
        if (loadJob?.isActive == true) {
            return
        }

        // The page is saved before launch so the failure handler can check whether page changed
        // while the request ran.
        val requested = page
        loadJob = viewModelScope.launch(dispatcher) {
            apiInterface.getSubgenres(
                genreId, type.toString(),
                requested, 20,
            ).map { subgenres ->
                subgenres.genres?.let { items.addAll(it) }
                // Uses paging.countAll, or the size of this page when paging is absent, or 0. For
                // example, no paging and 20 genres gives 20.
                totalItems = subgenres.paging?.countAll ?: subgenres.genres?.size ?: 0
                // The whole list so far is emitted, not only this page.
                items
            }.onSuccess { subgenres ->
                _pageFlow.emit(subgenres)
            }.onFailure {
                // A page that did not load is requested again by the next requestNextPage.
                if (requested > 0 && page == requested) page = requested - 1
            }
        }
    }

    /**
     * For example, 40 items loaded with countAll 45 gives false, so another page can be requested.
     */
    fun isLoadedAll(): Boolean = items.size >= totalItems

    fun requestNextPage() {
        // While a page loads, the scroll listener's calls are dropped, so no page is skipped.
        if (isLoadedAll() || loadJob?.isActive == true) return

        page++
        loadNextPage()
    }

    fun reset() {
        // Cancelling first stops a running load from adding its page after the list is cleared.
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
        }

        page = 0
        items.clear()
        loadNextPage()
    }

    class Factory(
        private val assistedFactory: SubgenreListViewModelAssistedFactory,
        private val genreId: Int,
        private val type: ProductType,
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            assistedFactory.create(genreId, type) as T
    }
}
