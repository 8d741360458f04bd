/*
 * Shows a genre as a text row, with its name in the title label and its booksNumber, converted to
 * a string, in the count label.
 */
package app.holders

import androidx.recyclerview.widget.RecyclerView
import app.databinding.TextListItemBinding
import com.zenvivex.mirelia.infrastructure.models.Genre

class GenreCountViewHolder(
    private val binding: TextListItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(genre: Genre) {
        binding.labelTitle.text = genre.name
        binding.labelCount.text = genre.booksNumber.toString()
    }

}
