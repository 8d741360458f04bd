/*
 * Keeps the user's locally held ebooks and audiobooks, exposes only those with download status 2,
 * and mirrors each change into the cache and the update flow. On construction it loads the cache,
 * and whenever the logged-in flow reports false it calls refresh. Refresh cancels and deletes
 * every held book before the base refresh runs and the cache is saved. Each mutating method
 * changes a list, calls saveCache, then emits a pair of product type and a copied list on
 * mutableUpdates.
 */
package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.removeDuplicates
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlinx.coroutines.launch

class LocalBooksDataSource(
    private val booksManager: ProgressSync,
    private val prefUtils: PrefUtils,
    context: Context,
    user: User,
) : MyBooksDataSource(context, user) {
    override val filePrefix = "local.json"

    /**
     * The two launches are separate coroutines, so nothing here fixes whether a logout refresh
     * runs before or after loadCache finishes.
     */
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
     * The cancel broadcast goes out before deleteBook is called, and local receivers for
     * "dlmgr.cancel" get the book id under "dlmgr.bookid".
     */
    private fun cancelDownload(book: Book) {
        val intent = Intent("dlmgr.cancel")
        intent.putExtra("dlmgr.bookid", book.id)
        val bm = LocalBroadcastManager.getInstance(context)
        bm.sendBroadcast(intent)
        book.deleteBook(context, booksManager, prefUtils)
    }

    /**
     * Each book is cancelled while its list's monitor is held, and only after both lists are done
     * do the base refresh and the cache save run.
     */
    override suspend fun refresh() {
        synchronized(ebooks) { ebooks.forEach { cancelDownload(it) } }
        synchronized(audiobooks) { audiobooks.forEach { cancelDownload(it) } }

        super.refresh()
        saveCache()
    }

    /**
     * Returns a new list, never the base one, and locks loadedBooks while looping; for example,
     * statuses 2, 1, 2 give the first and third books.
     */
    override fun getProducts(productType: ProductType): List<Book> {
        val loadedBooks = super.getProducts(productType)
        val result = mutableListOf<Book>()
        synchronized(loadedBooks) {
            for (book in loadedBooks) {
                // keep only books with download status 2
                if (book.getDownloadStatus(context, booksManager, prefUtils) == 2) {
                    result.add(book)
                }
            }
        }
        return result
    }

    /**
     * Remove then add puts the book last; if it was absent, remove does nothing and the book is
     * still appended.
     */
    override suspend fun moveBookToEnd(book: Book) {
        val list = getProductList(book.productType)
        list.remove(book)
        list.add(book)
        saveCache()
        mutableUpdates.emit(Pair(book.productType, list.toList()))
    }

    /**
     * Books of any other product type fall to the empty branch and are dropped, and the flags make
     * only the types that received books emit.
     */
    suspend fun addBooks(books: List<Book>) {
        var ebooksAdded = false
        var audiobooksAdded = false
        for (book in books) {
            when (book.productType) {
                ProductType.AUDIOBOOKS -> {
                    audiobooks.add(book)
                    audiobooksAdded = true
                }
                ProductType.EBOOKS -> {
                    ebooks.add(book)
                    ebooksAdded = true
                }
                else -> {}
            }
        }

        // Deduplication, the save and applySearch all run before the emits, so getFilteredProducts
        // below reads lists that already hold the new books.
        ebooks.removeDuplicates(ebooks)
        audiobooks.removeDuplicates(audiobooks)
        saveCache()
        applySearch(searchQuery)

        if (ebooksAdded) {
            mutableUpdates.emit(Pair(ProductType.EBOOKS, getFilteredProducts(ProductType.EBOOKS).toList()))
        }

        if (audiobooksAdded) {
            mutableUpdates.emit(Pair(ProductType.AUDIOBOOKS, getFilteredProducts(ProductType.AUDIOBOOKS).toList()))
        }
    }

    /**
     * Counts every held book whatever its download status, so it can exceed the combined sizes
     * from getProducts.
     */
    fun getBookCount(): Int = ebooks.size + audiobooks.size

    /**
     * The book leaves the list before cancelDownload deletes it, so the saved cache and the
     * emitted copy no longer contain it.
     */
    override suspend fun removeBook(book: Book) {
        val list = getProductList(book.productType)
        list.remove(book)
        cancelDownload(book)
        saveCache()
        mutableUpdates.emit(Pair(book.productType, list.toList()))
    }
}
