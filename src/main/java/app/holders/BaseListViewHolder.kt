/*
 * Base for list rows, each of which exposes the LayoutManager that drives its nested RecyclerView.
 */
package app.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseListViewHolder(
    itemView: View
) : RecyclerView.ViewHolder(itemView) {

    abstract val layoutManager: RecyclerView.LayoutManager

}
