package com.zenvivex.mirelia.infrastructure.mybooks

import android.content.Context
import com.zenvivex.mirelia.infrastructure.models.Book
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Helper class for the current audiobook
 */
class CurrentBookHelper {
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * Method for getting the current audiobook, or null if it can't be read
     */
    fun getCurrentBook(context: Context): Book? =
        runBlocking(scope.coroutineContext) {
            // Blocks the caller until the read ends; a missing file or bad JSON yields null
            // instead of throwing.
            runCatching {
                // Try to read the current audiobook file and deserialize it
                InputStreamReader(context.openFileInput(CURRENT_BOOK_FILENAME)).use { stream ->
                    BufferedReader(stream).use { reader ->
                        val listType = object : TypeToken<Book>() {}.type
                        Gson().fromJson<Book>(reader, listType)
                    }
                }
            }.getOrNull()
        }

    /**
     * Method for persisting the current audiobook
     */
    fun saveCurrentBook(book: Book, context: Context) {
        // Returns before the write finishes, so an immediate getCurrentBook may still read the
        // previous book.
        scope.launch {
            // Serialization or I/O failures are dropped silently.
            runCatching {
                // Serialize and write the current audiobook to its file
                Gson().toJson(book)?.let { strBook ->
                    context.openFileOutput(CURRENT_BOOK_FILENAME, Context.MODE_PRIVATE)
                        .use { stream ->
                            stream.write(strBook.toByteArray())
                        }
                }
            }
        }
    }

    companion object {
        /**
         * Read and write share this name, so renaming it leaves an already saved book unreadable.
         */
        private const val CURRENT_BOOK_FILENAME = "current.json"
    }
}
