package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.PagedPlaylistResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import network.NetworkHelper

/**
 * The "favorites" playlist, loaded from the server page by page. Adding and removing change the
 * list at once and undo the change when the server call fails, as HistoryDataSource does.
 */
class FavoritesDataSource(
    user: User,
    private val networkHelper: NetworkHelper,
    private val apiInterface: ApiInterface,
    context: Context,
) : MyBooksDataSource(context, user) {
    override val filePrefix = "favorites"

    private val totals = ConcurrentHashMap<ProductType, Int>()
    private val mutableCounts =
        MutableSharedFlow<Pair<ProductType, Int>>(replay = 2, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /** How many favorites of a type the server holds, as its last page or change told. */
    val counts: SharedFlow<Pair<ProductType, Int>> = mutableCounts.asSharedFlow()

    /** Pages wait for the cache, or cached books read later would join a fresh list. */
    private val cacheLoad = scope.launch { loadCache() }

    init {
        scope.launch {
            user.loggedInStateFlow.collect {
                if (!it) {
                    // Signed out: clear the lists
                    refresh()
                }
            }
        }
    }

    fun getAllFavorites(type: ProductType): List<Book> = getProductList(type).toList()

    /** The favorites held so far; the screen compares their number with [counts]. */
    fun getLoadedFavorites(type: ProductType): List<Book> = getAllFavorites(type)

    override suspend fun refresh() {
        super.refresh()
        setCount(ProductType.EBOOKS, 0)
        setCount(ProductType.AUDIOBOOKS, 0)
    }

    /** Loads the first page again; ANY does so for both lists. */
    suspend fun refresh(type: ProductType) {
        if (type == ProductType.ANY) {
            loadFavoritesPage(ProductType.EBOOKS, 0, PAGE_SIZE)
            loadFavoritesPage(ProductType.AUDIOBOOKS, 0, PAGE_SIZE)
        } else {
            loadFavoritesPage(type, 0, PAGE_SIZE)
        }
    }

    /** One page (0-based) of the server's list; null when signed out, offline or refused. */
    suspend fun loadFavorites(type: ProductType, page: Int, limit: Int): PagedPlaylistResponse? {
        if (!user.checkIsLoggedIn || !networkHelper.isNetworkAvailable(false)) return null
        return apiInterface.getPagedPlaylist(PLAYLIST, type.toString(), limit, page).getOrNull()?.takeIf { it.success }
    }

    /** Page 0 replaces the held list; a later page adds the books not held yet. */
    suspend fun loadFavoritesPage(type: ProductType, page: Int, perPage: Int) {
        val response = loadFavorites(type, page, perPage) ?: return
        cacheLoad.join()
        val books = getProductList(type)
        synchronized(books) {
            if (page == 0) books.clear()
            response.books?.forEach { if (!books.contains(it)) books.add(it) }
        }
        response.paging?.let { setCount(type, it.countAll) }
        mutableUpdates.emit(Pair(type, books.toList()))
        saveCache()
    }

    /** Returns whether the server took the book. */
    suspend fun addToFavorites(book: Book): Boolean {
        if (!networkHelper.isNetworkAvailable(false)) return false
        // Create new user, if needed, and retry action
        if (!user.checkIsLoggedIn) return user.requestNewUser("add_favorites", null) == 0 && addToFavorites(book)
        val items = getProductList(book.productType)
        if (items.contains(book)) return true
        items.add(0, book)
        mutableUpdates.emit(Pair(book.productType, items.toList()))
        val added = apiInterface.addToPlaylist(book.id, PLAYLIST, "").getOrNull()?.success == true
        if (added) {
            setCount(book.productType, (totals[book.productType] ?: 0) + 1)
        } else {
            items.remove(book)
            mutableUpdates.emit(Pair(book.productType, items.toList()))
        }
        saveCache()
        return added
    }

    /** Returns whether the server dropped the book. */
    suspend fun removeFromFavorites(book: Book): Boolean {
        if (!networkHelper.isNetworkAvailable(false) || !user.checkIsLoggedIn) return false
        val items = getProductList(book.productType)
        val idx = items.indexOf(book)
        items.remove(book)
        mutableUpdates.emit(Pair(book.productType, items.toList()))
        val removed = apiInterface.removeFromPlaylist(book.id, PLAYLIST).getOrNull()?.success == true
        if (removed) {
            if (idx != -1) setCount(book.productType, ((totals[book.productType] ?: 0) - 1).coerceAtLeast(0))
        } else if (idx != -1) {
            items.add(idx, book)
            mutableUpdates.emit(Pair(book.productType, items.toList()))
        }
        saveCache()
        return removed
    }

    private suspend fun setCount(type: ProductType, count: Int) {
        totals[type] = count
        mutableCounts.emit(Pair(type, count))
    }

    companion object {
        private const val PLAYLIST = "favorites"
        private const val PAGE_SIZE = 20
    }
}
