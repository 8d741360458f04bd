/*
 * Builds a vertical shelf screen in which each row is one horizontal list of books, backed by its
 * own nested adapter. Incoming data is routed to the matching nested adapter: updateBooks splits
 * one list into in-progress and finished rows by stored position, while favorites, recommendations
 * and viewed books are passed straight through. Row count and row types are worked out on every
 * call from which nested adapters currently hold items, walking ShelfType in declaration order, so
 * an empty section simply disappears. All plain clicks go to the single BookActionListener, and
 * long clicks in the current, listened and viewed rows carry that row's ShelfType.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoritesBinding
import app.databinding.HorizontalBooksListBinding
import app.holders.BooksListViewHolder
import app.holders.HorizontalListViewHolder
import app.listeners.BookClickListener
import app.listeners.BookClickListener2
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.ui.mybooks.RemoteBooksFragment.BookActionListener

class BookShelfAdapter(
    private val productType: ProductType,
    private val loadNextFavoritePageListener: FavoritesAdapter.LoadMoreListener,
    private val booksManager: ProgressSync,
    private val onBookClickListener: BookActionListener,
    private val onPlayClickListener: View.OnClickListener,
    private val onOpenRecommendationsClickListener: View.OnClickListener
) : BaseRecyclerAdapter() {

    /**
     * Created on first access; getItemCount reads itemCount of this and the other three book
     * sections, so all four come into being on the first count. A long click asks for an edit on
     * the CURRENT shelf.
     */
    private val currentSection by lazy {
        PagedBookAdapter(object : BookClickListener {
            override fun onBookLongClick(book: Book) =
                onBookClickListener.onEditRequested(book, ShelfType.CURRENT)

            override fun onBookClick(book: Book) =
                onBookClickListener.onBookClick(book)
        }, booksManager)
    }

    /**
     * Same wiring as currentSection, but edit requests are tagged LISTENED.
     */
    private val listenedSection by lazy {
        PagedBookAdapter(object : BookClickListener {
            override fun onBookLongClick(book: Book) =
                onBookClickListener.onEditRequested(book, ShelfType.LISTENED)

            override fun onBookClick(book: Book) =
                onBookClickListener.onBookClick(book)
        }, booksManager)
    }

    /**
     * Filled only through setViewedBooks, since updateBooks never touches it; edit requests are
     * tagged VIEWED.
     */
    private val viewedSection by lazy {
        PagedBookAdapter(object : BookClickListener {
            override fun onBookLongClick(book: Book) =
                onBookClickListener.onEditRequested(book, ShelfType.VIEWED)

            override fun onBookClick(book: Book) =
                onBookClickListener.onBookClick(book)
        }, booksManager)
    }

    /**
     * Only plain clicks are overridden here; long-click handling is whatever BookClickListener2
     * provides.
     */
    private val recommendationsSection by lazy {
        PagedBookAdapter(object : BookClickListener2() {
            override fun onBookClick(book: Book) =
                onBookClickListener.onBookClick(book)
        }, booksManager)
    }

    /**
     * Not read by getItemCount, so it is built on the first setFavorites call or favorites bind.
     * Its book click casts the clicked view's tag to Book, so favorites rows must carry their Book
     * as the view tag.
     */
    private val favoritesSection by lazy {
        FavoritesAdapter(
            productType, loadNextFavoritePageListener,
            View.OnClickListener { view -> onBookClickListener.onBookClick(view.tag as Book) },
            onPlayClickListener, onOpenRecommendationsClickListener
        )
    }

    /**
     * Each section contributes at most one row, because its whole list sits inside one horizontal
     * row. FAVORITES always yields a row even with no items, while the other sections vanish when
     * empty.
     */
    private fun getSectionItemCount(section: ShelfType) = when (section) {
        ShelfType.CURRENT -> if (currentSection.itemCount > 0) 1 else 0
        ShelfType.VIEWED -> if (viewedSection.itemCount > 0) 1 else 0
        ShelfType.LISTENED -> if (listenedSection.itemCount > 0) 1 else 0
        ShelfType.RECOMMENDATIONS -> if (recommendationsSection.itemCount > 0) 1 else 0
        ShelfType.FAVORITES -> 1
    }

    /**
     * Sums the per-section rows, e.g. no current books but listened, viewed and recommended ones
     * gives 1 + 0 + 1 + 1 + 1 = 4.
     */
    override fun getItemCount(): Int = ShelfType.values()
        .map { getSectionItemCount(it) }
        .sum()

    /**
     * Walks the sections in enum order, skipping empty ones, and returns the ordinal of the
     * section whose row lands at position. Example: with CURRENT empty, position 0 is FAVORITES
     * (ordinal 0) and position 1 is LISTENED (ordinal 2).
     */
    override fun getItemViewType(position: Int): Int {
        var count = 0
        ShelfType.values().forEach {
            val sectionCount = getSectionItemCount(it)
            if (sectionCount > 0) {
                when {
                    count == position -> return it.ordinal
                    else -> count += sectionCount
                }
            }
        }

        // Reached only when position is at or beyond getItemCount.
        throw RuntimeException("Unsupported view type")
    }

    /**
     * Rebuilds only the current and listened rows; viewed, recommendations and favorites keep
     * their data. A null or empty list clears both rows.
     */
    @Synchronized
    fun updateBooks(books: List<Book>?) {
        if (books.isNullOrEmpty()) {
            listenedSection.setBooks(null, true)
            currentSection.setBooks(null, true)
            notifyDataSetChanged()
        } else {
            // Reads each book's timestamp once into an id map, then sorts the original list newest
            // first by that value, so both rows below keep this order.
            val sortedBooks = books
                .toMutableList()
                .associate { it.id to booksManager.readTimestamp(it.id) }
                .run { books.sortedByDescending { this[it.id] } }

            val current: MutableList<Book> = ArrayList()
            val listened: MutableList<Book> = ArrayList()
            sortedBooks.forEach { book ->
                // E-books use a fixed large limit in place of a duration
                val duration = if (book.productType == ProductType.EBOOKS) {
                    1000000
                } else book.duration

                // A book stays in the current row while its stored position is below its length,
                // e.g. position 1200 with duration 3600 goes to current, while position 3600 goes
                // to listened.
                val position = booksManager.readPosition(book.id)
                if (position < duration) {
                    current.add(book)
                } else {
                    listened.add(book)
                }
            }

            currentSection.setBooks(current, true)
            listenedSection.setBooks(listened, true)
            // Rows can appear or vanish here, so the whole outer list is refreshed rather than
            // single items.
            notifyDataSetChanged()
        }
    }

    /**
     * hasMore is handed to FavoritesAdapter together with the list; no outer refresh follows
     * because the favorites row is counted whether or not it has items.
     */
    fun setFavorites(books: List<Book>?, hasMore: Boolean) {
        favoritesSection.setItems(books, hasMore)
    }

    @Synchronized
    fun setRecommendations(books: List<Book>?) {
        // The outer refresh lets the recommendations row appear or disappear with this list's item
        // count.
        recommendationsSection.setBooks(books, true)
        notifyDataSetChanged()
    }

    @Synchronized
    fun setViewedBooks(books: List<Book>?) {
        viewedSection.setBooks(books, true)
        notifyDataSetChanged()
    }

    /**
     * View types are the ShelfType ordinals returned by getItemViewType. All book rows share one
     * horizontal list layout and differ only in the title given here; FAVORITES uses its own
     * binding.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder = if (viewType == ShelfType.CURRENT.ordinal) {
            val bookBinding = HorizontalBooksListBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false
            )
            BooksListViewHolder(
                bookBinding,
                viewGroup.context.getString(StringResources.continue_listening)
            )
        } else if (viewType == ShelfType.LISTENED.ordinal) {
            val bookBinding = HorizontalBooksListBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false
            )
            BooksListViewHolder(
                bookBinding,
                viewGroup.context.getString(StringResources.recently_listened)
            )
        } else if (viewType == ShelfType.RECOMMENDATIONS.ordinal) {
            val bookBinding = HorizontalBooksListBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false
            )
            BooksListViewHolder(
                bookBinding,
                viewGroup.context.getString(StringResources.you_may_like)
            )
        } else if (viewType == ShelfType.VIEWED.ordinal) {
            val bookBinding = HorizontalBooksListBinding.inflate(
                LayoutInflater.from(viewGroup.context), viewGroup, false
            )
            BooksListViewHolder(
                bookBinding,
                viewGroup.context.getString(StringResources.recently_viewed)
            )
        } else if (viewType == ShelfType.FAVORITES.ordinal) {
            FavoritesBinding
                .inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                .run { HorizontalListViewHolder(this) }
        } else throw RuntimeException("Unsupported view type")

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (ShelfType.values()[holder.itemViewType]) {
            ShelfType.CURRENT -> (holder as BooksListViewHolder).run {
                setAdapter(this@BookShelfAdapter.currentSection)
                // The title set at creation is replaced on every bind, so e-book shelves get the
                // reading wording instead of the listening one.
                setTitle(
                    holder.itemView.context.getString(
                        if (productType == ProductType.EBOOKS)
                            StringResources.continue_reading
                        else StringResources.continue_listening
                    )
                )
            }
            ShelfType.LISTENED -> (holder as BooksListViewHolder).run {
                setAdapter(this@BookShelfAdapter.listenedSection)
                setTitle(
                    holder.itemView.context.getString(
                        if (productType == ProductType.EBOOKS)
                            StringResources.recently_read
                        else StringResources.recently_listened
                    )
                )
            }
            // Recommendations and viewed rows keep the title given in onCreateViewHolder.
            ShelfType.RECOMMENDATIONS -> (holder as BooksListViewHolder).run {
                setAdapter(this@BookShelfAdapter.recommendationsSection)
            }
            ShelfType.FAVORITES -> (holder as HorizontalListViewHolder).run {
                setAdapter(this@BookShelfAdapter.favoritesSection)
            }
            ShelfType.VIEWED -> (holder as BooksListViewHolder).setAdapter(this.viewedSection)
        }

        // Runs after the nested adapter is attached, handing over to BaseRecyclerAdapter.
        super.onBindViewHolder(holder, position)
    }

    /**
     * Declaration order is both the on-screen row order and the view type values, so reordering
     * entries moves rows.
     */
    enum class ShelfType {
        FAVORITES, CURRENT, LISTENED, VIEWED, RECOMMENDATIONS
    }
}
