/*
 * Shows a bookmark's name and its progress formatted as a duration.
 */
package app.holders

import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemChapterBinding
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.utils.TimeFormatter

class BookmarkViewHolder(private val binding: ItemChapterBinding) : RecyclerView.ViewHolder(binding.root) {
    private var bookmark: Bookmark? = null

    fun bind(item: Bookmark?) {
        bookmark = item
        with(binding) {
            labelTitle.text = item?.getName()
            // Progress is multiplied by 1000 before formatting, so 1.5 becomes 1500. A null
            // bookmark shows a null title and a zero duration.
            labelTime.text =
                TimeFormatter.formatDuration(((item?.getProgress() ?: 0.0) * 1000).toLong())
        }
    }
}
