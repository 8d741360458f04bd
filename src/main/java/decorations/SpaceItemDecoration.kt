package decorations

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Half the margin on every side of each grid cell; with the list padded by another half, cells
 * and edges are all one margin apart.
 */
class SpaceItemDecoration(private val margin: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(margin / 2, margin / 2, margin / 2, margin / 2)
    }
}
