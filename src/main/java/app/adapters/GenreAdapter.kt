package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.databinding.TextListItemBinding
import com.zenvivex.mirelia.infrastructure.models.Genre
import app.holders.GenreViewHolder2

/**
 * A plain list of genres, one GenreViewHolder2 per row.
 */
class GenreAdapter(private val columns: Int) : GenreItemAdapter() {

    private val itemList: MutableList<Genre> = mutableListOf()

    override fun getCount(): Int = itemList.size

    override fun getItem(position: Int): Genre = itemList[position]

    override fun getItemId(position: Int): Long = itemList[position].id.toLong()

    /**
     * Null is ignored. Any other list fully replaces the items, and the getter exposes the live
     * backing list.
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
        val holder: GenreViewHolder2
        // A recycled convertView must carry a GenreViewHolder2 in its tag, which was set when it
        // was inflated.
        if (convertView == null) {
            val binding = TextListItemBinding.inflate(
                LayoutInflater.from(parent.context), parent, false,
            )
            view = binding.root
            holder = GenreViewHolder2(binding)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as GenreViewHolder2
        }
        holder.bind(getItem(position))
        return view
    }
}
