package app.listeners

import com.zenvivex.mirelia.infrastructure.models.Book

/**
 * Taps on a book row or cover. Only a tap must be handled; long presses and the play button are
 * ignored unless overridden.
 */
interface BookClickListener {
    fun onBookClick(book: Book)

    fun onBookLongClick(book: Book) {}

    fun onPlayClick(book: Book) {}
}
