/*
 * Shows a plain list of books, one BookViewHolder per book, and a tap on a book opens the player
 * through the router. setBooks replaces the whole list, reports the count change to
 * notifyItemRangesDiff, then tells the items-count listener from the base class how many books
 * arrived.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBookBinding
import app.holders.BookViewHolder
import app.listeners.BookClickListener
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff

class BookListAdapter(
    private val router: AppNavigator,
    private val booksManager: ProgressSync
) : BaseItemAdapter() {

    /**
     * Positions in the list equal indexes here, and the list changes only through setBooks.
     */
    private val books = mutableListOf<Book>()

    fun bindBook(viewHolder: BookViewHolder, position: Int) =
        viewHolder.bind(books[position])

    fun setBooks(list: List<Book>?) {
        // Taken before clearing; for example, going from 10 books to 0 gives
        // notifyItemRangesDiff(0, 0, 10).
        val previousItemCount = books.size
        books.clear()
        if (list != null) {
            books.addAll(list)
        }
        notifyItemRangesDiff(
            0, itemCount,
            previousItemCount
        )
        // Runs after the notification and is skipped when no listener is set; an empty or null
        // list reports 0.
        getItemsCountListener()?.showLoadResult(books.size)
    }

    override fun getItemCount() = books.size

    /**
     * The row id is the book's id.
     */
    override fun getItemId(position: Int) = books[position].id.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookViewHolder {
        val binding = ItemBookBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookViewHolder(binding, booksManager).also {
            it.setOnItemClickListener(object : BookClickListener {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }

                // Long presses are deliberately ignored in this list.
                override fun onBookLongClick(book: Book) {}
            })
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only builds BookViewHolder instances.
        bindBook(holder as BookViewHolder, position)
    }
}
