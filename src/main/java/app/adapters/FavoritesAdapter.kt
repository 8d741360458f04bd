/*
 * Lays out favorite books in rows of up to eight, or a single empty-state row when there are none.
 * setItems replaces the list and redraws everything. Binding the last row while hasMore is false
 * calls the load-more listener and flips hasMore to true, so it does not fire again until setItems
 * resets the flag. Content rows use a layout chosen by product type.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.holders.FavoriteBooksViewHolder
import app.resources.LayoutRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlin.math.min

class FavoritesAdapter(
    private val productType: ProductType,
    private val loadNextFavoritePageListener: LoadMoreListener,
    private val mOnBookClickListener: View.OnClickListener,
    private val mOnPlayClickListener: View.OnClickListener,
    private val mOnOpenRecommendationsClickListener: View.OnClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * View type ids: content rows when any favorites exist, the empty row otherwise, so every
     * position shares one type.
     */
    private val contentViewType = 0
    private val emptyViewType = 1
    private val items = ArrayList<Book>()
    private var hasMore = true

    fun interface LoadMoreListener {
        fun onLoadMore()
    }

    fun setItems(list: List<Book>?, hasMore: Boolean) {
        items.clear()
        list?.let { items.addAll(it) }
        this.hasMore = hasMore
        notifyDataSetChanged()
    }

    // Each row shows a page of up to 8 favorites
    override fun getItemCount(): Int {
        // Rounds up: 17 favorites give 17 / 8 = 2 plus 1 for the remainder, so 3 rows.
        return if (items.isNotEmpty()) {
            items.size / 8 + if (items.size % 8 > 0) 1 else 0
        } else {
            1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (items.isNotEmpty()) {
            contentViewType
        } else {
            emptyViewType
        }

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == contentViewType) {
            // Row 2 of 17 favorites gets the slice 16 until min(24, 17), which is one book.
            val start = position * 8
            val end = start + 8
            (holder as FavoriteBooksViewHolder).setFavorites(items.slice(start until min(end, items.size)))
        }

        if (position == itemCount - 1 && !hasMore) {
            hasMore = true
            loadNextFavoritePageListener.onLoadMore()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The empty row is a plain holder with no binding.
        if (viewType == emptyViewType) {
            return EmptyViewHolder(LayoutInflater.from(parent.context).inflate(LayoutRes.layout_empty_favorite, parent, false))
        } else {
            val resourceId = when (productType) {
                // ANY has no favorites layout, so creating a content row for it throws.
                ProductType.ANY -> throw RuntimeException("Unsupported product type")
                ProductType.EBOOKS -> LayoutRes.layout_favorite_ebooks
                ProductType.AUDIOBOOKS -> LayoutRes.layout_favorite_audiobooks
            }

            val view = LayoutInflater.from(parent.context).inflate(resourceId, parent, false)
            return FavoriteBooksViewHolder(
                view,
                mOnBookClickListener,
                mOnPlayClickListener,
                mOnOpenRecommendationsClickListener
            )
        }
    }

    internal class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
