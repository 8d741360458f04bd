/*
 * Loads collections for Paging, forward only, with page numbers as keys starting at 0. A positive
 * parentId selects the genre endpoint, and any other value fetches the general list for the
 * product type.
 */
package app.collection.ui

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ProductType
class CollectionsPagingSource(
    private val apiInterface: ApiInterface,
    private val parentId: Int,
    private val productType: ProductType,
) : PagingSource<Int, Collection>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Collection> {
        // A null key means the initial load, which starts at page 0.
        val currentPage = params.key ?: 0
        val loadSize = params.loadSize

        // A failed API result turns into a null response; thrown errors become LoadResult.Error
        val response = runCatching {
            if (parentId > 0) {
                apiInterface.getGenreCollections(parentId, productType.toString(), currentPage, loadSize)
            } else {
                apiInterface.getCollections(productType.toString(), currentPage, loadSize)
            }.getOrNull()
        }
            .getOrElse { return LoadResult.Error(it) }
            ?: return LoadResult.Error(Exception("Response is null"))

        // Prefers the page number the server sends back and falls back to the requested one.
        val page = response.paging?.page ?: currentPage
        val collections = response.collections ?: emptyList()

        // A short page ends paging. With loadSize 20, a full page 3 gives nextKey 4, while 12
        // items give null.
        return LoadResult.Page(
            data = collections,
            prevKey = null,
            nextKey = if (collections.size < loadSize) null else page + 1,
        )
    }

    override fun getRefreshKey(state: PagingState<Int, Collection>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)

            // prevKey is always null here, so this gives nextKey - 1, which is the anchor page's
            // own number. On the last page both keys are null, so refresh restarts at page 0.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

}
