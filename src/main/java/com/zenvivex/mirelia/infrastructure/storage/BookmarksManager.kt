package com.zenvivex.mirelia.infrastructure.storage

import android.content.Context
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.models.BookmarksResponse
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import network.NetworkHelper

/**
 * A book's bookmarks as the server holds them. Every change goes to the server, and the list it
 * answers with replaces the one held here, so the two stay in step.
 */
class BookmarksManager(
    private val apiInterface: ApiInterface,
    private val networkHelper: NetworkHelper,
    @Suppress("UNUSED_PARAMETER") context: Context,
) {
    private val mutableBookmarks = MutableStateFlow<Map<Int, List<Bookmark>>>(emptyMap())

    /** Bookmarks by product id, as the server last answered. */
    val bookmarks: StateFlow<Map<Int, List<Bookmark>>> = mutableBookmarks.asStateFlow()

    fun getBookmarks(productId: Int): List<Bookmark> = mutableBookmarks.value[productId].orEmpty()

    suspend fun syncBookmarks(productId: Int) {
        if (!networkHelper.isNetworkAvailable(false)) return
        apiInterface.getBookmarks(productId).onSuccess { store(productId, it) }
    }

    /** Returns whether the server took the bookmark. */
    suspend fun addBookmark(productId: Int, bookmark: Bookmark): Boolean {
        if (!networkHelper.isNetworkAvailable(false)) return false
        val response = apiInterface.addBookmark(productId, bookmark).getOrNull() ?: return false
        return store(productId, response)
    }

    /** A bookmark the server never gave an id to can't be removed. */
    suspend fun removeBookmark(productId: Int, bookmark: Bookmark): Boolean {
        val id = bookmark.getId() ?: return false
        if (!networkHelper.isNetworkAvailable(false)) return false
        val response = apiInterface.deleteBookmark(productId, id).getOrNull() ?: return false
        return store(productId, response)
    }

    private fun store(productId: Int, response: BookmarksResponse): Boolean {
        if (!response.success) return false
        mutableBookmarks.update { it + (productId to response.getBookmarks().orEmpty()) }
        return true
    }
}
