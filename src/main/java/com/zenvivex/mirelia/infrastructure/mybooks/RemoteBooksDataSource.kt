package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import kotlinx.coroutines.launch

class RemoteBooksDataSource(private val prefUtils: PrefUtils, private val networkHelper: NetworkHelper, private val booksManager: ProgressSync, user: User, private val downloadedBooksDataSource: LocalBooksDataSource, private val apiInterface: ApiInterface, context: Context) :
    MyBooksDataSource(context, user) {

    override val filePrefix: String
        get() = "remote"

    init {
        scope.launch {
            loadCache()
        }

        scope.launch {
            user.loggedInStateFlow.collect{ isNewLoggedIn ->
                if (!isNewLoggedIn) {
                    refresh()
                }
            }
        }
    }

    suspend fun addBookToHistory(book: Book) {
        // Offline calls change nothing, so the optimistic update below is never left unsynced.
        if (!networkHelper.isNetworkAvailable(false)) return

        val productList = getProductList(book.productType)
        // A book already in the list is neither re-added nor sent to the server.
        if (productList.contains(book)) return

        if (!user.checkIsLoggedIn) {
            // Create new user, if needed, and retry action
            val isNewUserAdded = user.requestNewUser("add_history", null)
            // Retry only when a new user was actually created; the retry then runs with the
            // logged-in user.
            if (isNewUserAdded == 0) {
                addBookToHistory(book)
            }
            return
        }

        // Add book to the list of listened books locally (optimistic update)
        productList.add(book)

        // Add book to the list of listened books remotely
        val result = apiInterface.addToPlaylist(
            book.id,
            "listened",
            "",


            )
        if (result.getOrNull()?.success == true) {
            // Notify UI of actual update
            mutableUpdates.emit(Pair(book.productType, productList.toList()))
        } else {
            // Removing book from the list of listened books locally
            productList.remove(book)
            // Emit a copy so collectors do not see later changes to the live list.
            mutableUpdates.emit(Pair(book.productType, productList.toList()))
        }
    }

    suspend fun removeBookFromHistory(book: Book) {
        if (!networkHelper.isNetworkAvailable(false)) return

        // Removing book from the list of listened books locally (optimistic update)
        val productList = getProductList(book.productType)
        // Index is taken before removal so a failed server call can put the book back at its old
        // position. -1 means it was never listed, so there is nothing to restore.
        val bookPosition = productList.indexOf(book)
        productList.remove(book)

        if (!user.checkIsLoggedIn) return

        // Removing book from the list of listened books remotely
        val result = apiInterface.removeFromPlaylist(
            book.id,
            "listened",

            )
        if (result.getOrNull()?.success == true) {
            // Notify UI of actual update
            book.deleteBook(context, booksManager, prefUtils)
            mutableUpdates.emit(Pair(book.productType, productList.toList()))
        } else if (bookPosition != -1) {
            // Reverting book from the list of listened books locally if deletion failed on api
            productList.add(bookPosition, book)
            mutableUpdates.emit(Pair(book.productType, productList.toList()))
        }
    }

    suspend fun syncPlaylist(productType: ProductType) {
        if (!user.checkIsLoggedIn) return
        if (!networkHelper.isNetworkAvailable(false)) return

        val productList = getProductList(productType)

        // Fetch the list of listened books from the server
        val result = apiInterface.getPlaylistProducts(
            "listened",
            productType = productType.toString(),

            )

        result.onSuccess {
            // A response with success false keeps the current list, but search, emit and cache
            // still run below.
            val listenedBooks = it.takeIf { resp -> resp.success }?.books
            if (listenedBooks != null) {
                // Clear the current list of listened books and update it with the fetched books
                productList.clear()
                productList.addAll(listenedBooks)

                // Manage offline availability and downloads for the fetched books
                downloadedBooksDataSource.addBooks(listenedBooks.filter {
                    book ->
                    book.isAvailableOffline(context, booksManager, prefUtils)
                })
            }

            // Apply any active search filters to the updated list of books
            applySearch(searchQuery)

            // Notify UI of the updated list of listened books
            mutableUpdates.emit(Pair(productType, productList.toList()))

            // Save the updated list to cache
            saveCache()
        }

        result.onFailure {
            // If the fetch failed, still notify the UI with the current list
            mutableUpdates.emit(Pair(productType, productList.toList()))
        }
    }

}
