/*
 * Holds the user's purchased ebooks and audiobooks, filled from the server's completed sales. Like
 * the local source, it loads its cache on construction and calls refresh whenever the logged-in
 * flow reports false. fetchPurchases stops without emitting when the user is logged out or
 * canSync(false) is false. Otherwise it requests sales for the type and emits a copy of the held
 * list.
 */
package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.ProductType as MediaType
import kotlinx.coroutines.launch
import network.NetworkHelper

class PurchasesDataSource(
    user: User,
    private val networkHelper: NetworkHelper,
    private val apiInterface: ApiInterface,
    context: Context,
) : MyBooksDataSource(context, user) {
    override val filePrefix: String = "purchases"

    init {
        scope.launch {
            loadCache()
        }
        scope.launch {
            user.loggedInStateFlow.collect { isLoggedIn ->
                if (!isLoggedIn) {
                    refresh()
                }
            }
        }
    }

    /**
     * Any type other than EBOOKS fills audiobooks, and the list is replaced only when the call
     * succeeds, success is true and sales is non-null.
     */
    override suspend fun fetchPurchases(type: MediaType) {
        if (!user.checkIsLoggedIn) return
        if (!networkHelper.canSync(false)) {
            return
        }

        val listToFill =
            if (type == MediaType.EBOOKS) {
                ebooks
            } else {
                audiobooks
            }
        // The type goes to the server as its toString() value.
        val result = apiInterface.getCompletedSales(type.toString())
        if (result.isSuccess) {
            val safe = result.getOrNull()
            if (safe?.success == true) {
                val data = safe.sales
                if (data != null) {
                    // The server's list replaces the held one, so a second fetch adds no duplicates.
                    listToFill.clear()
                    listToFill.addAll(data)
                }
            }
            // A successful call whose body is missing, unsuccessful or without sales still emits
            // the unchanged held list.
            mutableUpdates.emit(Pair(type, listToFill.toList()))
        }

        // A failed call also emits the unchanged list, so observers get a value for this type
        // either way.
        if (result.isFailure) {
            mutableUpdates.emit(Pair(type, listToFill.toList()))
        }
    }
}
