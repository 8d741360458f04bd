/*
 * Keeps a user's ebook and audiobook lists in two synchronized lists, stores them as JSON files in
 * app-private storage, and publishes snapshots of them through a shared flow that replays recent
 * values. loadCache reads both files, appends their books to the lists and then emits. refresh
 * clears and emits each list, then saves. saveCache writes on an IO scope, so it returns before
 * the files are written. applySearch builds filtered lists that getFilteredProducts uses instead
 * of the full lists until the query is cleared.
 */
package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

abstract class MyBooksDataSource(
    protected val context: Context,
    protected val user: User,
) {
    /**
     * SupervisorJob keeps one failed coroutine from cancelling later launches on this scope.
     */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    protected val ebooks = Collections.synchronizedList(mutableListOf<Book>())
    protected val audiobooks = Collections.synchronizedList(mutableListOf<Book>())

    /**
     * A replay of 4 holds the ebook and audiobook pairs of the last two emit rounds for late
     * collectors. DROP_OLDEST means emit never suspends on a full buffer.
     */
    protected val mutableUpdates =
        MutableSharedFlow<Pair<ProductType, List<Book>>>(
            replay = 4,
            onBufferOverflow = BufferOverflow.DROP_OLDEST,
        )
    val updates: SharedFlow<Pair<ProductType, List<Book>>> = mutableUpdates.asSharedFlow()

    /**
     * Null means no search is active, and getFilteredProducts then falls back to the full list.
     */
    private var filteredEbooks: List<Book>? = null
    private var filteredAudiobooks: List<Book>? = null
    /**
     * Holds the query lower-cased with Locale.ROOT. It is null when applySearch got null, and ""
     * when it got an empty string.
     */
    var searchQuery: String? = null
        private set
    abstract val filePrefix: String

    /**
     * These emit copies of the synchronized lists, so collectors see a snapshot of them.
     */
    open suspend fun emitProducts() {
        mutableUpdates.emit(ProductType.EBOOKS to ebooks.toList())
        mutableUpdates.emit(ProductType.AUDIOBOOKS to audiobooks.toList())
    }

    open suspend fun refresh() {
        // Each list is cleared and emitted before the next, so collectors can briefly see empty
        // ebooks while the audiobooks are still full.
        ebooks.clear()
        mutableUpdates.emit(ProductType.EBOOKS to ebooks.toList())
        audiobooks.clear()
        mutableUpdates.emit(ProductType.AUDIOBOOKS to audiobooks.toList())
        saveCache()
    }

    open fun getProducts(productType: ProductType): List<Book> = getProductList(productType)

    /** Shelf moves and removals are the downloaded shelf's; the other lists keep these no-ops. */
    open suspend fun moveBookToEnd(book: Book) {}

    open suspend fun removeBook(book: Book) {}

    /** Only the purchases list is fetched this way. */
    open suspend fun fetchPurchases(type: ProductType) {}

    /**
     * The ?: applies to the result of the when, so a null filter yields getProducts, which
     * subclasses may override.
     */
    fun getFilteredProducts(productType: ProductType): List<Book> =
        when (productType) {
            ProductType.EBOOKS -> filteredEbooks
            ProductType.AUDIOBOOKS -> filteredAudiobooks
            else -> throw RuntimeException("Unsupported product type: $productType")
        } ?: getProducts(productType)

    /**
     * Returns the live synchronized list, not a copy, so code iterating it should synchronize on
     * it.
     */
    protected fun getProductList(productType: ProductType): MutableList<Book> =
        when (productType) {
            ProductType.EBOOKS -> ebooks
            ProductType.AUDIOBOOKS -> audiobooks
            else -> throw RuntimeException("Unsupported product type: $productType")
        }

    /**
     * Books are appended to what the lists already hold. A missing or unreadable file leaves that
     * list unchanged.
     */
    suspend fun loadCache() {
        listOf(
            ProductType.AUDIOBOOKS to audiobooks,
            ProductType.EBOOKS to ebooks,
        ).forEach { (type, list) ->
            val filePath =
                when (type) {
                    ProductType.EBOOKS -> "$filePrefix.ebooks.json"
                    ProductType.AUDIOBOOKS -> "$filePrefix.audiobooks.json"
                    else -> return@forEach
                }
            // runCatching absorbs missing-file and parse errors. A null result from Gson also
            // skips addAll.
            runCatching {
                context.openFileInput(filePath).use { input ->
                    InputStreamReader(input).use { reader ->
                        BufferedReader(reader).use { bufferedReader ->
                            Gson().fromJson<List<Book>>(
                                bufferedReader,
                                object : TypeToken<List<Book>>() {}.type,
                            )
                        }
                    }
                }
            }.getOrNull()?.let { books -> list.addAll(books) }
        }

        // Emits once after both files are read, even if one of them failed.
        emitProducts()
    }

    /**
     * The snapshots are taken inside the launched coroutine, so they reflect the lists when it
     * runs, not when saveCache was called.
     */
    open suspend fun saveCache() {
        scope.launch {
            listOf(
                ProductType.AUDIOBOOKS to audiobooks.toList(),
                ProductType.EBOOKS to ebooks.toList(),
            ).forEach { (type, list) ->
                val filePath =
                    when (type) {
                        ProductType.EBOOKS -> "$filePrefix.ebooks.json"
                        ProductType.AUDIOBOOKS -> "$filePrefix.audiobooks.json"
                        else -> return@forEach
                    }
                // Write failures are dropped silently, and MODE_PRIVATE replaces any earlier
                // content of the file.
                runCatching {
                    Gson().toJson(list)?.let {
                        context.openFileOutput(filePath, Context.MODE_PRIVATE).use { output ->
                            output.write(it.toByteArray())
                        }
                    }
                }
            }
        }
    }

    /**
     * Both filters are reset first, so a null or empty query makes getFilteredProducts return the
     * full lists again.
     */
    fun applySearch(query: String?) {
        searchQuery = query?.lowercase(Locale.ROOT)
        filteredEbooks = null
        filteredAudiobooks = null
        if (!query.isNullOrEmpty()) {
            // Titles and author names are compared in lower case, so the query is too
            val lowercaseQuery = query.lowercase(Locale.ROOT)
            // Substring match on the title or on the first author's full name only. For example,
            // "ann" matches an author "Joanne Smith".
            val matchesQuery: (Book) -> Boolean = { book ->
                (book.title?.lowercase(Locale.ROOT))?.contains(lowercaseQuery) == true ||
                    (book.authors?.firstOrNull()?.fullName?.lowercase(Locale.ROOT))?.contains(lowercaseQuery) ==
                    true
            }
            // Holding the list's lock while filtering keeps writers from changing it during
            // iteration.
            synchronized(ebooks) {
                filteredEbooks =
                    getProducts(ProductType.EBOOKS).filter { matchesQuery(it) }
            }
            synchronized(audiobooks) {
                filteredAudiobooks =
                    getProducts(ProductType.AUDIOBOOKS)
                        .filter { matchesQuery(it) }
            }
        }
    }

    companion object
}
