package app.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter that reports its item count to an optional [SearchResultsListener].
 */
abstract class BaseItemAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var listener: SearchResultsListener? = null

    fun setListener(listener: SearchResultsListener?) {
        this.listener = listener
    }

    fun getItemsCountListener(): SearchResultsListener? = listener
}
