/*
 * Shows a list of bookmarks in a RecyclerView, using chapter item rows, and forwards taps and long
 * presses on each row to the listener given at construction. The list starts empty and is replaced
 * as a whole through setBookmarks, which also tells the view what changed.
 */
package com.zenvivex.mirelia.ui.player

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemChapterBinding
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.utils.notifyItemRangesDiff
import app.holders.BookmarkViewHolder

/**
 * Fills the bookmarks list
 */
class BookmarkAdapter(
    private val bookmarkClickListener: OnBookmarkClickListener
) : RecyclerView.Adapter<BookmarkViewHolder>() {
    
    /**
     * Null means no list has been set yet, and getItemCount then reports 0.
     */
    private var bookmarks: MutableList<Bookmark>? = null
    
    interface OnBookmarkClickListener {
        fun onBookmarkClick(bookmark: Bookmark)
        fun onBookmarkLongClick(bookmark: Bookmark)
    }
    
    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        // The RecyclerView only asks for positions below getItemCount, so this is reached only
        // once a non-null list has been set.
        val bookmark = bookmarks!![position]
        holder.bind(bookmark)
        // Both listeners capture the bookmark bound at this moment, and they are set again on each
        // bind, so a recycled view never reports its old row.
        holder.itemView.setOnClickListener {
            bookmarkClickListener.onBookmarkClick(bookmark)
        }
        holder.itemView.setOnLongClickListener {
            bookmarkClickListener.onBookmarkLongClick(bookmark)
            // Returning true consumes the long press, so the ordinary click listener does not also
            // fire.
            true
        }
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
        val binding = ItemChapterBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return BookmarkViewHolder(binding)
    }
    
    override fun getItemCount(): Int {
        return bookmarks?.size ?: 0
    }
    
    fun setBookmarks(bookmarks: MutableList<Bookmark>?) {
        // The old count has to be read before the field is replaced, because itemCount reads the
        // current list.
        val oldSize = itemCount
        this.bookmarks = bookmarks
        notifyItemRangesDiff(0, itemCount, oldSize)
    }
}
