/*
 * Shows a flat list of authors, one AuthorViewHolder per author. setAuthors replaces the whole
 * backing list and passes the start position, the new count and the old count to
 * notifyItemRangesDiff. A tap on an author opens author info only when
 * networkHelper.checkConnection(true) returns true. A tap on a book inside an author row opens the
 * player through the router.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemAuthorBinding
import app.holders.AuthorViewHolder
import app.listeners.BookClickListener2
import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff

class AuthorListAdapter(
    private val router: AppNavigator,
    private val networkHelper: NetworkHelper,
    private val booksManager: ProgressSync
) : BaseItemAdapter() {

    /**
     * Positions in the list map one to one to indexes here, and the list only changes through
     * setAuthors.
     */
    private val authors = mutableListOf<Author>()

    fun bindAuthor(authorViewHolder: AuthorViewHolder, position: Int) =
        authorViewHolder.bind(authors[position])

    fun setAuthors(list: List<Author>?) {
        // Taken before clearing because it is the count the view still shows; for example,
        // replacing 5 authors with 3 gives notifyItemRangesDiff(0, 3, 5).
        val previousItemCount = authors.size
        authors.clear()
        if (list != null) {
            authors.addAll(list)
        }
        notifyItemRangesDiff(
            0, itemCount,
            previousItemCount
        )
    }

    override fun getItemCount() = authors.size

    /**
     * The row id is the author's authorId, so two rows only get distinct ids when their authorId
     * values differ.
     */
    override fun getItemId(position: Int) = authors[position].authorId.toLong()

    private fun onAuthorClicked(author: Author) {
        // Navigation happens only when the connection check passes; otherwise the tap does nothing
        // here.
        if (networkHelper.checkConnection(true)) {
            router.openAuthorInfo(author)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AuthorViewHolder {
        val binding = ItemAuthorBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AuthorViewHolder(
            binding,
            booksManager,
            { author: Author -> onAuthorClicked(author) },
            object : BookClickListener2() {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever builds AuthorViewHolder instances.
        bindAuthor(holder as AuthorViewHolder, position)
    }
}
