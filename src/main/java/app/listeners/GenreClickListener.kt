/*
 * Single-method callback, usable as a Kotlin lambda, that receives the clicked Genre.
 */
package app.listeners

import com.zenvivex.mirelia.infrastructure.models.Genre

fun interface GenreClickListener {
    fun onGenreClick(genre: Genre)
}
