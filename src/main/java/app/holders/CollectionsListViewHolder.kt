/*
 * Row that hosts the recent collections in a horizontal RecyclerView. It is set up once at
 * construction with its own LinearLayoutManager and collections_spacing between items. No adapter
 * is assigned here.
 */
package app.holders

import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.CollectionsBinding
import decorations.SpacingDecoration
import app.resources.DimenRes

class CollectionsListViewHolder(
    val binding: CollectionsBinding,
) : BaseListViewHolder(binding.root) {

    override val layoutManager =
        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * layoutManager is declared above this block, so it is initialized before being read here.
     */
    init {
        binding.recentCollections.also {
            it.layoutManager = layoutManager
            it.addItemDecoration(
                SpacingDecoration(
                    itemView.context.resources.getDimensionPixelSize(DimenRes.collections_spacing)
                )
            )
        }
    }

}
