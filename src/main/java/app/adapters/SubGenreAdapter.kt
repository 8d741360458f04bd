/*
 * Supplies genre rows for a list view. Assigning items swaps in a new genre list, and getView
 * binds the genre at each position into a row. Each row's holder is created once and kept in the
 * view's tag.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.GenreItemBinding
import app.listeners.BookClickListener
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import app.holders.GenreViewHolder

/**
 * Each row is a GenreViewHolder that shares the same progress source, media type, click
 * listener and navigator.
 */
class SubGenreAdapter(
    private val router: AppNavigator,
    private val genreId: Int,
    private val productType: ProductType,
    private val booksManager: ProgressSync,
    private val onBookClickListener: BookClickListener,
) : GenreItemAdapter() {

    private val itemList: MutableList<Genre> = mutableListOf()

    override fun getCount(): Int = itemList.size

    override fun getItem(position: Int): Genre = itemList[position]

    /**
     * The row id is the genre's id rather than its position.
     */
    override fun getItemId(position: Int): Long = itemList[position].id.toLong()

    /**
     * Returns the live backing list. Null leaves the current genres untouched; anything else
     * replaces them wholesale, followed by a refresh.
     */
    override var items: List<Genre>?
        get() = itemList
        set(list) {
            if (list == null) return
            itemList.clear()
            notifyDataSetChanged()
            itemList.addAll(list)
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: GenreViewHolder
        // The holder lives in the view's tag. A recycled convertView is assumed to come from this
        // adapter and to carry a GenreViewHolder.
        if (convertView == null) {
            val binding = GenreItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            view = binding.root
            // The holder receives the constructor's dependencies once, at inflation; later binds
            // pass only the genre.
            holder = GenreViewHolder(binding, booksManager, productType, onBookClickListener, router)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GenreViewHolder
        }
        // Bound on every call, so a recycled row shows the genre for its new position.
        holder.bind(getItem(position))
        return view
    }
}
