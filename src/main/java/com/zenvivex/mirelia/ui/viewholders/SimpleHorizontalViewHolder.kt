/*
 * Builds a titled horizontal list row that can switch adapters at runtime. The init block sets up
 * a horizontal layout manager and left item spacing once, and callers then supply the title, the
 * total count and the adapter. An observer is moved from the old adapter to the new one on each
 * change. On a full change notification it shows either the list or the empty label.
 */
package com.zenvivex.mirelia.ui.viewholders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.databinding.LayoutHorizontalBooksListBinding
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.show
import com.zenvivex.mirelia.ui.decorations.LeftSpaceItemDecoration

class SimpleHorizontalViewHolder(
    val binding: LayoutHorizontalBooksListBinding,
    title: String?,
) : StatefulViewHolder(binding.root) {

    override val layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)

    init {
        // The title is applied before the list is configured, so it is visible even while no
        // adapter is set.
        setTitle(title)

        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.addItemDecoration(
            LeftSpaceItemDecoration(itemView.context.resources.getDimensionPixelSize(R.dimen.book_plates_spacing)))
    }

    /**
     * A count above zero shows the "all books" label. Zero or a negative count hides it and also
     * clears its text.
     */
    fun setTotalCount(totalCount: Int) {
        if (totalCount > 0) {
            binding.showAllLabel.text = binding.root.context.getText(R.string.all_books)
            binding.showAllLabel.show()
        } else {
            binding.showAllLabel.hide()
            binding.showAllLabel.text = null
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>?) {
        // Setting the same adapter again returns early, which keeps the observer from being
        // registered twice on it.
        if (binding.recyclerView.adapter == adapter) {
            return
        }

        // The observer is removed from the old adapter first, so the old adapter can no longer
        // toggle this row's views.
        binding.recyclerView.adapter?.unregisterAdapterDataObserver(observer)
        binding.recyclerView.adapter = adapter
        adapter?.registerAdapterDataObserver(observer)
    }

    @Suppress("UNCHECKED_CAST")
    fun getAdapter(): RecyclerView.Adapter<RecyclerView.ViewHolder>? {
        return binding.recyclerView.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>?
    }

    /**
     * This reads back the text that setTitle last put into the label.
     */
    val title: String
        get() = binding.titleLabel.text as String

    fun setTitle(title: String?) {
        binding.titleLabel.text = title
    }

    // Shows the empty label instead of the list when the adapter has no items.
    private val observer: RecyclerView.AdapterDataObserver = object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            super.onChanged()
            // A null adapter counts as non-empty here, so the list stays shown and the empty label
            // stays hidden.
            if (binding.recyclerView.adapter != null && binding.recyclerView.adapter!!.itemCount == 0) {
                binding.recyclerView.hide()
                binding.emptyLabel.show()
            } else {
                binding.recyclerView.show()
                binding.emptyLabel.hide()
            }
        }
    }
}
