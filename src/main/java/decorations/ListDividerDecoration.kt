/*
 * getItemOffsets reserves the divider's intrinsic height under each row, and onDraw paints the
 * drawable into that gap. Both skip the row that isLast picks.
 */
package decorations

import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the divider below every row but the last of a vertical list; no divider when null.
 */
class ListDividerDecoration(private val divider: Drawable?) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (divider != null && !isLast(view, parent)) outRect.bottom = divider.intrinsicHeight
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (isLast(child, parent)) continue
            // Starts below the bottom margin, where the reserved offset begins, and spans the list
            // inside its horizontal padding.
            val top = child.bottom + (child.layoutParams as RecyclerView.LayoutParams).bottomMargin
            divider.setBounds(parent.paddingLeft, top, parent.width - parent.paddingRight, top + divider.intrinsicHeight)
            divider.draw(c)
        }
    }

    /**
     * Compares adapter positions: with 10 items only position 9 goes without a divider, whichever
     * child is on screen.
     */
    private fun isLast(view: View, parent: RecyclerView) =
        parent.getChildAdapterPosition(view) == (parent.adapter?.itemCount ?: 0) - 1
}
