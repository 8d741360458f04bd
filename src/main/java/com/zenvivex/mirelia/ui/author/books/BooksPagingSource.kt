/*
 * Loads an author's books from the API page by page, using page numbers as keys and starting at 0.
 * Paging runs forward only. A page that comes back shorter than the requested size ends the list.
 */
package com.zenvivex.mirelia.ui.author.books

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType

class BooksPagingSource(
    private val apiInterface: ApiInterface,
    private val author: Author,
    private val productType: ProductType,
) : PagingSource<Int, Book>() {
    /**
     * prevKey is always null here, so this works out as nextKey minus one; an anchor in a page
     * with nextKey 3 refreshes from page 2. On the last page nextKey is null, the result is null,
     * and the refresh starts from page 0.
     */
    override fun getRefreshKey(state: PagingState<Int, Book>): Int? {
        return state.anchorPosition?.let { an ->
            state.closestPageToPosition(an)?.let { page ->
                page.prevKey?.plus(1) ?: page.nextKey?.minus(1)
            }
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Book> {
        val pageNumber = params.key ?: 0
        val response =
            try {
                apiInterface.getAuthorBooks(
                    author.authorId,
                    pageNumber,
                    params.loadSize,
                    productType.toString(),
                ).getOrNull()
            } catch (e: Throwable) {
                return LoadResult.Error(e)
            }
        if (response == null) {
            return LoadResult.Error(Exception("Response is null"))
        }
        // A response without paging info is treated as the requested page.
        val pageNo: Int = response.paging?.page ?: pageNumber
        // Missing books count as an empty page, which is shorter than loadSize and so ends paging.
        val books: List<Book> = response.books ?: emptyList()
        val nextKey =
            if (books.size < params.loadSize) {
                null
            } else {
                pageNo + 1
            }
        return LoadResult.Page(
            data = books,
            prevKey = null,
            nextKey = nextKey,
        )
    }
}
