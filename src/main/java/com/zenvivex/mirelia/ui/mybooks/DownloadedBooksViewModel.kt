/*
 * Feeds the My books screen two streams: the book lists for one product type, filtered from the
 * local data source, and a recommendations list fetched once from the API at creation. All work
 * runs on the injected dispatcher in viewModelScope, so it is cancelled when the ViewModel is
 * cleared.
 */
package com.zenvivex.mirelia.ui.mybooks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.DownloadedBooksViewModelAssistedFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/** ViewModel for the "My books" section. */
class DownloadedBooksViewModel(
    private val type: ProductType,
    private val dataSource: LocalBooksDataSource,
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    /**
     * Keeps the last two lists for new collectors and drops the oldest when full, so emit never
     * suspends.
     */
    private val mutableBookUpdates = MutableSharedFlow<List<Book>>(replay = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val bookUpdates = mutableBookUpdates.asSharedFlow()

    /**
     * No replay or buffer: a list emitted while nothing is collecting is not delivered to later
     * collectors.
     */
    private val mutableRecommendations = MutableSharedFlow<List<Book>>()
    val recommendations = mutableRecommendations.asSharedFlow()

    init {
        viewModelScope.launch(dispatcher) {
            dataSource.updates.collect {
                // Each update pairs a type with its list; lists for other types are skipped.
                if (it.first == type) mutableBookUpdates.emit(it.second)
            }
        }

        loadRecommendations()
    }

    fun saveBook(book: Book) {
        viewModelScope.launch(dispatcher) {
            dataSource.removeBook(book)
        }
    }

    private fun loadRecommendations() {
        viewModelScope.launch(dispatcher) {
            // A list is emitted only if the call succeeds, the response's success flag is true and
            // books is non-null.
            apiInterface.getRecommendations(type.toString(), 0, 32)
                .onSuccess { emitter ->
                    emitter.takeIf { it.success }?.books?.let { mutableRecommendations.emit(it) }
                }
        }
    }

    class Factory(
        private val assistedFactory: DownloadedBooksViewModelAssistedFactory,
        private val type: ProductType,
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // modelClass is ignored; the assisted factory is always called with the stored type
            // and the result cast unchecked to T.
            return assistedFactory.create(type) as T
        }
    }
}
