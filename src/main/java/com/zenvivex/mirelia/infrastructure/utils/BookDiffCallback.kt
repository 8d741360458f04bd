/*
 * Lets DiffUtil match books by id and treat a matched book as unchanged only when the whole object
 * is equal.
 */
package com.zenvivex.mirelia.infrastructure.utils

import androidx.recyclerview.widget.DiffUtil
import com.zenvivex.mirelia.infrastructure.models.Book

object BookDiffCallback : DiffUtil.ItemCallback<Book>() {
    override fun areContentsTheSame(oldItem: Book, newItem: Book) = oldItem == newItem
    override fun areItemsTheSame(oldItem: Book, newItem: Book) = oldItem.id == newItem.id
}
