/*
 * Loads the subgenres of one genre and product type, 20 per request, into one growing list and
 * republishes the whole list on a shared flow after each successful page. loadNextPage advances
 * the page counter and hands off to loadData, which does nothing while a request is running.
 * resetToFirstPage cancels any running request, clears the list and starts again from page 0.
 * isLastPage compares the list size with the total from the last successful response, so it is
 * true (0 >= 0) until the first load succeeds, and loadNextPage does nothing before then.
 */
package com.zenvivex.mirelia.ui.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import j.SubgenreAssistedFactory
import javax.inject.Named
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class SubgenreListViewModel @AssistedInject constructor(
    @Assisted private val genre: Int,
    @Assisted private val type: ProductType,
    private val apiInterface: ApiInterface,
    @Named private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    // paging
    private var currentPage = 0
    private var totalObjects = 0
    private var loadingJob: Job? = null

    private val genres: ArrayList<Genre> = arrayListOf()

    /**
     * With replay 1 and DROP_OLDEST, emit never suspends, and a new collector at once receives the
     * latest list.
     */
    private val _genresFlow = MutableSharedFlow<List<Genre>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    val genresFlow = _genresFlow.asSharedFlow()

    fun isLastPage(): Boolean {
        return genres.size >= totalObjects
    }

    fun loadData() {
        if (loadingJob?.isActive == true) return
        // Captured so the failure handler can tell whether a reset has changed currentPage in the
        // meantime.
        val page = currentPage
        loadingJob = viewModelScope.launch(dispatcher) {
            apiInterface.getGenres(genre, type.toString(), page, 20).onSuccess { genresResponse ->
                genresResponse.genres?.let {
                    genres.addAll(it)
                }
                // Without paging, the total falls back to this page's size. For example, a second
                // page of 20 genres with no paging gives a total of 20 against 40 held, so
                // isLastPage becomes true.
                totalObjects = genresResponse.paging?.total ?: genresResponse.genres?.size ?: 0
                _genresFlow.emit(genres)
            }.onFailure {
                // A page that did not load is requested again by the next loadNextPage.
                if (page > 0 && currentPage == page) currentPage = page - 1
            }
        }
    }

    fun loadNextPage() {
        if (isLastPage() || loadingJob?.isActive == true) return
        currentPage++
        loadData()
    }

    /**
     * Cancelling first stops an older request from appending to the list after it is cleared.
     */
    fun resetToFirstPage() {
        if (loadingJob?.isActive == true) {
            loadingJob?.cancel()
        }
        currentPage = 0
        genres.clear()
        loadData()
    }

    class Factory(
        private val assistedFactory: SubgenreAssistedFactory,
        private val genre: Int,
        private val type: ProductType
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create always builds a SubgenreListViewModel, whatever
         * modelClass asks for.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>) : T =
            assistedFactory.create(genre, type) as T
    }
}
