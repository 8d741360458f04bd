/*
 * Lays out up to eight favourite covers in fixed slots, plus a movable add-favourite button.
 * setFavorites copies the list and calls updateFavorites. updateFavorites detaches the button and
 * walks slots fav1 to fav8. Filled slots get a cover, the book as tag and the shared click
 * listener. The slot right after the last book hosts the button, and the slots after it are
 * emptied.
 */
package app.holders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.resources.LayoutRes
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.shared.ImageType
import com.squareup.picasso.Picasso

class FavoriteBooksViewHolder(
    itemView: View,
    private val clickListener: View.OnClickListener,
    playButtonListener: View.OnClickListener?,
    addButtonListener: View.OnClickListener?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * A private copy, so later changes to the caller's list do not affect the slots until
     * setFavorites runs again.
     */
    private val favorites: ArrayList<Book> = ArrayList()
    /**
     * Inflated once and not attached; itemView is used only for layout params, and the cast throws
     * if itemView is not a ViewGroup.
     */
    private val addFavoriteButton = LayoutInflater.from(itemView.context)
        .inflate(LayoutRes.add_favorite_button, itemView as ViewGroup, false)

    init {
        // Both listeners are optional. Without one, a tap on play or add does nothing.
        itemView.findViewById<ImageButton>(IdRes.play_button).setOnClickListener {
            playButtonListener?.onClick(it)
        }
        addFavoriteButton.findViewById<ImageButton>(IdRes.add_favorite_button).setOnClickListener {
            addButtonListener?.onClick(it)
        }
    }

    private fun updateFavorites() {
        // A view can have only one parent, so the button must leave its old card before addView
        // below. Otherwise addView throws.
        addFavoriteButton.parent?.let {
            val parent = it as ViewGroup
            parent.removeView(addFavoriteButton)
        }

        for (i in 0 until 8) {
            val id = itemView.resources.getIdentifier(
                "fav${i + 1}",
                "id",
                itemView.context.packageName
            )
            val imageView: ImageView = itemView.findViewById(id)
            val cardView = imageView.parent as CardView

            // Example: 3 favourites fill fav1 to fav3, fav4 gets the button, and fav5 to fav8 are
            // emptied. With 8 or more favourites, every slot holds a book, the button is not
            // shown, and books past the eighth are dropped.
            if (i in 0 until favorites.size) {
                val book = favorites[i]
                val image = ImageUtils.findImageByType(book.images, ImageType.SmallSquare)?.url
                if (image != null) {
                    Picasso.get().load(image).noFade().fit().centerInside().into(imageView)
                } else {
                    // Cancelling stops an earlier load for another book from filling this slot.
                    Picasso.get().cancelRequest(imageView)
                    imageView.setImageDrawable(null)
                }
                imageView.contentDescription = book.title
                // The Book is stored on the view, since the shared clickListener receives only the
                // clicked view.
                imageView.tag = book
                imageView.setOnClickListener(clickListener)

                imageView.visibility = View.VISIBLE
                cardView.visibility = View.VISIBLE
            } else if (i == favorites.size) {
                // The "Add favorite" button goes into the slot right after the last book cover
                cardView.visibility = View.VISIBLE
                cardView.addView(addFavoriteButton)

                imageView.tag = null
                imageView.setImageDrawable(null)
                imageView.contentDescription = null
                imageView.setOnClickListener(null)
                imageView.visibility = View.GONE
            } else {
                // INVISIBLE rather than GONE, so the empty card still takes up its place in the
                // layout.
                cardView.visibility = View.INVISIBLE
                imageView.tag = null
                imageView.setImageDrawable(null)
                imageView.contentDescription = null
                imageView.setOnClickListener(null)
                imageView.visibility = View.GONE
            }
        }
    }

    /**
     * Null is treated as an empty list, which leaves fav1 holding the add button.
     */
    fun setFavorites(favorites: List<Book>?) {
        this.favorites.clear()
        favorites?.let {
            this.favorites.addAll(it)
        }

        updateFavorites()
    }

}
