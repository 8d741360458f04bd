/*
 * Builds the home list from two rows: a fixed download hint at position 0 and, when there are
 * books, a horizontal list at position 1. The horizontal list hosts one nested PagedBookAdapter.
 * setBooks forwards the books to the nested adapter with endReached set to true, so that list
 * never shows a loading tile, then reports the outer count change. The nested list's scroll
 * position is kept in savedState. It is saved when the row detaches from the window and restored
 * when the row is bound or reattached.
 */
package app.adapters

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.databinding.EmptyDownloadsViewBinding
import app.databinding.HorizontalBooksListBinding
import app.holders.BooksListViewHolder
import app.listeners.BookClickListener
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import app.resources.ColorRes
import app.resources.DrawableIds
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Book

class HomeListAdapter(
    booksManager: ProgressSync,
    onBookClickListener: BookClickListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val VIEW_TYPE_DOWNLOAD_PROMO = 0
        private const val VIEW_TYPE_BOOKS = 1
    }

    /**
     * The last layout-manager state of the horizontal list; it stays null until that row has
     * detached once.
     */
    private var savedState: Parcelable? = null
    /**
     * One nested adapter is handed to whichever BooksListViewHolder is bound, so the book data
     * lives here rather than in a holder.
     */
    private val adapter = PagedBookAdapter(onBookClickListener, booksManager)

    fun setBooks(list: List<Book>?) {
        // Read before the nested update because itemCount depends on the nested adapter's count;
        // for example, going from no books to 6 books changes it from 1 to 2.
        val oldCount = itemCount
        adapter.setBooks(list, true)
        notifyItemRangesDiff(
            0, itemCount,
            oldCount
        )
    }

    /**
     * The hint row is always present; the books row is added only when the nested adapter has
     * items.
     */
    override fun getItemCount() = if (adapter.itemCount > 0) 2 else 1

    override fun getItemViewType(position: Int) = when (position) {
        0 -> VIEW_TYPE_DOWNLOAD_PROMO
        1 -> VIEW_TYPE_BOOKS
        else -> throw RuntimeException("Unsupported view type")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder.itemViewType) {
            VIEW_TYPE_BOOKS -> {
                val holder = holder as BooksListViewHolder
                holder.setAdapter(adapter)
                // Restoring here and again in onViewAttachedToWindow applies the saved scroll
                // position both when the row is freshly bound and when it is reattached without
                // rebinding.
                savedState?.let { holder.layoutManager.onRestoreInstanceState(it) }
            }
            VIEW_TYPE_DOWNLOAD_PROMO -> {
                // nothing here, this ViewHolder has nothing to show
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        when (viewType) {
            VIEW_TYPE_DOWNLOAD_PROMO -> {
                val binding = EmptyDownloadsViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                holder = DownloadHintViewHolder(binding.root)
                // Add download icon into text
                val spannable = SpannableString(binding.bodyLabel.text)
                val drawable = ContextCompat.getDrawable(parent.context, DrawableIds.ic_download_activated)!!
                val tintColor = ResourcesCompat.getColor(
                    parent.resources,
                    ColorRes.text_primary,
                    null
                )
                // SRC_IN recolours the icon's opaque pixels with the primary text colour.
                drawable.colorFilter = PorterDuffColorFilter(tintColor, PorterDuff.Mode.SRC_IN)
                // The icon is drawn at half its intrinsic size; for example, a 48x48 drawable
                // appears as 24x24 in the text.
                drawable.setBounds(
                    0,
                    0,
                    drawable.intrinsicWidth / 2,
                    drawable.intrinsicHeight / 2
                )
                val imageSpan = ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
                val drawableStart = spannable.indexOf("%%")
                // With INCLUSIVE_EXCLUSIVE, text inserted at the start of the marker joins the
                // span and text inserted after it does not.
                spannable.setSpan(
                    imageSpan,
                    drawableStart,
                    drawableStart + "%%".length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
                binding.bodyLabel.text = spannable
            }
            VIEW_TYPE_BOOKS -> {
                val binding = HorizontalBooksListBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                holder = BooksListViewHolder(
                    binding,
                    parent.context.getString(StringResources.you_may_like)
                )
            }
            else -> throw RuntimeException("Unsupported view type")
        }
        return holder
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        if (holder is BooksListViewHolder) {
            savedState?.let { holder.layoutManager.onRestoreInstanceState(it) }
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is BooksListViewHolder) {
            // Saved when the nested list leaves the window, so the next bind or attach can restore
            // it.
            savedState = holder.layoutManager.onSaveInstanceState()
        }
    }

    /**
     * A static hint row whose content is fully set up in onCreateViewHolder.
     */
    class DownloadHintViewHolder(layout: ConstraintLayout) : RecyclerView.ViewHolder(layout)
}
