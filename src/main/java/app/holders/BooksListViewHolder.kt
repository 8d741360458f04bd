/*
 * Row that holds a titled horizontal list of books. At construction it sets the title, a
 * horizontal LinearLayoutManager and item spacing. setAdapter keeps a single data observer
 * attached to whichever adapter is current. That observer switches between the list and an empty
 * label.
 */
package app.holders

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.HorizontalBooksListBinding
import decorations.SpacingDecoration
import app.resources.DimenRes
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.show

class BooksListViewHolder(
    val binding: HorizontalBooksListBinding,
    title: String?
) : BaseListViewHolder(binding.root) {

    override val layoutManager =
        LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)

    /**
     * This block comes after layoutManager because Kotlin runs initializers in declaration order,
     * so the property is already set when it is read here.
     */
    init {
        setTitle(title)

        binding.recyclerView.also {
            it.layoutManager = layoutManager
            it.addItemDecoration(
                SpacingDecoration(itemView.context.resources.getDimensionPixelSize(DimenRes.book_plates_spacing))
            )
        }
    }

    private val adapterObserver = object : RecyclerView.AdapterDataObserver() {
        // Reacts only to full data-set changes. An itemCount of 0 shows emptyLabel. A null adapter
        // gives a null count, which is not 0, so the list stays shown.
        override fun onChanged() {
            super.onChanged()
            if (binding.recyclerView.adapter?.itemCount == 0) {
                binding.recyclerView.hide()
                binding.emptyLabel.show()
            } else {
                binding.recyclerView.show()
                binding.emptyLabel.hide()
            }
        }
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // Rebinding the same adapter returns early, because registering the same observer twice on
        // one adapter throws.
        if (binding.recyclerView.adapter == adapter) return

        // Detaches from the old adapter first so that it no longer toggles this row's empty state.
        binding.recyclerView.adapter?.unregisterAdapterDataObserver(adapterObserver)
        binding.recyclerView.adapter = adapter
        adapter?.registerAdapterDataObserver(adapterObserver)
    }

    fun setTitle(title: String?) {
        binding.titleLabel.text = title
    }

    /**
     * Any positive count shows the all_books text. Zero or a negative count hides the label and
     * clears its text.
     */
    fun updateShowAllLabel(books: Int) {
        if (books > 0) {
            binding.showAllLabel.text = itemView.context.getText(StringResources.all_books)
            binding.showAllLabel.show()
        } else {
            binding.showAllLabel.hide()
            binding.showAllLabel.text = null
        }
    }

}
