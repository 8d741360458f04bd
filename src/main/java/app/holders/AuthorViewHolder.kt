/*
 * Renders one author row: an avatar, the name, the book count and a horizontal strip of that
 * author's books. The constructor wires the row click and the inner list once. Each bind pushes
 * the new author's books into that same nested adapter. Row clicks read whichever author the
 * latest bind stored.
 */
package app.holders

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PagedBookAdapter
import app.databinding.ItemAuthorBinding
import app.resources.DimenRes
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.TimeUnitStrings
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso
import app.listeners.AuthorClickListener
import app.listeners.BookClickListener
import decorations.SpacingDecoration

class AuthorViewHolder(
    private val binding: ItemAuthorBinding, booksManager: ProgressSync,
    onAuthorClickListener: AuthorClickListener,
    onBookClickListener: BookClickListener?
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Set by bind; row clicks do nothing while it is null.
     */
    private var author: Author? = null
    /**
     * One nested adapter per holder, shared by every author this holder shows.
     */
    private val booksAdapter = PagedBookAdapter(onBookClickListener!!, booksManager)

    init {
        itemView.setOnClickListener { onAuthorClick(onAuthorClickListener, it) }
        // Horizontal strip spaced by the book_plates_spacing dimension, read in pixels.
        with(itemView.findViewById(IdRes.books_plate) as RecyclerView) {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            val spacing = itemView.context.resources.getDimensionPixelSize(DimenRes.book_plates_spacing)
            addItemDecoration(SpacingDecoration(spacing))
            adapter = booksAdapter
        }
    }

    private fun onAuthorClick(onAuthorClickListener: AuthorClickListener, v: View) =
        author?.let { onAuthorClickListener.onAuthorClicked(it) }

    fun bind(item: Author?) {
        author = item

        with(binding) {
            // Cancelling the pending load and resetting to the placeholder before the null check
            // stops a late image from a previous author landing on a recycled row.
            Picasso.get().cancelRequest(authorAvatarImage)
            authorAvatarImage.setImageResource(DrawableIds.person)
            item ?: return
            itemView.tag = item
            // Null or empty name parts are dropped, so first "Ann" with an empty last name gives
            // "Ann", while both parts give two lines.
            authorNameLabel.text = listOfNotNull(
                item.firstName?.run { if (isNotEmpty()) this else null },
                item.lastName?.run { if (isNotEmpty()) this else null })
                .joinToString(separator = "\n")
            // booksNumber serves as both the plural selector and the formatted number.
            numberOfBooksLabel.text = itemView.context.resources
                .getQuantityString(TimeUnitStrings.books, item.booksNumber, item.booksNumber)
            booksAdapter.setBooks(item.books, true)

            // The avatar loads only when a SmallSquare image with a URL exists; otherwise the
            // placeholder set above stays.
            ImageUtils.findImageByType(item.images, ImageType.SmallSquare)?.url?.let {
                Picasso.get().load(it)
                    .placeholder(DrawableIds.person)
                    .error(DrawableIds.person)
                    .noFade()
                    .fit().centerInside().into(authorAvatarImage)
            }
        }
    }
}
