/*
 * Feeds a horizontal strip of collection covers from an in-memory list, optionally ending in a
 * synthetic "more" entry with id -1. setCollections replaces the list and notifies changes from
 * the old and new counts. Clicks go through the holder to the listener set by setListener, with
 * the "more" entry swapped for an empty collection of the adapter's product type.
 */
package app.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.HorizontalCollectionItemBinding
import app.holders.CollectionCoverViewHolder
import app.resources.TimeUnitStrings
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff

class CollectionsAdapter(private val productType: ProductType, private val context: Context) :
    RecyclerView.Adapter<CollectionCoverViewHolder>() {

    /**
     * Null until setListener is called; clicks before then are dropped.
     */
    private var listener: CollectionClickListener? = null
    private val collections = ArrayList<Collection>()

    private fun clearCollections() {
        val count = collections.size
        collections.clear()
        notifyItemRangeRemoved(0, count)
    }

    override fun onBindViewHolder(viewHolder: CollectionCoverViewHolder, position: Int) {
        val collection: Collection = collections[position]
        viewHolder.bind(collection)
    }

    public override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): CollectionCoverViewHolder {
        val binding = HorizontalCollectionItemBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        val holder = CollectionCoverViewHolder(binding)
        holder.setOnItemClickListener { collection ->
            // The "more" placeholder (id -1) opens all collections of this product type
            if (collection.id == -1) {
                listener?.onCollectionClick(Collection.createEmpty(productType))
            } else {
                listener?.onCollectionClick(collection)
            }
        }
        return holder
    }

    /**
     * A null or empty list leaves the current contents in place. When count exceeds the list size
     * a "more" entry is appended: 5 collections with count 12 give 6 rows, the last labelled with
     * the plural string for 12.
     */
    fun setCollections(list: List<Collection>?, count: Int) {
        val itemsCount = itemCount
        if (!list.isNullOrEmpty()) {
            collections.clear()
            collections.addAll(list)
            if (count > list.size) {
                val more = Collection.create(
                    -1,
                    context.resources.getQuantityString(TimeUnitStrings.collections, count, count)
                )
                collections.add(more)
            }
        }
        // Passes the new count and the count captured before the change.
        notifyItemRangesDiff(0, itemCount, itemsCount)
    }

    override fun getItemCount(): Int {
        return collections.size
    }

    fun setListener(listener: CollectionClickListener?) {
        this.listener = listener
    }

    fun interface CollectionClickListener {
        fun onCollectionClick(collection: Collection)
    }
}
