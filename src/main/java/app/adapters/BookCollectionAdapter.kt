/*
 * Lists the books of one collection below an optional header and above an optional loading footer,
 * and asks for the next page when the footer is bound. The layout is derived from three pieces of
 * state: the header text, the books list and endReached. Because of that, getItemCount,
 * getItemViewType, getItemId and getBookAt all compute positions from whether a header exists. The
 * header exists only when the title or the description is non-empty after trimming, and the footer
 * exists only while endReached is false. Each setter records the old itemCount, changes the state,
 * then passes the old and new counts to notifyItemRangesDiff.
 */
package app.adapters

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.CollectionDetailsHeaderBinding
import app.databinding.ItemBookBinding
import app.databinding.ProgressItemBinding
import app.holders.BookViewHolder
import app.listeners.BookClickListener
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.show

/*
 BookCollectionAdapter is a multi-view adapter with following structure:
 | Collection header  |  <header> - collection title and description
 |
 | Book item          |  <books> - ItemBookBinding
 | Book item          |  Variable number of books (0 - N)
 |      ...
 |
 | Progress item      |  <footer> - displays progress bar for loading more items
 */
class BookCollectionAdapter(
    private val booksManager: ProgressSync,
    private val callback: CollectionCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Adds onLoadMore to book click handling; onBindViewHolder calls it each time the footer row
     * is bound.
     */
    interface CollectionCallback : BookClickListener {
        fun onLoadMore()
    }

    companion object {
        private const val VIEW_TYPE_BOOK = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_HEADER = 2
    }

    /**
     * Stored trimmed; when both this and the description are null or empty, no header row is
     * shown.
     */
    private var collectionTitle: String? = null
    /**
     * Parsed from HTML so that links in the description keep their spans for LinkMovementMethod.
     */
    private var collectionDescription: Spanned? = null

    private val books = mutableListOf<Book>()
    /**
     * Starts as true, so there is no footer and no load-more request until setBooks passes false.
     */
    private var endReached = true

    /**
     * Returns 0 or 1; setBooks and getItemCount repeat the same emptiness test inline, so all
     * three must change together.
     */
    private fun headerCount() =
        if (collectionTitle.isNullOrEmpty() && collectionDescription.isNullOrEmpty()) 0 else 1

    /**
     * Book rows start at position 1 when position 0 is the header, so position 3 maps to
     * books[2]; without a header they start at position 0.
     */
    private fun getBookAt(position: Int) = if (getItemViewType(position) == VIEW_TYPE_BOOK) {
        books[position - headerCount()]
    } else {
        null
    }

    fun setTitleAndDescription(collectionTitle: String?, collectionDescription: String?) {
        val previousItemCount = itemCount
        // The trim predicate removes every character at or below a space, which covers ASCII
        // control characters as well as spaces.
        this.collectionTitle = collectionTitle?.trim { it <= ' ' }
        // A null description stays null; otherwise the trimmed text is parsed as HTML in legacy
        // mode.
        this@BookCollectionAdapter.collectionDescription = collectionDescription?.trim { it <= ' ' }?.run {
            HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
        // Passes the count before the change as the old count and the current one as the new count.
        notifyItemRangesDiff(0, itemCount, previousItemCount)
    }

    fun setBooks(list: List<Book>?, endReached: Boolean) {
        // Uses itemCount rather than books.size, so the header and footer are included in the old
        // count.
        val previousItemCount = itemCount
        books.clear()
        if (list != null) {
            books.addAll(list)
        }
        this.endReached = endReached
        // Book rows begin after the header; for example, a header plus 4 books with endReached
        // true gives notifyItemRangesDiff(1, 5, previous).
        val firstNewItem =
            if (collectionTitle.isNullOrEmpty() && collectionDescription.isNullOrEmpty()) 0 else 1
        notifyItemRangesDiff(
            firstNewItem, itemCount,
            previousItemCount
        )
    }

    override fun getItemCount(): Int {
        var count = books.size
        if (!(collectionTitle.isNullOrEmpty() && collectionDescription.isNullOrEmpty())) {
            // Header displayed
            count += 1
        }
        if (!endReached) {
            // Footer (progress) displayed
            count += 1
        }
        return count
    }

    /**
     * Header and footer rows report NO_ID, and book rows report their book's id.
     */
    override fun getItemId(position: Int) = if (getItemViewType(position) == VIEW_TYPE_BOOK) {
        books[position - headerCount()].id.toLong()
    } else {
        RecyclerView.NO_ID
    }

    /**
     * When endReached is true the footer position books.size + headerCount() lies past the end of
     * the list, so it is never requested.
     */
    override fun getItemViewType(position: Int) = when {
        position < headerCount() -> VIEW_TYPE_HEADER
        // The footer follows the last book: with a header and 10 books, the footer is at position 11.
        position == books.size + headerCount() -> VIEW_TYPE_FOOTER
        else -> VIEW_TYPE_BOOK
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_BOOK -> (holder as BookViewHolder).bind(getBookAt(position))
            VIEW_TYPE_FOOTER -> {
                // Binding the footer is what triggers loading; the footer is bound again after
                // being scrolled off and back, so onLoadMore can be called more than once for the
                // same page.
                callback.onLoadMore()
            }
            VIEW_TYPE_HEADER -> {
                val headerHolder = holder as CollectionHeaderViewHolder
                headerHolder.binding.collectionTitle.text = collectionTitle
                // Hiding and clearing the description when it is empty stops a recycled header
                // from keeping old text.
                if (collectionDescription.isNullOrEmpty()) {
                    headerHolder.binding.collectionDescription.hide()
                    headerHolder.binding.collectionDescription.text = null
                } else {
                    headerHolder.binding.collectionDescription.text = collectionDescription
                    headerHolder.binding.collectionDescription.show()
                }
            }
        }
    }

    /**
     * View types other than footer and header get a book holder with the same click listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        VIEW_TYPE_BOOK -> {
            val binding = ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            BookViewHolder(binding, booksManager).also {
                it.setOnItemClickListener(callback)
            }
        }
        VIEW_TYPE_FOOTER -> {
            val binding = ProgressItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            ProgressViewHolder(binding.root)
        }
        VIEW_TYPE_HEADER -> {
            val binding = CollectionDetailsHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            CollectionHeaderViewHolder(binding)
        }
        else -> {
            val binding = ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            BookViewHolder(binding, booksManager).also {
                it.setOnItemClickListener(callback)
            }
        }
    }

    // Makes links in the description clickable
    private class CollectionHeaderViewHolder(
        val binding: CollectionDetailsHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.collectionDescription.movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Holds only the progress layout; nothing is bound to it.
     */
    class ProgressViewHolder(view: FrameLayout) : RecyclerView.ViewHolder(view)
}
