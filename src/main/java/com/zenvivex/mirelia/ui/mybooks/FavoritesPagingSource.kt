/*
 * Loads favorites for one product type page by page for Paging 3, using integer page keys that
 * start at 0 and only page forward. Each load asks the data source for one page and derives the
 * next key from how many books came back.
 */
package com.zenvivex.mirelia.ui.mybooks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.utils.ProductType
class FavoritesPagingSource(
    private val dataSource: FavoritesDataSource,
    private val type: ProductType,
) : PagingSource<Int, Book>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Book> {
        val page: Int = params.key ?: 0
        val response = dataSource.loadFavorites(type, page, params.loadSize)
        // A full page means more may follow: with loadSize 20, page 2 returning 20 books gives
        // nextKey 3, while 7 books gives null and ends paging. The server's page number, when
        // present, replaces the requested one. A null response becomes an Error result.
        return response?.let { res ->
            LoadResult.Page(
                data = res.books ?: listOf(),
                prevKey = null, // Only paging forward.
                nextKey = ((res.paging?.page ?: page) + 1).takeIf { (res.books?.size ?: 0) >= params.loadSize }
            )
        } ?: LoadResult.Error(RuntimeException("Response is null"))
    }

    override fun getRefreshKey(state: PagingState<Int, Book>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Since prevKey is always null, the key comes from nextKey minus 1; on the last page
            // nextKey is null, so a refresh restarts at page 0.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
