/*
 * Runs a text search against the API and publishes four result lists (audiobooks, ebooks, authors
 * and readers), each through its own shared flow that replays its latest list. Each call to search
 * cancels the previous search job. It then either clears all four lists for a null or empty query,
 * or starts four concurrent requests, using the prefix endpoints when loadMore is true. A
 * collector that subscribes later still receives the most recent list of each kind.
 */
package com.zenvivex.mirelia.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * With replay = 1, a screen that starts collecting again gets the current results at once
     * instead of waiting for the next search.
     */
    private val audiobooksFlow = MutableSharedFlow<List<Book>>(replay = 1)
    val audiobooks = audiobooksFlow.asSharedFlow()

    private val ebooksFlow = MutableSharedFlow<List<Book>>(replay = 1)
    val ebooks = ebooksFlow.asSharedFlow()

    private val authorsFlow = MutableSharedFlow<List<Author>>(replay = 1)
    val authors = authorsFlow.asSharedFlow()

    private val readersFlow = MutableSharedFlow<List<Author>>(replay = 1)
    val readers = readersFlow.asSharedFlow()

    // The search of the text typed last; a new text cancels it, so its late answers can't replace newer ones.
    private var searchJob: Job? = null

    fun search(query: String?, loadMore: Boolean) {
        searchJob?.cancel()
        searchJob = viewModelScope.launch(dispatcher) {
            // Only null and "" count as empty; a query of spaces is still sent to the API.
            if (query.isNullOrEmpty()) {
                // Emitting empty lists makes every collector drop the results of the earlier
                // query.
                supervisorScope {
                    audiobooksFlow.emit(listOf())
                    ebooksFlow.emit(listOf())
                    authorsFlow.emit(listOf())
                    readersFlow.emit(listOf())
                }
                return@launch
            }

            // Both branches emit into the same flows, so a load-more result replaces the shown
            // list rather than appending to it.
            if (loadMore) {
                fetchMoreResults(query)
            } else {
                fetchResults(query)
            }
        }
    }

    // Each request runs on its own; a failed one yields an empty list for its flow only.
    private suspend fun fetchResults(query: String) {
        // supervisorScope returns only after all four children finish, so the search job stays
        // active until the slowest request ends, and cancelling it cancels all four.
        supervisorScope {
            launch {
                val response = apiInterface.searchBooks(query, ProductType.AUDIOBOOKS.toString()).getOrNull()
                audiobooksFlow.emit(response?.books ?: listOf())
            }

            launch {
                val response = apiInterface.searchBooks(query, ProductType.EBOOKS.toString()).getOrNull()
                ebooksFlow.emit(response?.books ?: listOf())
            }

            launch {
                // Authors come from searchAuthors, while readers come from searchReaders.
                val response = apiInterface.searchAuthors(query).getOrNull()
                authorsFlow.emit(response?.authors ?: listOf())
            }

            launch {
                val response = apiInterface.searchReaders(query).getOrNull()
                // The readers response also carries its list in authors, so both people flows
                // share the Author type.
                readersFlow.emit(response?.authors ?: listOf())
            }
        }
    }

    /**
     * Follows fetchResults request for request, with only the prefix endpoints changed; a category
     * added to one belongs in the other too.
     */
    private suspend fun fetchMoreResults(query: String) {
        supervisorScope {
            launch {
                val response = apiInterface.searchBooksPrefix(query, ProductType.AUDIOBOOKS.toString()).getOrNull()
                audiobooksFlow.emit(response?.books ?: listOf())
            }

            launch {
                val response = apiInterface.searchBooksPrefix(query, ProductType.EBOOKS.toString()).getOrNull()
                ebooksFlow.emit(response?.books ?: listOf())
            }

            launch {
                val response = apiInterface.searchAuthorsPrefix(query).getOrNull()
                authorsFlow.emit(response?.authors ?: listOf())
            }

            launch {
                val response = apiInterface.searchReadersPrefix(query).getOrNull()
                readersFlow.emit(response?.authors ?: listOf())
            }
        }
    }
}
