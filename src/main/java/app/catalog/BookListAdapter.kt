/*
 * Shows a catalog list of books in one RecyclerView. The list has an optional row hosting a nested
 * CollectionsAdapter, a header naming the current sort, the books, and a progress footer while
 * more books remain. getItemCount and getItemViewType derive the row layout from the collections
 * and books lists plus loadedAll, and onBindViewHolder maps a position back to a book using the
 * same offsets. Tapping the header opens a sort popup that records sortOrder and reports the
 * choice to the SortListener. Binding the footer asks the LoadMoreListener for the next page,
 * which comes back through setBooks.
 */
package app.catalog

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import app.adapters.BaseItemAdapter
import app.adapters.CollectionsAdapter
import app.databinding.BooksTypeHeaderBinding
import app.databinding.CollectionsBinding
import app.databinding.ItemBookBinding
import app.databinding.ProgressItemBinding
import app.holders.BookViewHolder
import app.holders.CollectionsListViewHolder
import app.holders.TextActionViewHolder
import app.resources.IdRes
import app.resources.MenuRes
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import app.listeners.BookClickListener
import app.listeners.SortListener

internal class BookListAdapter constructor(
    context: Context,
    booksManager: ProgressSync,
    productType: ProductType,
    collectionClickListener: CollectionsAdapter.CollectionClickListener
) : BaseItemAdapter() {
    /**
     * setBooks and setCollections clear and refill these lists with the given elements rather than
     * keeping the caller's list objects.
     */
    private val books: MutableList<Book> = ArrayList()
    private val collections: MutableList<Collection> = ArrayList()
    private val productType: ProductType
    private val booksManager: ProgressSync
    private val collectionsAdapter: CollectionsAdapter
    private var bookClickListener: BookClickListener? = null
    private var sortListener: SortListener? = null
    private var loadMoreListener: LoadMoreListener? = null
    /**
     * Starts as the listening/reading-now order and holds one of the two BOOKS_SORT_ constants.
     * For any other value onBindViewHolder leaves the header text unbound.
     */
    private var sortOrder: Int = BOOKS_SORT_LISTENERS
    /**
     * While this is false and at least one book is shown, getItemCount adds the progress footer.
     */
    private var loadedAll: Boolean = false
    /**
     * Builds the sort popup under the tapped header. The listening_now entry is retitled to the
     * listening-now string for audiobooks or the reading-now string for ebooks, and any other
     * product type throws.
     */
    private fun showSortMenu(anchor: View) {
        val popup = PopupMenu(anchor.getContext(), anchor)
        popup.inflate(MenuRes.books_sorting)
        val item = popup.getMenu().findItem(IdRes.listening_now)
        var listeningName = ""
        when (productType) {
            ProductType.AUDIOBOOKS -> listeningName = anchor.context.getString(StringResources.listening_now_title)
            ProductType.EBOOKS -> listeningName = anchor.context.getString(StringResources.reading_now_title)
            else -> throw RuntimeException("Unsupported product type: $productType")
        }
        item.title = listeningName
        popup.setOnMenuItemClickListener({ item: MenuItem -> this.onSortItemSelected(item) })
        popup.show()
    }

    /**
     * Returns true only for the two known entries; any other item reports the click as not
     * handled. The header row is not rebound here, so its text changes on its next bind, such as
     * after setSortOrder.
     */
    private fun onSortItemSelected(item: MenuItem): Boolean {
        if (item.itemId == IdRes.listening_now) {
            this.sortOrder = BOOKS_SORT_LISTENERS
            sortListener?.onSortChanged(BOOKS_SORT_LISTENERS)
            return true
        } else if (item.itemId == IdRes.popular) {
            this.sortOrder = BOOKS_SORT_POPULAR
            sortListener?.onSortChanged(BOOKS_SORT_POPULAR)
            return true
        }
        return false
    }

    fun getBookClickListener(): BookClickListener? {
        return bookClickListener
    }

    /**
     * Example: 3 collections, 10 books and loadedAll false give 1 header + 1 collections row + 10
     * books + 1 footer = 13. With no books the footer is left out, so an empty list shows only the
     * header, plus the collections row if there is one.
     */
    public override fun getItemCount(): Int {
        var count = 1 // +header
        if (collections.size > 0) {
            count += 1
        }
        count += books.size
        if (!loadedAll && books.size > 0) {
            count += 1 // progress bar
        }
        return count
    }

    /**
     * Positions are consumed in layout order. With collections present, 0 is the collections row,
     * 1 the header, 2 to books.size+1 the books, and the next position the footer. Without
     * collections everything moves up by one, so 0 is the header.
     */
    override fun getItemViewType(position: Int): Int {
        var position = position
        if (collections.size > 0) {
            if (position == 0) {
                return VIEW_TYPE_COLLECTIONS
            } else {
                position -= 1
            }
        }
        if (position == 0) {
            return VIEW_TYPE_ACTION
        }
        position -= 1
        if (position < books.size) {
            return VIEW_TYPE_BOOK
        }
        return VIEW_TYPE_PROGRESS
    }

    fun setBooks(books: List<Book>?, loadedAll: Boolean) {
        // oldSize is read before the lists change so the diff helper gets both the previous and
        // the new row counts.
        val oldSize = getItemCount()
        // A null list keeps the current books but still updates loadedAll.
        if (books != null) {
            this.books.clear()
            this.books.addAll(books)
        }
        this.loadedAll = loadedAll

        notifyItemRangesDiff(0, getItemCount(), oldSize)
    }

    fun setSortOrder(order: Int) {
        sortOrder = order
        // The row count does not change here, so the same value is passed twice to refresh the
        // existing rows, including the header text.
        notifyItemRangesDiff(0, getItemCount(), getItemCount())
    }

    /**
     * Unlike setBooks, a null list empties the collections. That removes the collections row and
     * moves every later position up by one. removePosition is passed on to the nested adapter
     * unchanged.
     */
    fun setCollections(collections: List<Collection>?, removePosition: Int) {
        val oldSize = getItemCount()
        this.collections.clear()
        if (collections != null) {
            this.collections.addAll(collections)
        }
        collectionsAdapter!!.setCollections(this.collections, removePosition)

        notifyItemRangesDiff(0, getItemCount(), oldSize)
    }

    fun setBookClickListener(listener: BookClickListener?) {
        this.bookClickListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.getItemViewType()) {
            VIEW_TYPE_COLLECTIONS -> (holder as CollectionsListViewHolder).binding.recentCollections.setAdapter(collectionsAdapter)
            VIEW_TYPE_BOOK -> {
                // Must match the shifts in getItemViewType: the header always sits before the
                // books, and the collections row does too when there are collections.
                val booksOffset = if ((collections.size > 0)) 2 else 1
                (holder as BookViewHolder).bind(books.get(position - booksOffset))
            }

            // Each time the footer row is bound, the next page is requested.
            VIEW_TYPE_PROGRESS -> loadMoreListener?.onLoadMore()
            VIEW_TYPE_ACTION -> {
                val context = holder.itemView.getContext()
                when (sortOrder) {
                    BOOKS_SORT_POPULAR -> (holder as TextActionViewHolder).bindText(context.getString(StringResources.popular))
                    BOOKS_SORT_LISTENERS -> {
                        var listeningName = ""
                        when (productType) {
                            ProductType.AUDIOBOOKS -> listeningName = context.getString(StringResources.listening_now_title)
                            ProductType.EBOOKS -> listeningName = context.getString(StringResources.reading_now_title)
                            else -> throw RuntimeException("Unsupported product type: $productType")
                        }
                        (holder as TextActionViewHolder).bindText(listeningName)
                    }
                }
            }
        }
    }

    public override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        var holder: RecyclerView.ViewHolder? = null
        when (viewType) {
            VIEW_TYPE_COLLECTIONS -> {
                val itemBinding = CollectionsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                holder = CollectionsListViewHolder(itemBinding)
            }

            VIEW_TYPE_BOOK -> {
                val bookItemBinding = ItemBookBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                val booksViewHolder = BookViewHolder(bookItemBinding, booksManager)
                // The click handler reads getBookClickListener at click time, so a listener set
                // after holders were created still receives clicks. Long clicks do nothing.
                booksViewHolder.setOnItemClickListener(object : BookClickListener {
                    override fun onBookLongClick(book: Book) {}

                    override fun onBookClick(book: Book) {
                        val listener = getBookClickListener()
                        if (listener != null) {
                            listener.onBookClick(book)
                        }
                    }
                })

                holder = booksViewHolder
            }

            VIEW_TYPE_ACTION -> {
                val actionItemBinding = BooksTypeHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                val textViewHolder = TextActionViewHolder(actionItemBinding, 0)
                textViewHolder.setActionListener { anchor: View -> showSortMenu(anchor) }

                holder = textViewHolder
            }

            VIEW_TYPE_PROGRESS -> {
                val footerItemBinding = ProgressItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false)
                val progress = footerItemBinding.getRoot()
                // Returns here directly instead of going through the holder variable; the inflated
                // root is passed as a FrameLayout.
                return BookListAdapter.FooterViewHolder(progress)
            }
        }
        if (holder != null) {
            return holder
        }
        // Reached for any view type not handled above.
        throw RuntimeException("Unsupported view type: " + viewType)
    }

    fun setSortListener(listener: SortListener?) {
        this.sortListener = listener
    }

    fun setLoadMoreListener(listener: LoadMoreListener) {
        this.loadMoreListener = listener
    }

    /**
     * Holds only the progress view; binding it does nothing but trigger onLoadMore.
     */
    class FooterViewHolder internal constructor(itemView: FrameLayout) : RecyclerView.ViewHolder(itemView)
    fun interface LoadMoreListener {
        fun onLoadMore()
    }

    /**
     * The view type values only need to differ from each other. The sort constants are the values
     * passed to SortListener.onSortChanged.
     */
    companion object {
        private val VIEW_TYPE_COLLECTIONS = 1
        private val VIEW_TYPE_BOOK = 2
        private val VIEW_TYPE_PROGRESS = 3
        private val VIEW_TYPE_ACTION = 5

        private const val BOOKS_SORT_POPULAR = 1
        private const val BOOKS_SORT_LISTENERS = 2
    }

    /**
     * Runs after the field initializers above. It assigns the vals and hooks collection clicks to
     * the nested adapter, which setCollections then fills.
     */
    init {
        collectionsAdapter = CollectionsAdapter(productType, context)
        collectionsAdapter.setListener(collectionClickListener)
        this.booksManager = booksManager
        this.productType = productType
    }
}
