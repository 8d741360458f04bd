/*
 * Backs a genre list: assigning items replaces the contents of one mutable list, and getView binds
 * the genre at each position into a recycled or newly inflated row.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.TextListItemBinding
import com.zenvivex.mirelia.infrastructure.models.Genre
import app.holders.GenreCountViewHolder

/**
 * A plain list of genres, one GenreCountViewHolder per row.
 */
class GenreAdapter(private val columns: Int) : GenreItemAdapter() {

    private val itemList: MutableList<Genre> = mutableListOf()

    override fun getCount(): Int = itemList.size

    override fun getItem(position: Int): Genre = itemList[position]

    /**
     * The row id is the genre's own id, not its position.
     */
    override fun getItemId(position: Int): Long = itemList[position].id.toLong()

    /**
     * The getter returns the backing list itself. Assigning null is ignored and keeps the current
     * genres; any other list replaces them and triggers a refresh.
     */
    override var items: List<Genre>?
        get() = itemList
        set(list) {
            if (list == null) return
            itemList.clear()
            notifyDataSetChanged()
            itemList.addAll(list)
            notifyDataSetChanged()
        }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: GenreCountViewHolder
        // A recycled convertView must carry a GenreCountViewHolder in its tag, which was set when it
        // was inflated.
        if (convertView == null) {
            val binding = TextListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false,
            )
            view = binding.root
            holder = GenreCountViewHolder(binding)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GenreCountViewHolder
        }
        // Binding runs on every call, recycled or not, so a reused row never keeps showing the
        // previous genre.
        holder.bind(getItem(position))
        return view
    }
}
