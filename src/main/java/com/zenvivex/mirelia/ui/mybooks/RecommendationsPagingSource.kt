/*
 * Supplies a Paging pager with recommended books for one product type, loading forward-only pages
 * from page 0 and turning thrown errors or a null response into error results.
 */
package com.zenvivex.mirelia.ui.mybooks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType
class RecommendationsPagingSource(
    private val apiService: ApiInterface,
    private val productType: ProductType
) : PagingSource<Int, Book>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Book> {
        // The first load has no key, so paging starts at page 0.
        val page = params.key ?: 0
        // Exceptions thrown by the call are captured here and returned as LoadResult.Error below.
        val result = runCatching {
            apiService.getRecommendations(
                productType.toString(),
                page,
                params.loadSize
            ).getOrNull()
        }

        val error = result.exceptionOrNull()
        if (error != null) {
            return LoadResult.Error(error)
        }
        val response = result.getOrNull()
            ?: return LoadResult.Error(Exception("Response is null"))

        // The next key follows the page the server reports, falling back to the requested page
        // when paging is absent.
        val currentPage = response.paging?.page ?: page
        val books = response.books ?: emptyList()
        // A short page ends paging: loadSize 20 with 12 books gives nextKey null.
        return LoadResult.Page(
            data = books,
            prevKey = null,
            nextKey = if (books.size < params.loadSize) null else currentPage + 1
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Book>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Since prevKey is always null, the anchor page's key comes from nextKey minus one,
            // e.g. nextKey 3 reloads page 2.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
