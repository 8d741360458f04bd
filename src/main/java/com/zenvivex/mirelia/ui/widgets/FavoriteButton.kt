package com.zenvivex.mirelia.ui.widgets

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.content.ContextCompat
import app.resources.ColorRes
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import dagger.hilt.android.internal.managers.ViewComponentManager
import dagger.hilt.internal.GeneratedComponentManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import views.ViewInjector

/**
 * Heart over a book: shows whether the book is a favourite, and a tap adds it to or removes it from
 * the favourites. The tap shows the new state at once and takes it back when the server refuses.
 */
class FavoriteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageButton(context, attrs, defStyleAttr) {

    /** Set by the view component (below, in init); taps do nothing without it. */
    var favoritesDataSource: FavoritesDataSource? = null

    private var book: Book? = null
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        setImageResource(R.drawable.ic_add_favorite)
        setOnClickListener { toggle() }
        showFavorite(false)
        // As Hilt's view base does: in a Hilt activity, the view component sets favoritesDataSource.
        var base = context
        while (base is ContextWrapper && base !is Activity) base = base.baseContext
        if (base is GeneratedComponentManager<*>) (ViewComponentManager(this, false).generatedComponent() as ViewInjector).injectFavoriteButton(this)
    }

    fun setBook(book: Book?) {
        this.book = book
        showFavorite(book != null && favoritesDataSource?.getAllFavorites(book.productType)?.contains(book) == true)
    }

    private fun toggle() {
        val book = book ?: return
        val source = favoritesDataSource ?: return
        val add = !isSelected
        showFavorite(add)
        scope.launch {
            val done = if (add) source.addToFavorites(book) else source.removeFromFavorites(book)
            // A recycled button may show another book by now.
            if (!done && this@FavoriteButton.book == book) showFavorite(!add)
        }
    }

    private fun showFavorite(favorite: Boolean) {
        isSelected = favorite
        setColorFilter(ContextCompat.getColor(context, if (favorite) ColorRes.favorite_tint else ColorRes.gray))
    }
}
