package app.collection.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.di.CollectionsDataSourceFactory
import app.di.CollectionsViewModelAssistedFactory
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import javax.inject.Inject

class CollectionsViewModel(
    private val collectionId: Int,
    private val type: ProductType
) : ViewModel() {

    /**
     * Must be injected before pagedItems is first read, since the lazy block uses it.
     */
    @Inject
    lateinit var collectionsDataSourceFactory: CollectionsDataSourceFactory

    /*
     * Paged collection items, cached in viewModelScope
     * */
    val pagedItems by lazy {
        // The source asks for page p of l items, so the first load is one page too: Paging's
        // default first load of three pages would make page 1 repeat items 20-39.
        val pagedListConfig = PagingConfig(pageSize = 20, initialLoadSize = 20)

        // A fresh source is built on each invalidation; cachedIn shares loaded pages until the
        // view model is cleared.
        Pager(
            config = pagedListConfig,
            pagingSourceFactory = {
                collectionsDataSourceFactory.create(collectionId, type)
            }
        ).flow.cachedIn(viewModelScope)
    }

    class Factory(
        private val assistedFactory: CollectionsViewModelAssistedFactory,
        private val collectionId: Int,
        private val type: ProductType
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return assistedFactory.create(collectionId, type) as T
        }
    }
}
