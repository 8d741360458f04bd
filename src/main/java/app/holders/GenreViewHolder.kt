/*
 * Renders a genre title, a horizontal strip of its books and an all-books button. The button opens
 * the genre through AppNavigator for the holder's productType. The inner adapter is created once
 * and refilled on each bind.
 */
package app.holders

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PagedBookAdapter
import app.databinding.GenreItemBinding
import app.resources.IdRes
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import app.listeners.BookClickListener
import decorations.SpacingDecoration

class GenreViewHolder(
    private val binding: GenreItemBinding,
    booksManager: ProgressSync,
    private val productType: ProductType,
    onBookClickListener: BookClickListener,
    private val router: AppNavigator
): RecyclerView.ViewHolder(binding.root) {
    private var genre: Genre? = null
    /**
     * One adapter per holder, reused across binds.
     */
    private val booksAdapter = PagedBookAdapter(onBookClickListener, booksManager)

    init {
        with(itemView.findViewById(IdRes.books_plate) as RecyclerView) {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            adapter = booksAdapter
            addItemDecoration(SpacingDecoration(itemView.context))
        }
        itemView.findViewById<TextView>(IdRes.all_books).setOnClickListener { onAllBooksClick(it) }
    }

    /**
     * Does nothing until a genre is bound.
     */
    private fun onAllBooksClick(v: View) = genre?.let { router.openGenre(it, productType) }

    fun bind(item: Genre?) {
        genre = item
        with(binding) {
            genreTitle.text = item?.name
            // A null genre sets a null title and passes null books to the adapter.
            booksAdapter.setBooks(item?.books, true)
        }
    }
}
