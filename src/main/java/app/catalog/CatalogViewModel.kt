/*
 * Loads the genre list for one product type and publishes it through a shared flow that replays
 * the latest list to new collectors. A fetch starts in init and again on each fetchGenres call,
 * each one a new coroutine in viewModelScope on the injected dispatcher. A successful call with
 * genres emits that list, a failed call emits an empty list, and a successful call with null
 * genres emits nothing.
 */
package app.catalog

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.CatalogViewModelAssistedFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class CatalogViewModel(
    private val type: ProductType,
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * With a replay of 1, a collector that starts later, for example after the fragment resumes,
     * gets the last list at once.
     */
    private val mutableGenres = MutableSharedFlow<List<Genre>>(1)
    private val genres = mutableGenres.asSharedFlow()

    init {
        fetchGenres()
    }

    fun getGenres(): SharedFlow<List<Genre>> = genres

    fun fetchGenres() {
        viewModelScope.launch(dispatcher) {
            apiInterface.getGenres(type.toString(), 0, 100).run {
                if (isSuccess) {
                    getOrThrow().genres?.let { list ->
                        mutableGenres.emit(list)
                    }
                }

                // Emitting an empty list on failure lets the fragment end its refresh and show its
                // empty state.
                if (exceptionOrNull() != null) {
                    mutableGenres.emit(listOf())
                }
            }
        }
    }

    class Factory(
        private val assistedFactory: CatalogViewModelAssistedFactory,
        private val type: ProductType
    ) : ViewModelProvider.Factory {

        /**
         * The requested class is ignored, so this factory can only supply the view model that the
         * assisted factory creates for the given type.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return assistedFactory.create(type) as T
        }
    }

    companion object {
    }
}
