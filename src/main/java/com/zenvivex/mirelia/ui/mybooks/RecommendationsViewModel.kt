/*
 * Builds and caches the paged stream of books for one product type. The type arrives through
 * assisted injection, and Factory passes it into ViewModelProvider.
 */
package com.zenvivex.mirelia.ui.mybooks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import di.BooksDataSourceFactory
import di.RecommendationsAssistedFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow

class RecommendationsViewModel @AssistedInject constructor(
    @Assisted private val type: ProductType,
) : ViewModel() {
    class Factory(
        private val assistedFactory: RecommendationsAssistedFactory,
        private val type: ProductType,
    ) : ViewModelProvider.Factory {
        /**
         * Returns whatever the assisted factory creates for the stored type, whatever modelClass
         * is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = assistedFactory.create(type) as T
    }

    /**
     * The pager reads this field each time it needs a new paging source, so it must be set before
     * pagingData is first collected.
     */
    @Inject
    lateinit var dataSourceFactory: BooksDataSourceFactory

    /**
     * Pages hold 20 items, and the first load also fetches 20. cachedIn keeps loaded pages for the
     * life of viewModelScope, so a new collector receives them without a reload.
     */
    val pagingData: Flow<PagingData<Book>> by lazy {
        Pager(
            config =
                PagingConfig(
                    pageSize = 20,
                    initialLoadSize = 20,
                ),
            pagingSourceFactory = { dataSourceFactory.createPagingSource(type) },
        )
            .flow
            .cachedIn(viewModelScope)
    }
}
