/*
 * Row with a horizontal RecyclerView for favourites. It is set up at construction with a
 * LinearLayoutManager and collections_spacing between items.
 */
package app.holders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.FavoritesBinding
import decorations.SpacingDecoration
import app.resources.DimenRes

class HorizontalListViewHolder(
    private val binding: FavoritesBinding
) : BaseListViewHolder(binding.root) {

    override val layoutManager: LinearLayoutManager =
        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    init {
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            SpacingDecoration(itemView.context.resources.getDimensionPixelSize(DimenRes.collections_spacing))
        )
    }

    /**
     * Passes the adapter straight through, with no identity check and no data observer.
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        binding.recyclerView.setAdapter(adapter)
    }

}
