/*
 * Lets DiffUtil match collections by id and treat a matched collection as unchanged only when the
 * whole object is equal.
 */
package com.zenvivex.mirelia.infrastructure.utils

import androidx.recyclerview.widget.DiffUtil
import com.zenvivex.mirelia.infrastructure.models.Collection

object CollectionDiffCallback : DiffUtil.ItemCallback<Collection>() {
    override fun areContentsTheSame(oldItem: Collection, newItem: Collection) = oldItem == newItem
    override fun areItemsTheSame(oldItem: Collection, newItem: Collection) = oldItem.id == newItem.id
}
