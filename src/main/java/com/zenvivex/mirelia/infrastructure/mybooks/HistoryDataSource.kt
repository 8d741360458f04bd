/*
 * Keeps a history list for each product type in step with a server playlist. Local changes are
 * applied first and undone if the API call fails. The base class supplies the cached lists, a
 * coroutine scope and an update flow. This class loads the cache when created, refreshes on
 * sign-out, and emits a copy of the affected list after each change.
 */
package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.PlaylistResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class HistoryDataSource(
    user: User,
    private val networkHelper: NetworkHelper,
    private val apiInterface: ApiInterface,
    context: Context,
) : MyBooksDataSource(context, user) {
    override val filePrefix = "history"

    init {
        scope.launch {
            loadCache()
        }
        scope.launch {
            user.loggedInStateFlow.collect {
                if (!it) {
                    // Signed out: refresh the lists
                    refresh()
                }
            }
        }
    }

    suspend fun addToHistory(contentItem: Book) {
        if (!networkHelper.isNetworkAvailable(false)) {
            return
        }
        if (!user.checkIsLoggedIn) {
            return
        }
        val items = getProductList(contentItem.productType)
        // The old index is saved before the move so that a failure can put the item back. For
        // example, an item moved from index 3 to 0 returns to 3. A new item (index -1) is simply
        // removed again.
        val idx = items.indexOf(contentItem)
        items.remove(contentItem)
        items.add(0, contentItem)
        mutableUpdates.emit(Pair(contentItem.productType, items.toList()))
        // Only an explicit success flag keeps the change; a failed result or a null response rolls
        // it back.
        if (apiInterface.addToPlaylist(contentItem.id, "history", "").getOrNull()?.success != true) {
            items.remove(contentItem)
            if (idx != -1) {
                items.add(idx, contentItem)
            }
            mutableUpdates.emit(Pair(contentItem.productType, items.toList()))
        }
    }

    suspend fun removeFromHistory(contentItem: Book) {
        if (!networkHelper.isNetworkAvailable(false)) {
            return
        }
        if (!user.checkIsLoggedIn) {
            return
        }
        val items = getProductList(contentItem.productType)
        val idx = items.indexOf(contentItem)
        items.remove(contentItem)
        mutableUpdates.emit(Pair(contentItem.productType, items.toList()))
        if (apiInterface.removeFromPlaylist(contentItem.id, "history").getOrNull()?.success != true) {
            // If the item was not in the list, nothing is restored and no update is emitted.
            if (idx != -1) {
                items.add(idx, contentItem)
                mutableUpdates.emit(Pair(contentItem.productType, items.toList()))
            }
        }
    }

    suspend fun loadPlaylist(productType: ProductType) {
        if (!user.checkIsLoggedIn) return

        val books = getProductList(productType)
        // A response with success false keeps the current list but still emits it; a failed call
        // emits nothing.
        apiInterface.getPlaylistProducts("history", productType.toString()).onSuccess {
            if (it.success) {
                books.clear()
                books.addAll(it.books ?: emptyList())
            }
            mutableUpdates.emit(Pair(productType, books.toList()))
        }
    }
}
