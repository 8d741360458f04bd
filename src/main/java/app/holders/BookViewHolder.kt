/*
 * Binds one book cell: cover, title, authors, favorite button and a reading-progress state
 * computed from ProgressSync. Click handling is attached separately through
 * setOnItemClickListener. Both click paths read the book stored by the latest bind and do nothing
 * when it is null.
 */
package app.holders

import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBookBinding
import app.resources.DimenRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso
import app.listeners.BookClickListener

class BookViewHolder(private val binding: ItemBookBinding, private val booksManager: ProgressSync)
    : RecyclerView.ViewHolder(binding.root) {
    /**
     * Last bound book; read by both click handlers.
     */
    private var book: Book? = null
    private val coverSide = itemView.context.resources
        .getDimensionPixelSize(DimenRes.catalog_image_side)
    private val aspectRatio =
        ResourcesCompat.getFloat(itemView.context.resources,
            DimenRes.epub_cover_aspect_ratio)

    private fun onClick(onItemClickListener: BookClickListener, v: View) =
        book?.let { onItemClickListener.onBookClick(it) }

    /**
     * Returns true so the long press counts as handled even when no book is bound.
     */
    private fun onLongClick(onItemClickListener: BookClickListener, v: View): Boolean {
        book?.let { onItemClickListener.onBookLongClick(it) }
        return true
    }

    fun bind(item: Book?) {
        book = item
        with(binding) {
            favoriteButton.setBook(item)
            // Cancel and clear before the null check so a recycled cell never shows the previous
            // book's cover.
            Picasso.get().cancelRequest(bookImage)
            bookImage.setImageDrawable(null)

            item ?: return

            bookTitle.text = item.title
            // The author label is set even when the names are empty; it is never hidden here.
            author.text = item.getAuthorNames(itemView.context)

            // Ebooks use coverSide scaled by aspectRatio and position / 1E6. Other types use the
            // full coverSide and position / duration, so 900 of 3600 gives 0.25. A duration of 0
            // divides by 1.0.
            val progress = if (item.productType == ProductType.EBOOKS) {
                bookImage.layoutParams.width = (coverSide * aspectRatio).toInt()
                (booksManager.readPosition(item.id) / 1E6)
            } else {
                bookImage.layoutParams.width = coverSide
                booksManager.readPosition(item.id) /
                        if (item.duration == 0) 1.0 else item.duration.toDouble()
            }

            when {
                // 1.0 or more shows the finished markers. Between 0 and 1 the bar shows the ratio
                // times 100, truncated, so 0.257 shows 25. Otherwise all markers are gone.
                progress >= 1.0 -> {
                    progressBar.visibility = View.GONE
                    finishedBorder.visibility = View.VISIBLE
                    finishedMarker.visibility = View.VISIBLE
                }

                progress > 0.0 -> {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = (progress * 100).toInt()
                    finishedBorder.visibility = View.GONE
                    finishedMarker.visibility = View.GONE
                }

                else -> {
                    progressBar.visibility = View.GONE
                    finishedBorder.visibility = View.GONE
                    finishedMarker.visibility = View.GONE
                }
            }

            ImageUtils.findImageByType(item.images, ImageType.SmallSquare)?.let {
                Picasso.get().load(it.url).fit().centerCrop().into(binding.bookImage)
            }
        }
    }

    /**
     * Must be called for clicks to reach a listener; calling it again replaces both handlers.
     */
    fun setOnItemClickListener(onItemClickListener: BookClickListener) {
        itemView.setOnClickListener { onClick(onItemClickListener, it) }
        itemView.setOnLongClickListener { onLongClick(onItemClickListener, it) }
    }
}
