/*
 * Shows paged collections, compared with the given diff callback, and opens a collection through
 * the navigator when its row is tapped.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import app.databinding.ItemCollectionBinding
import app.holders.CollectionViewHolder
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator

class CollectionsPagingAdapter(private val router: AppNavigator, diffCallback: DiffUtil.ItemCallback<Collection>) :
    PagingDataAdapter<Collection, CollectionViewHolder>(diffCallback) {

    override fun onBindViewHolder(holder: CollectionViewHolder, position: Int) {
        val collection = getItem(position)
        // getItem returns null for positions not yet loaded; such rows are left unbound and get no
        // new click listener.
        if (collection != null) {
            holder.bind(collection)
            // The listener is reassigned on each bind so a recycled row opens the collection it
            // now shows.
            holder.itemView.setOnClickListener {
                router.openCollection(collection)
            }
        }
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CollectionViewHolder {
        val itemBinding = ItemCollectionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CollectionViewHolder(itemBinding)
    }
}
