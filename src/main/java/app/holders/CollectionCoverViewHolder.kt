/*
 * Binds a collection to a composite cover tile and sizes the tile by media type. bind stores the
 * collection for the click handler and collects up to four small square cover URLs from the books.
 * It passes these with a product type to setImages. The tile width then depends on that type:
 * AUDIOBOOKS uses coverWidth and every other type uses coverEbooksWidth.
 */
package app.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.adapters.CollectionsAdapter
import app.databinding.HorizontalCollectionItemBinding
import app.resources.DimenRes
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.shared.ImageType
import kotlin.math.min

class CollectionCoverViewHolder(
    private val binding: HorizontalCollectionItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Kept so that a click reports the collection that was last bound. While it is null, clicks do
     * nothing.
     */
    private var collection: Collection? = null
    private val coverWidth: Int
    private val coverEbooksWidth: Int

    init {
        coverWidth = itemView.context.resources
            .getDimensionPixelSize(DimenRes.horizontal_collection_item_width)

        coverEbooksWidth = itemView.context.resources
            .getDimensionPixelSize(DimenRes.horizontal_collection_ebooks_item_width)
    }

    private fun onItemClick(listener: CollectionsAdapter.CollectionClickListener, v: View?) {
        collection?.let {
            listener.onCollectionClick(it)
        }
    }

    fun bind(collection: Collection?) {
        this.collection = collection

        // Uses the collection's own type, or AUDIOBOOKS when there is no collection or the type is
        // null.
        var mediaType = this.collection?.productType ?: ProductType.AUDIOBOOKS

        // The elvis branch after this block handles a null collection by drawing an empty
        // AUDIOBOOKS tile, and mediaType stays AUDIOBOOKS.
        this.collection?.let { collection ->
            binding.collectionName.text = collection.name
            val books = collection.books
            if (!books.isNullOrEmpty()) {
                // The array has one slot per book, but only the first four slots can be filled.
                // With 6 books, slots 4 and 5 stay null, as does any slot whose book has no
                // SmallSquare image.
                val coverUrls: Array<String?> = arrayOfNulls(books.size)
                for (i in 0 until min(books.size, 4)) {
                    ImageUtils.findImageByType(books[i].images, ImageType.SmallSquare)?.let {
                        coverUrls[i] = it.url
                    }
                }

                // Select type of the last cover
                mediaType = books.last().productType
                // books.last() is the last book of the whole list. With 6 books, books[5] picks
                // the type even though only covers 0 to 3 are loaded.
                binding.collectionImage.setImages(mediaType, *coverUrls)
            } else {
                // When books is null or empty, a placeholder tile is drawn in the collection's
                // type.
                binding.collectionImage.setImages(mediaType)
            }
        } ?: binding.collectionImage.setImages(ProductType.AUDIOBOOKS)

        // Reassigning layoutParams requests a new layout, so the new width takes effect.
        binding.collectionImage.layoutParams = binding.collectionImage.layoutParams.apply {
            width = if (mediaType == ProductType.AUDIOBOOKS) coverWidth else coverEbooksWidth
        }
    }

    /**
     * The collection is read at click time, so a recycled holder reports its latest bind.
     */
    fun setOnItemClickListener(listener: CollectionsAdapter.CollectionClickListener) {
        itemView.setOnClickListener {
            onItemClick(listener, it)
        }
    }

}
