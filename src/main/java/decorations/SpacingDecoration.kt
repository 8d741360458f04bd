/*
 * Offsets only the left edge, by a pixel value or by the book_plates_spacing dimension.
 */
package decorations

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.resources.DimenRes

/**
 * Space before every item but the first of a horizontal strip.
 */
class SpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    /**
     * Read once, as whole pixels.
     */
    constructor(context: Context) : this(context.resources.getDimensionPixelSize(DimenRes.book_plates_spacing))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Three items get two gaps; position 0 keeps a zero offset.
        if (parent.getChildAdapterPosition(view) > 0) outRect.left = spacing
    }
}
