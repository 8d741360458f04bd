/*
 * Holds the paging flow of one author's books of one product type. The nested Factory hands
 * creation to the injected assisted factory. The flow is built the first time books is read and is
 * cached in viewModelScope, so collectors share the pages already loaded.
 */
package com.zenvivex.mirelia.ui.author.books

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import app.di.AuthorBooksDataSourceFactory
import app.di.AuthorBooksViewModelFactory
import javax.inject.Inject

class AuthorBooksViewModel(
    private val author: Author,
    private val productType: ProductType,
) : ViewModel() {
    class Factory(
        private val assistedFactory: AuthorBooksViewModelFactory,
        private val author: Author,
        private val type: ProductType,
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and the assisted factory's result is cast unchecked, so this
         * factory only works when it is asked for AuthorBooksViewModel.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return (assistedFactory.create(author, type) as T)
        }
    }

    /**
     * Must be injected before books is first read; otherwise the pagingSourceFactory lambda throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var authorBooksDataSourceFactory: AuthorBooksDataSourceFactory

    /**
     * Asks for pages of 20, with a first load of 20 as well. The pager calls pagingSourceFactory
     * again on every refresh, creating a fresh source each time.
     */
    val books by lazy {
        Pager(
            config =
                PagingConfig(
                    pageSize = 20,
                    initialLoadSize = 20,
                ),
            pagingSourceFactory = {
                authorBooksDataSourceFactory.create(author, productType)
            },
        )
            .flow
            .cachedIn(viewModelScope)
    }
}
