/*
 * Single-method callback, usable as a Kotlin lambda, that receives the clicked Author.
 */
package app.listeners

import com.zenvivex.mirelia.infrastructure.models.Author

fun interface AuthorClickListener {
    fun onAuthorClicked(author: Author)
}
