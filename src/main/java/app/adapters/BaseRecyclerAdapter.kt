package app.adapters

import androidx.recyclerview.widget.RecyclerView

/**
 * Adapter of mixed row types whose subclasses end their onBindViewHolder with the super call.
 */
abstract class BaseRecyclerAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {}
}
