/*
 * Binds one book tile: cover, title, optional author line, favorite button and a reading-progress
 * state computed from ProgressSync. The cover width depends on the product type. A guideline is
 * then placed relative to that width so overlays follow the cover edge. Progress becomes a ratio
 * that selects one of three states: finished, in progress or not started.
 */
package app.holders

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PlateBookItemBinding
import app.resources.DimenRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.show
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso

class BookRowViewHolder(
    private val binding: PlateBookItemBinding,
    private val booksManager: ProgressSync
) : RecyclerView.ViewHolder(binding.root) {

    private var book: Book? = null
    /**
     * 22dp converted to pixels, subtracted from the cover width to place the guideline.
     */
    private val guidelineOffset = AppUtils.dpToPixels(22f, itemView.context).toInt()
    private val coverSide = itemView.context.resources
        .getDimensionPixelSize(DimenRes.catalog_image_side)
    /**
     * Ebook covers are narrowed to coverSide * aspectRatio, so 100px and 0.7 give 70px.
     */
    private val aspectRatio = ResourcesCompat.getFloat(itemView.context.resources,
        DimenRes.epub_cover_aspect_ratio)

    fun bind(item: Book?) {
        book = item
        with(binding) {
            // Called before the null check, so a recycled tile's favorite button is updated even
            // for a null book.
            favoriteButton.setBook(item)

            Picasso.get().cancelRequest(bookImage)
            bookImage.setImageDrawable(null)

            item ?: return

            // Ebooks divide the stored position by 1E6. Other types divide by duration, so
            // position 1800 with duration 3600 gives 0.5. A zero duration divides by 1.0, leaving
            // the raw position as the ratio.
            val readProgress = if (item.productType == ProductType.EBOOKS) {
                bookImage.layoutParams.width = (coverSide * aspectRatio).toInt()
                booksManager.readPosition(item.id) / 1E6
            } else {
                bookImage.layoutParams.width = coverSide
                booksManager.readPosition(item.id) /
                        if (item.duration == 0) 1.0 else item.duration.toDouble()
            }

            // Must run after the width is set above; a 70px cover with a 55px offset puts the
            // guideline at 15px.
            guideline.setGuidelineBegin(
                bookImage.layoutParams.width - guidelineOffset)
            bookTitle.text = item.title
            with(item.getAuthorNames(itemView.context)) {
                // An empty author string hides the label instead of leaving a blank line.
                if (this.isEmpty()) authorName.hide() else {
                    authorName.text = this
                    authorName.show()
                }
            }
            when {
                // A ratio of 1.0 or more counts as finished. A ratio of 0.5 shows 50 on the bar.
                // Zero or below hides every progress marker.
                readProgress >= 1.0 -> {
                    progressBar.hide()
                    finishedBorder.show()
                    finishedMarker.show()
                }

                readProgress > 0.0 -> {
                    progressBar.show()
                    progressBar.progress = (readProgress * 100).toInt()
                    finishedBorder.hide()
                    finishedMarker.hide()
                }

                else -> {
                    progressBar.hide()
                    finishedBorder.hide()
                    finishedMarker.hide()
                }
            }

            // The cover is cropped to fill the view; without a SmallSquare image the view stays
            // empty after the reset above.
            ImageUtils.findImageByType(item.images, ImageType.SmallSquare)?.let {
                Picasso.get()
                    .load(it.url)
                    .fit().centerCrop().into(bookImage)
            }
        }
    }
}
