/*
 * Builds the paged favorites stream for one product type, with creation handed to an assisted
 * factory so the fragment can pass the type in. The Pager is created lazily and cached in
 * viewModelScope, so a fragment that collects again gets the loaded pages instead of starting
 * over.
 */
package com.zenvivex.mirelia.ui.mybooks

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import app.di.FavoritesPagedProxyDataSourceFactory
import app.di.FavoritesViewModelAssistedFactory
import javax.inject.Inject

class FavoritesViewModel(private val productType: ProductType) : ViewModel() {
    class Factory(
        private val assistedFactory: FavoritesViewModelAssistedFactory,
        private val productType: ProductType
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass; the unchecked cast holds only when the requested class is
            // FavoritesViewModel.
            return assistedFactory.create(productType) as T
        }
    }

    @Inject lateinit var favoritesPagedProxyDataSourceFactory: FavoritesPagedProxyDataSourceFactory

    val pagedFlow by lazy {
        // initialLoadSize matches pageSize, so every load, including the first, asks for 20 items
        // per page number. A new source is taken from the factory each time paging invalidates.
        Pager(
            config = PagingConfig(
                pageSize = 20,
                initialLoadSize = 20,
            ),
            pagingSourceFactory = { favoritesPagedProxyDataSourceFactory.create(productType) }
        ).flow.cachedIn(viewModelScope)
    }
}
