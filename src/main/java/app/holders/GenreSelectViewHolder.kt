/*
 * Selectable genre tile. bind stores the genre and loads its icon, and setListener stores the
 * callback. The click handler, set once at construction, passes the current genre to that
 * callback. It does nothing until both the genre and the callback are set.
 */
package app.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GenreSelectBinding
import app.listeners.GenreClickListener
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso

class GenreSelectViewHolder(
    private val binding: GenreSelectBinding
) : RecyclerView.ViewHolder(binding.root) {

    private var genre: Genre? = null
    private var listener: GenreClickListener? = null

    init {
        itemView.setOnClickListener { onItemClick(it) }
    }

    private fun onItemClick(view: View) {
        genre?.let {
            listener?.onGenreClick(it)
        }
    }

    fun setListener(listener: GenreClickListener?) {
        this.listener = listener
    }

    fun bind(genre: Genre) {
        this.genre = genre

        binding.genreName.text = genre.name

        // Cancelling and clearing first means a recycled tile never keeps or receives the previous
        // genre's icon. Genres without an Icon image stay blank.
        Picasso.get().cancelRequest(binding.genreIcon)
        binding.genreIcon.setImageDrawable(null)

        ImageUtils.findImageByType(genre.images, ImageType.Icon)?.let {
            Picasso.get().load(it.url).fit().centerCrop().into(binding.genreIcon)
        }
    }

}
