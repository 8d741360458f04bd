/*
 * Builds an author page as a vertical list of up to three rows: a description header, then a
 * horizontal audiobook row and a horizontal ebook row, each present only while its list is
 * non-empty. The setters store the data, pass it to a lazily built child adapter and notify the
 * outer list only when a row appears or disappears. Each horizontal row keeps its scroll offset
 * across recycling: its layout manager's state is saved on detach and restored on bind and attach.
 * The header's expanded flag is carried across recycling in a field.
 */
package app.adapters

import android.os.Parcelable
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.databinding.HorizontalBooksListBinding
import app.databinding.ViewAuthorInfoBinding
import app.listeners.BookClickListener2
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import app.holders.BooksListViewHolder
import app.holders.DescriptionViewHolder

class AuthorDetailsAdapter(
    private val router: AppNavigator,
    private val booksManager: ProgressSync,
) : RecyclerView.Adapter<ViewHolder>() {

    /**
     * Read from the header holder when it is recycled and applied to the next header that is
     * bound.
     */
    private var headerVisible = false
    private var ebooks: List<Book>? = null
    private var audiobooks: List<Book>? = null
    /**
     * These two values are read only when their row is bound, where they are passed to
     * updateShowAllLabel.
     */
    private var ebooksScrollState = 0
    private var audiobooksScrollState = 0
    private var author: Author? = null
    /**
     * Keyed by view type (1 or 2), not by position, so a row finds its saved offset even after it
     * moves to another position.
     */
    private val scrollStates = SparseArray<Parcelable>()

    /**
     * Built on first use and reused for every bind of the audiobook row; a book click opens the
     * player for that book.
     */
    private val audiobooksAdapter: PagedBookAdapter by lazy {
        PagedBookAdapter(
            object : BookClickListener2() {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            },
            booksManager,
        )
    }

    private val ebooksAdapter: PagedBookAdapter by lazy {
        PagedBookAdapter(
            object : BookClickListener2() {
                override fun onBookClick(book: Book) {
                    router.openPlayerForBook(book)
                }
            },
            booksManager,
        )
    }

    /**
     * The header always counts; for example, no audiobooks and three ebooks gives 2.
     */
    override fun getItemCount(): Int {
        var itemCount = 1
        if (!audiobooks.isNullOrEmpty()) itemCount++
        if (!ebooks.isNullOrEmpty()) itemCount++
        return itemCount
    }

    /**
     * With no audiobooks, position 1 maps to type 2. Position 2 exists only when both lists are
     * non-empty, so it is always the ebook row.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> 0
            1 -> if (!audiobooks.isNullOrEmpty()) 1 else 2
            2 -> 2
            else -> throw RuntimeException("Unsupported view type")
        }
    }

    /**
     * Null and empty are treated alike. Only a change between empty and non-empty notifies the
     * outer list, at position 1; new content for a row that is already shown reaches only the
     * child adapter.
     */
    fun setAudiobooks(audiobooks: List<Book>?, scrollState: Int) {
        val itemWasNotEmpty = !this.audiobooks.isNullOrEmpty()
        this.audiobooks = audiobooks
        audiobooksScrollState = scrollState
        audiobooksAdapter.setBooks(this.audiobooks, true)
        val itemIsEmpty = this.audiobooks.isNullOrEmpty()
        if (itemIsEmpty && itemWasNotEmpty) {
            notifyItemRemoved(1)
        } else if (!itemIsEmpty && !itemWasNotEmpty) {
            notifyItemInserted(1)
        }
    }

    fun setAuthor(author: Author?) {
        this.author = author
        notifyItemChanged(0)
    }

    fun setEbooks(ebooks: List<Book>?, scrollState: Int) {
        val itemWasNotEmpty = !this.ebooks.isNullOrEmpty()
        this.ebooks = ebooks
        ebooksScrollState = scrollState
        ebooksAdapter.setBooks(this.ebooks, true)
        val itemIsEmpty = this.ebooks.isNullOrEmpty()
        // Uses the audiobooks already set: ebooks going from null to four books inserts at 2 when
        // audiobooks are shown and at 1 otherwise.
        val pos = when {
            !audiobooks.isNullOrEmpty() -> 2
            else -> 1
        }
        if (itemIsEmpty && itemWasNotEmpty) {
            notifyItemRemoved(pos)
        } else if (!itemIsEmpty && !itemWasNotEmpty) {
            notifyItemInserted(pos)
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val lm: LinearLayoutManager? = when (holder.itemViewType) {
            0 -> {
                (holder as DescriptionViewHolder).run {
                    // Set before bind so the expanded state saved at recycling is shown again.
                    expanded = headerVisible
                    bind(author)
                }
                null
            }

            1 -> {
                (holder as BooksListViewHolder).apply {
                    setAdapter(audiobooksAdapter)
                    updateShowAllLabel(audiobooksScrollState)
                    // A click on the row opens the author's full list of that product type; it
                    // does nothing while no author is set.
                    holder.itemView.setOnClickListener {
                        onAudiobooksClick(it)
                    }
                }.layoutManager
            }

            2 ->
                (holder as BooksListViewHolder).apply {
                    setAdapter(ebooksAdapter)
                    updateShowAllLabel(ebooksScrollState)
                    holder.itemView.setOnClickListener {
                        onEbooksClick(it)
                    }
                }.layoutManager

            else -> null
        }
        // The header yields null, so only horizontal rows restore state, and they do so after
        // their child adapter is attached.
        if (lm != null) {
            val state = scrollStates[holder.itemViewType]
            if (state != null) {
                lm.onRestoreInstanceState(state)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            0 -> {
                val binding = ViewAuthorInfoBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false,
                )
                DescriptionViewHolder(binding)
            }

            1 -> {
                val binding = HorizontalBooksListBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false,
                )
                // The title is fixed here by view type, so a holder never switches between
                // audiobooks and ebooks.
                BooksListViewHolder(binding, parent.context.getString(StringResources.audiobooks))
            }

            2 -> {
                val binding = HorizontalBooksListBinding.inflate(
                    LayoutInflater.from(parent.context), parent,
                    false,
                )
                BooksListViewHolder(binding, parent.context.getString(StringResources.ebooks))
            }

            else -> throw RuntimeException("Unsupported view type")
        }
    }

    /**
     * Restores again on attach, since a holder can be reattached without a new bind.
     */
    override fun onViewAttachedToWindow(holder: ViewHolder) {
        val lm = when (holder.itemViewType) {
            1 -> (holder as BooksListViewHolder).layoutManager

            2 -> (holder as BooksListViewHolder).layoutManager

            else -> {
                return
            }
        }
        val state = scrollStates[holder.itemViewType]
        if (state != null) {
            lm.onRestoreInstanceState(state)
        }
    }

    /**
     * A null saved state leaves any earlier entry for that type in place.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        val lm: LinearLayoutManager? = when (holder.itemViewType) {
            1 -> (holder as BooksListViewHolder).layoutManager

            2 -> (holder as BooksListViewHolder).layoutManager

            else -> null
        }
        if (lm != null) {
            val state = lm.onSaveInstanceState()
            if (state != null) {
                scrollStates.put(holder.itemViewType, state)
            }
        }
    }

    override fun onViewRecycled(holder: ViewHolder) {
        if (holder is DescriptionViewHolder) {
            headerVisible = holder.expanded
        }
        super.onViewRecycled(holder)
    }

    private fun onAudiobooksClick(view: View) {
        val author = this.author ?: return
        router.openAuthorBooks(author, ProductType.AUDIOBOOKS)
    }

    private fun onEbooksClick(view: View) {
        val author = this.author ?: return
        router.openAuthorBooks(author, ProductType.EBOOKS)
    }

    companion object {}
}
