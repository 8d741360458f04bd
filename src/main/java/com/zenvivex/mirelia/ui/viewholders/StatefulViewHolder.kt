/*
 * This is a base view holder that makes each subclass expose its list's layout manager.
 */
package com.zenvivex.mirelia.ui.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class StatefulViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    abstract val layoutManager: RecyclerView.LayoutManager
}
