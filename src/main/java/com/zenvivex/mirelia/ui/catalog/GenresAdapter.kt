/*
 * Shows a list of genres in a RecyclerView, each row bound through GenreRichViewHolder. setGenres
 * replaces the whole list, and a tap on any row goes to the navigator along with the product type
 * the adapter was built with.
 */
package com.zenvivex.mirelia.ui.catalog

import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenvivex.mirelia.databinding.ItemGenreBinding
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.ui.viewholders.GenreRichViewHolder

class GenresAdapter(
    private val router: AppNavigator,
    private val productType: ProductType
) : RecyclerView.Adapter<GenreRichViewHolder>() {

    private val genres = mutableListOf<Genre>()

    override fun getItemCount() = genres.size

    override fun getItemId(position: Int) = genres[position].id.toLong()

    /**
     * A null list keeps the current genres, yet the range notification still runs, with the old
     * and new counts equal.
     */
    fun setGenres(list: List<Genre>?) {
        val oldCount = genres.size
        if (list != null) {
            genres.clear()
            genres.addAll(list)
        }
        notifyItemRangesDiff(0, genres.size, oldCount)
    }

    override fun onBindViewHolder(genreViewHolder: GenreRichViewHolder, position: Int) {
        genreViewHolder.setup(genres[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): GenreRichViewHolder {
        val inflater = LayoutInflater.from(viewGroup.context)
        val binding = ItemGenreBinding.inflate(inflater, viewGroup, false)
        val holder = GenreRichViewHolder(binding)
        // The listener is set once, when the holder is created, rather than on each bind, and it
        // opens whatever the holder passes it at tap time.
        holder.setOnGenreClickListener { router.openGenre(it, productType) }
        return holder
    }
}
