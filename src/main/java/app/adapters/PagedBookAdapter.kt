/*
 * Shows books as tiles in a list that grows page by page. While endReached is false a progress
 * tile follows the last book, and binding that tile emits true on loadMoreEvents. setBooks
 * replaces the list and calls notifyDataSetChanged, so every visible row is rebound. Clicks and
 * long clicks on a tile go to the BookClickListener with the book captured at bind time.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PlateBookItemBinding
import app.databinding.ProgressPlateItemBinding
import app.holders.BookRowViewHolder
import app.listeners.BookClickListener
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class PagedBookAdapter(
    private val onBookClickListener: BookClickListener,
    private val booksManager: ProgressSync
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val books = mutableListOf<Book>()
    private var endReached = true

    /**
     * This MutableSharedFlow has no replay and no buffer, so emit waits for active collectors and
     * the value is dropped when there are none.
     */
    val loadMoreEvents = MutableSharedFlow<Boolean>()
    /**
     * A Main-dispatcher scope used only to launch load-more emissions.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    fun setBooks(list: List<Book>?, endReached: Boolean) {
        books.clear()
        // A null or empty list leaves books empty.
        if (list?.isNotEmpty() == true) {
            books.addAll(list)
        }
        this.endReached = endReached
        notifyDataSetChanged()
    }

    private fun onBookClicked(book: Book, view: View) {
        onBookClickListener.onBookClick(book)
    }

    private fun onBookLongClicked(book: Book, view: View): Boolean {
        onBookClickListener.onBookLongClick(book)
        // Returning true consumes the long press, so no ordinary click follows it.
        return true
    }

    /**
     * The progress tile adds one row while endReached is false; for example, 8 books give a count
     * of 9.
     */
    override fun getItemCount() = books.size + (if (endReached) 0 else 1)

    /**
     * Position books.size is the progress tile, which exists only when endReached is false; with 8
     * books it sits at position 8.
     */
    override fun getItemViewType(position: Int) = if (position == books.size) VIEW_TYPE_PROGRESS else VIEW_TYPE_BOOK

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as? BookRowViewHolder)?.bind(null)
        super.onViewRecycled(holder)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        when (viewHolder.itemViewType) {
            VIEW_TYPE_BOOK -> {
                val book = books[position]
                (viewHolder as BookRowViewHolder).bind(book)
                // The listeners are set on every bind so that they close over the book at this
                // position and replace those from an earlier bind.
                viewHolder.itemView.setOnClickListener { view ->
                    onBookClicked(book, view)
                }
                viewHolder.itemView.setOnLongClickListener { view ->
                    onBookLongClicked(book, view)
                }
            }
            VIEW_TYPE_PROGRESS -> {
                // Each bind of the progress tile launches one emission, so scrolling it out and
                // back in sends another request.
                scope.launch {
                    loadMoreEvents.emit(true)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_PROGRESS) {
            val binding = ProgressPlateItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            FooterViewHolder(binding.root)
        } else {
            val binding = PlateBookItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            BookRowViewHolder(binding, booksManager)
        }
    }

    class FooterViewHolder(view: FrameLayout) : RecyclerView.ViewHolder(view)

    companion object {
        private const val VIEW_TYPE_BOOK = 0
        private const val VIEW_TYPE_PROGRESS = 1
    }
}
