/*
 * Header row with a text label and a sort button. The button's visibility is fixed at construction
 * from a View visibility constant.
 */
package app.holders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.BooksTypeHeaderBinding

class TextActionViewHolder(
    private val binding: BooksTypeHeaderBinding,
    visibility: Int
) : RecyclerView.ViewHolder(binding.root) {

    init {
        binding.sortButton.visibility = visibility
    }

    fun bindText(text: String?) {
        binding.booksLabel.text = text
    }

    /**
     * Passing null removes the button's click handler.
     */
    fun setActionListener(onClickListener: View.OnClickListener?) {
        binding.sortButton.setOnClickListener(onClickListener)
    }

}
