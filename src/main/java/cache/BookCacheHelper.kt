package cache

import android.content.Context
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Keeps the book's JSON from the server in its cache file (Book.getCacheFile). */
object BookCacheHelper {
    /** Fetches the book again when its cache file is missing, or always with [force]. */
    suspend fun refreshCache(book: Book, force: Boolean, apiInterface: ApiInterface, context: Context) {
        val file = book.getCacheFile(context)
        if (!force && file.isFile) return
        val fresh = apiInterface.getBook(book.id).getOrNull()?.takeIf { it.success }?.getBook() ?: return
        withContext(Dispatchers.IO) { runCatching { file.writeText(fresh.toJson()) }.onFailure { file.delete() } }
    }
}
