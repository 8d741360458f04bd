/*
 * Builds a home feed of fixed header rows (a collections strip, one or two horizontal "now" lists
 * and a books header), then the book list and, when hasMore is false, one trailing row. The nested
 * rows reuse long-lived adapters owned here, a CollectionsAdapter and two PagedBookAdapter
 * instances, which the setters update before notifying this adapter with the old and new counts.
 * Events leave through shared flows: collection taps on collectionsFlow, binding of the trailing
 * row on visibilityFlow, and the pagers' load-more events on listeningFlow and readingFlow.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BooksTypeHeaderBinding
import app.databinding.CollectionsBinding
import app.databinding.HorizontalBooksListBinding
import app.databinding.ItemBookBinding
import app.databinding.ProgressItemBinding
import app.holders.BookViewHolder
import app.holders.BooksListViewHolder
import app.holders.CollectionsListViewHolder
import app.holders.TextActionViewHolder
import app.listeners.BookClickListener2
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class HomeAdapter(
    private val router: AppNavigator,
    private val productType: ProductType,
    private val booksManager: ProgressSync,
    context: Context
) :
    BaseRecyclerAdapter() {

    /**
     * Books shown after the header rows; position p maps to items[p - headerCount].
     */
    private val items = ArrayList<Book>()
    private var hasMore = true

    private val collectionsAdapter: CollectionsAdapter = CollectionsAdapter(productType, context)

    /**
     * Lets the non-suspending bind and click callbacks call the suspending emit on the main
     * dispatcher.
     */
    private val scope = CoroutineScope(Dispatchers.Main)
    val collectionsFlow = MutableSharedFlow<Collection>()

    val visibilityFlow = MutableSharedFlow<Boolean>()

    /**
     * Exposes the listening pager's own flow rather than a separate one.
     */
    val listeningFlow: MutableSharedFlow<Boolean>
        get() = listeningPager.loadMoreEvents

    /**
     * Both pagers open the player for a tapped book.
     */
    private val listeningPager = PagedBookAdapter(
        object : BookClickListener2() {
            override fun onBookClick(book: Book) {
                router.openPlayerForBook(book)
            }
        }, booksManager
    )

    val readingFlow: MutableSharedFlow<Boolean>
        get() = readingPager.loadMoreEvents

    private val readingPager = PagedBookAdapter(
        object : BookClickListener2() {
            override fun onBookClick(book: Book) {
                router.openPlayerForBook(book)
            }
        }, booksManager
    )

    init {
        // Registered once at construction so taps in the collections strip reach collectionsFlow.
        collectionsAdapter.setListener {
            scope.launch {
                collectionsFlow.emit(it)
            }
        }
    }

    /**
     * ANY shows both listening and reading lists, so it has four header rows; other types show one
     * of them and have three.
     */
    private val headerCount: Int
        get() = if (productType == ProductType.ANY) {
            4
        } else {
            3
        }

    /**
     * Resets the nested adapters and the book list, then notifies using the count captured before
     * clearing.
     */
    fun clear() {
        val count = itemCount
        items.clear()
        collectionsAdapter.setCollections(null, 0)
        listeningPager.setBooks(null, true)
        readingPager.setBooks(null, true)
        hasMore = true
        notifyItemRangesDiff(0, itemCount, count)
    }

    /**
     * The outer row count does not depend on the pager's books, so both counts passed here are
     * equal.
     */
    fun setListeningItems(list: List<Book>?, hasMore: Boolean) {
        val count = itemCount
        listeningPager.setBooks(list, hasMore)
        notifyItemRangesDiff(0, itemCount, count)
    }

    fun setReadingItems(list: List<Book>?, hasMore: Boolean) {
        val count = itemCount
        readingPager.setBooks(list, hasMore)
        notifyItemRangesDiff(0, itemCount, count)
    }

    /**
     * No notify here: the change stays inside the nested collections adapter.
     */
    fun setCollections(list: List<Collection>?, count: Int) {
        collectionsAdapter.setCollections(list, count)
    }

    /**
     * hasMore false adds the trailing row counted in getItemCount.
     */
    fun setBooks(list: List<Book>?, hasMore: Boolean) {
        val itemsCount = itemCount
        items.clear()
        if (list != null) {
            items.addAll(list)
        }
        this.hasMore = hasMore
        notifyItemRangesDiff(0, itemCount, itemsCount)
    }

    override fun getItemCount(): Int {
        // ANY with 10 books and hasMore false gives 10 + 4 + 1 = 15 rows.
        return items.size + headerCount + if (!hasMore) 1 else 0
    }

    private fun getItemAt(position: Int): Book? {
        // Indexes past the header rows; non-book rows return null.
        return if (getItemViewType(position) == BOOK) items[position - headerCount] else null
    }

    override fun getItemId(position: Int): Long {
        // Non-book rows report id -1.
        return if (getItemViewType(position) == BOOK) getItemAt(position)!!.id.toLong() else -1
    }

    override fun getItemViewType(position: Int): Int {
        // Any position past the headers and beyond the books is the trailing LOADING row; with ANY
        // and 10 books, position 14 gives 14 - 4 = 10 >= 10.
        return when (productType) {
            ProductType.ANY -> {
                if (position == 0) {
                    COLLECTIONS
                } else if (position == 1) {
                    LISTENING_BOOKS
                } else if (position == 2) {
                    READING_BOOKS
                } else if (position == 3) {
                    BOOKS_HEADER

                } else if (position - headerCount >= items.size) {
                    LOADING
                } else {
                    BOOK
                }
            }

            else -> {
                if (position == 0) {
                    COLLECTIONS
                } else if (position == 1) {
                    // The single "now" list matches the product type: reading for ebooks,
                    // listening otherwise.
                    if (productType == ProductType.EBOOKS)
                        READING_BOOKS
                    else
                        LISTENING_BOOKS
                } else if (position == 2) {
                    BOOKS_HEADER

                } else if (position - headerCount >= items.size) {
                    LOADING
                } else {
                    BOOK
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            // Each time the trailing row is bound, true is emitted on visibilityFlow.
            LOADING -> {
                scope.launch {
                    visibilityFlow.emit(true)
                }
            }

            // getItemAt is not null here because the view type is BOOK.
            BOOK -> {
                val bookHolder = holder as BookViewHolder
                bookHolder.bind(getItemAt(position))
                // A fresh listener object is set on every bind.
                bookHolder.setOnItemClickListener(object : BookClickListener2() {
                    override fun onBookClick(book: Book) {
                        router.openPlayerForBook(book)
                    }
                })
            }

            COLLECTIONS -> {
                val collectionsHolder = holder as CollectionsListViewHolder
                // The same nested adapter instance is attached to whichever holder shows this row.
                collectionsHolder.binding.recentCollections.adapter = collectionsAdapter
            }

            LISTENING_BOOKS -> {
                val bookList = holder as BooksListViewHolder
                bookList.setAdapter(listeningPager)
            }

            READING_BOOKS -> {
                val bookList = holder as BooksListViewHolder
                bookList.setAdapter(readingPager)
            }

            else -> {}
        }
        // The base class bind runs after the type-specific work for every row.
        super.onBindViewHolder(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // The trailing row is a bare progress layout with no binding.
            LOADING -> FrameViewHolder(
                ProgressItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ).root
            )

            COLLECTIONS -> CollectionsListViewHolder(
                CollectionsBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )

            BOOKS_HEADER -> TextActionViewHolder(
                BooksTypeHeaderBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ), 8
            )

            READING_BOOKS -> BooksListViewHolder(
                HorizontalBooksListBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ), parent.context.getString(StringResources.reading_now_title)
            )

            LISTENING_BOOKS -> BooksListViewHolder(
                HorizontalBooksListBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                ), parent.context.getString(
                    StringResources.listening_now_title
                )
            )

            else -> {
                // Every other view type, including BOOK, gets a book holder that shares
                // booksManager.
                BookViewHolder(
                    ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    booksManager
                )
            }
        }
    }

    companion object {
        /**
         * View type ids; getItemViewType assigns them by position and product type.
         */
        private const val BOOK = 0
        private const val LOADING = 1
        private const val LISTENING_BOOKS = 2
        private const val READING_BOOKS = 3
        private const val COLLECTIONS = 4
        private const val BOOKS_HEADER = 5
    }

    private class FrameViewHolder(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView)
}
