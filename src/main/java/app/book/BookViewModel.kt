/*
 * Loads one book's details, same-type recommendations page by page, and opposite-type
 * recommendations, and publishes each through a shared flow that replays its last value to late
 * collectors. All three loads start from init as coroutines in viewModelScope on the given
 * dispatcher. loadBook replaces the book field once details arrive, so later code that reads book
 * sees the refreshed one.
 */
package app.book

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.BookViewModelFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class BookViewModel @AssistedInject constructor(
    @Assisted private var book: Book,
    private val apiInterface: ApiInterface,
    private val viewedBooksDataSource: HistoryDataSource,
    private val remoteBooksDataSource: RemoteBooksDataSource,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    /**
     * Starts at -1 so that the first request asks for page 0 (currentPage + 1).
     */
    private var currentPage = -1
    private var totalItems = 0
    private val books = mutableListOf<Book>()
    private var loadJob: Job? = null
    /**
     * Becomes true once the gathered list reaches the server's countAll, after which loadBooks
     * returns without making a request.
     */
    var lastPage = false
        private set

    private val booksChannel = MutableSharedFlow<Book?>(replay = 1)

    val booksFlow: SharedFlow<Book?> = booksChannel.asSharedFlow()

    private val bookChannel = MutableSharedFlow<List<Book>>(
        replay = 1,
    )

    val bookFlow: SharedFlow<List<Book>> = bookChannel.asSharedFlow()

    private val relatedChannel = MutableSharedFlow<List<Book>>(
        replay = 1,
    )

    val relatedBooksFlow: SharedFlow<List<Book>> = relatedChannel.asSharedFlow()

    init {
        loadBook()
        loadBooks()
        loadRelatedBooks()
    }

    private fun loadBooks() {
        if (lastPage) {
            return
        }
        // Skips the call while a request is still running, so the same next page is not fetched
        // twice.
        if (loadJob?.isActive == true) {
            return
        }
        loadJob = viewModelScope.launch(dispatcher) {
            apiInterface.getBookRecommendations(
                book.id,
                book.productType.toString(),
                currentPage + 1
            ).onSuccess {
                val paging = it.paging
                // Without paging, the previous values stay: on a first response currentPage stays
                // -1 and totalItems 0, so books.size >= 0 sets lastPage.
                if (paging != null) {
                    currentPage = paging.page
                    totalItems = paging.countAll
                }
                // Page 0 starts a fresh list, so entries gathered earlier are dropped.
                if (currentPage == 0) {
                    books.clear()
                }
                it.books?.let { it1 -> books.addAll(it1) }
                // With countAll 45 and pages of 20, sizes run 20, 40, then 45, and only the third
                // page sets lastPage.
                if (books.size >= totalItems) {
                    lastPage = true
                }

                // Each emission passes the same mutable list instance.
                relatedChannel.emit(books)
            }
        }
    }


    private fun loadRelatedBooks() {
        viewModelScope.launch(dispatcher) {
            // Recommendations of the opposite media type (ebook <-> audiobook)
            apiInterface.getBookRecommendations(
                book.id,
                if (book.productType == ProductType.EBOOKS) ProductType.AUDIOBOOKS.toString() else ProductType.EBOOKS.toString(),
                0
            ).onSuccess {
                // A null or empty result emits nothing, so bookFlow stays without a value.
                if (!it.books.isNullOrEmpty()) {
                    bookChannel.emit(it.books!!)
                }
            }
        }
    }

    /**
     * Records whichever book is current, which is the refreshed one if loadBook has already
     * succeeded.
     */
    fun syncBook() {
        viewModelScope.launch(dispatcher) {
            remoteBooksDataSource.addBookToHistory(book)
        }
    }

    fun loadBook() {
        viewModelScope.launch(dispatcher) {
            val info = apiInterface.getBook(book.id)
            info.onSuccess {
                val newBook = it.getBook()
                if (newBook == null) {
                    // Null tells collectors that no details came back.
                    booksChannel.emit(null)
                } else {
                    book = newBook
                    viewedBooksDataSource.addToHistory(newBook)
                    booksChannel.emit(newBook)
                }
            }
            // A failed call also emits null, so collectors see the same signal for missing details
            // and for errors.
            if (info.exceptionOrNull() != null) {
                booksChannel.emit(null)
            }
        }
    }

    class Factory(
        private val assistedFactory: BookViewModelFactory,
        private val book: Book
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because create ignores modelClass and always builds a
         * BookViewModel for the stored book.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return assistedFactory.create(book) as T
        }
    }

}
