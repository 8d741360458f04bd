/*
 * Shows one collection as a card with an upper-cased name, an optional HTML description and up to
 * five book covers. The five ImageViews are looked up once, by resource name. bind shows one view
 * per book and posts each cover load. loadCover cancels any pending Picasso request, loads the
 * small square image and sets the card's aspect ratio from the product type.
 */
package app.holders

import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemCollectionBinding
import app.resources.DimenRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.show
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso
import java.util.Locale

class CollectionViewHolder(
    private val binding: ItemCollectionBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Views named image_0 to image_4 in the app package, resolved at runtime in index order.
     */
    private val itemImages: List<ImageView>
    private val coverAspectRatio: Float

    init {
        itemImages = (0..4).map {
            val id = itemView.context.resources
                .getIdentifier("image_$it", "id", itemView.context.packageName)

            itemView.findViewById(id)
        }

        coverAspectRatio =
            ResourcesCompat.getFloat(itemView.context.resources, DimenRes.epub_cover_aspect_ratio)
    }

    /**
     * Cancelling first stops a request made for an earlier book from landing in this recycled
     * view. Clearing the drawable hides the old cover in the meantime.
     */
    private fun loadCover(book: Book, view: ImageView) {
        Picasso.get().cancelRequest(view)
        view.setImageDrawable(null)
        ImageUtils.findImageByType(book.images, ImageType.SmallSquare)?.let {
            // A null URL skips loading and leaves the view blank.
            val url = it.url ?: return@let

            Picasso.get().load(url).fit().centerCrop().into(view)
        }

        // Apply proper aspect ratio resize to the image (actual for the epub book format)
        val cover = view.parent as CardView
        // Assumes the ImageView's parent is a CardView laid out in a ConstraintLayout. Otherwise
        // these casts throw.
        val params = cover.layoutParams as ConstraintLayout.LayoutParams
        // EBOOKS cards use the resource ratio written as a float string. Every other type is
        // square.
        params.dimensionRatio = when (book.productType) {
            ProductType.EBOOKS -> coverAspectRatio.toString()
            else -> "1:1"
        }

        cover.layoutParams = params
    }

    fun bind(collection: Collection) {
        binding.collectionName.text = collection.name?.uppercase(Locale.getDefault())
        // Trims spaces and control characters (anything at or below ' '), so a whitespace-only
        // description counts as empty and is hidden.
        val caption = collection.description?.trim { it <= ' ' }
        if (!caption.isNullOrEmpty()) {
            binding.collectionDescription.text = HtmlCompat.fromHtml(caption, HtmlCompat.FROM_HTML_MODE_LEGACY)
            binding.collectionDescription.show()
        } else {
            binding.collectionDescription.text = null
            binding.collectionDescription.hide()
        }

        // When books is null, all five slots are hidden.
        val books = collection.books ?: emptyList()

        // With 3 books, slots 0 to 2 show covers and slots 3 and 4 are hidden. Books past the
        // fifth are never shown.
        itemImages.forEachIndexed { index, view ->
            if (index < books.size) {
                view.show()

                // Captured per slot so that each posted load uses its own book.
                val book = books[index]
                // Trick - wait till view is laid out
                view.post { loadCover(book, view) }
            } else {
                view.hide()
            }
        }
    }

}
