/*
 * Pages through collections for the Paging library. A positive genre means collections are queried
 * by genre and product type, and any other value means they are queried by type only. Keys are
 * zero-based page numbers and loading only runs forward. A thrown exception or a failed result,
 * which getOrNull turns into null, becomes LoadResult.Error.
 */
package com.zenvivex.mirelia.ui.collections

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class CollectionsDataSource @AssistedInject constructor(
    private val apiInterface: ApiInterface,
    @Assisted private val genre: Int,
    @Assisted private val productType: ProductType
) : PagingSource<Int, Collection>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Collection> {
        val page = params.key ?: 0
        val response = try {
            if (genre > 0) {
                apiInterface.getGenreCollections(genre, productType.toString(), page, params.loadSize).getOrNull()
            } else {
                apiInterface.getCollectionsByType(productType.toString(), page, params.loadSize).getOrNull()
            }
        } catch (ex: Throwable) {
            return LoadResult.Error(ex)
        }
        if (response == null) {
            return LoadResult.Error(Exception("Response is null"))
        }

        // The next key follows the server-reported page when one is present.
        val returnedPage = response.paging?.page ?: page
        val collections = response.collections ?: emptyList()
        // For example, a loadSize of 20 with 13 items returned ends paging, while 20 items on page
        // 2 give nextKey 3.
        val endOfPaginationReached = collections.size < params.loadSize

        return LoadResult.Page(
            data = collections,
            prevKey = null,
            nextKey = if (endOfPaginationReached) null else returnedPage.plus(1)
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Collection>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // load always sets prevKey to null, so the result is nextKey minus 1, which is the
            // anchor page's own number. On the final page nextKey is null, so null is returned and
            // the refresh starts from page 0.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }
}
