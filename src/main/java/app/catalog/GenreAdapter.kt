/*
 * Lists genres in a RecyclerView. onCreateViewHolder gives each holder a click callback that opens
 * the tapped genre through the navigator with this adapter's product type. setGenres replaces the
 * list and notifies the change.
 */
package app.catalog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GenreSelectBinding
import app.holders.GenreSelectViewHolder
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import com.zenvivex.mirelia.infrastructure.utils.ProductType

class GenreAdapter(private val router: AppNavigator, private val productType: ProductType) : RecyclerView.Adapter<GenreSelectViewHolder>() {
    private val genres: MutableList<Genre> = java.util.ArrayList()

    private fun onGenreSelected(genre: Genre) {
        router.openGenre(genre, productType)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): GenreSelectViewHolder {
        val binding = GenreSelectBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        val holder = GenreSelectViewHolder(binding)
        holder.setListener { genre: Genre -> onGenreSelected(genre) }
        return holder
    }

    fun bindGenre(genreViewHolder: GenreSelectViewHolder, i: Int) {
        genreViewHolder.bind(genres[i])
    }

    fun setGenres(genres: List<Genre>?) {
        // A null list keeps the current genres. The old size is captured before the change so the
        // diff helper sees both counts.
        val oldSize = this.genres.size
        if (genres != null) {
            this.genres.clear()
            this.genres.addAll(genres)
        }
        notifyItemRangesDiff(0, this.genres.size, oldSize)
    }

    override fun getItemCount(): Int {
        return genres.size
    }

    /**
     * The genre's own id becomes the row id, so row ids follow the data rather than positions.
     */
    override fun getItemId(position: Int): Long {
        return genres[position].id.toLong()
    }

    override fun onBindViewHolder(holder: GenreSelectViewHolder, i: Int) {
        bindGenre(holder, i)
    }
}
