/*
 * Binds one genre row, which shows the genre name above a horizontal plate of its books. The init
 * block wires the list, its adapter, the spacing and the "all books" click handler once per
 * holder. setGenre can then rebind the row many times as the holder is reused. It stores the genre
 * that the click handler reads when the label is tapped.
 */
package com.zenvivex.mirelia.ui.viewholders

import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.databinding.ItemGenreBooksPlateBinding
import com.zenvivex.mirelia.infrastructure.adapters.BooksPlateAdapter
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.storage.BooksManager
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.ui.decorations.LeftSpaceItemDecoration

import s.OnBookClickListener

class SubGenrePlateHolder(
  private val binding: ItemGenreBooksPlateBinding,
  booksManager: BooksManager,
  private val productType: ProductType,
  onBookClickListener: OnBookClickListener,
  private val router: AppNavigator,
) : RecyclerView.ViewHolder(binding.root) {
  /**
   * This holds the genre that was last bound and stays null until setGenre gives it a value. The
   * click handler reads it at tap time rather than capturing it when the handler is created.
   */
  private var mGenre: Genre? = null
  private val mAdapterGenreBooks: BooksPlateAdapter
  fun setGenre(genre: Genre?) {
    mGenre = genre
    binding.genreName.text = mGenre?.name
    // The same adapter instance is refilled with the new genre's books, and a null genre passes
    // null books.
    mAdapterGenreBooks.setBooks(mGenre?.books, true)
  }

  init {
    val recyclerView = itemView.findViewById<RecyclerView>(R.id.books_plate)
    val context = itemView.context
    recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    mAdapterGenreBooks = BooksPlateAdapter(onBookClickListener, booksManager)
    recyclerView.adapter = mAdapterGenreBooks
    // The decoration is added only in init, so reusing the holder never stacks extra spacing.
    recyclerView.addItemDecoration(LeftSpaceItemDecoration(itemView.context))
    itemView.findViewById<TextView>(R.id.all_books).setOnClickListener {
      // A tap before any genre is bound, or after a null genre, does nothing.
      val genre = mGenre ?: return@setOnClickListener
      router.openGenre(genre, productType)
    }
  }
}
