/*
 * Shows paged books in a list: the paging base class supplies items, compared with the given diff
 * callback, and each row gets a book holder built with the shared progress-sync object and the
 * click listener.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.databinding.ItemBookBinding
import app.holders.BookViewHolder
import app.listeners.BookClickListener
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync

class BooksPagingAdapter(
    private val booksManager: ProgressSync,
    private val onItemClickListener: BookClickListener,
    diffCallback: DiffUtil.ItemCallback<Book>
) : PagingDataAdapter<Book, BookViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: BookViewHolder, position: Int) {
        // Binding is skipped for positions beyond the current item count; any exception while
        // fetching or binding falls back to binding null, and in that case no click listener is
        // attached.
        if (position < itemCount) {
            try {
                val book = getItem(position)
                holder.bind(book)
                holder.setOnItemClickListener(onItemClickListener)
            } catch (e: Exception) {
                holder.bind(null)
            }
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val itemBinding = ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookViewHolder(
            itemBinding,
            booksManager
        )
    }
}
