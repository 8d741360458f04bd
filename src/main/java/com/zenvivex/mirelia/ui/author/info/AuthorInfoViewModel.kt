/*
 * Loads one author's details plus the first page of their ebooks and audiobooks from the API, and
 * publishes each result on its own shared flow. loadAll is the only entry point. It runs the three
 * requests one after another on the injected dispatcher inside viewModelScope. A request that does
 * not succeed, or returns no payload, emits nothing. The nested Factory hands creation to an
 * assisted factory so the fixed author can be supplied.
 */
package com.zenvivex.mirelia.ui.author.info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.AuthorInfoViewModelAssistedFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

class AuthorInfoViewModel constructor(
        private val author: Author,
        private val apiInterface: ApiInterface,
        private val dispatcher: CoroutineDispatcher,
): ViewModel() {

    /**
     * A replay of one with DROP_OLDEST means emit never suspends, and a collector that subscribes
     * late still receives the latest list and total count.
     */
    private val _ebooks = MutableSharedFlow<Pair<List<Book>, Int>>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val ebooks: SharedFlow<Pair<List<Book>, Int>> = _ebooks.asSharedFlow()

    private val _audiobooks = MutableSharedFlow<Pair<List<Book>, Int>>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val audiobooks: SharedFlow<Pair<List<Book>, Int>> = _audiobooks.asSharedFlow()

    private val _author = MutableSharedFlow<Author>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val authorDetails: SharedFlow<Author> = _author.asSharedFlow()

    private suspend fun fetchAuthor() {
        val response =
            apiInterface.getAuthor(author.authorId)
        response.onSuccess {
            val authorResponse = it.author
            if (authorResponse != null) {
                _author.emit(authorResponse)
            }
        }
    }

    private suspend fun loadBooks(mediaType: ProductType){
        // The arguments 0 and 20 are fixed, so only this one slice is ever requested, with the
        // product type's string form passed as the media type.
        val response = apiInterface.getAuthorBooks(author.authorId, 0, 20, mediaType.toString())
        response.onSuccess {
            it.books?.let { books ->
                val pair = Pair(books, it.paging?.countAll ?: 0)
                // Any type other than EBOOKS goes to the audiobook flow.
                if(mediaType == ProductType.EBOOKS){
                    _ebooks.emit(pair)
                } else {
                    _audiobooks.emit(pair)
                }
            }
        }
    }

    fun loadAll(){
        // The steps run in order, so author details arrive only after both book requests return. A
        // failed result skips only its own emission.
        viewModelScope.launch(dispatcher) {
            loadBooks(ProductType.EBOOKS)
            loadBooks(ProductType.AUDIOBOOKS)
            fetchAuthor()
        }
    }

    companion object {}

    /**
     * Factory for creating [AuthorInfoViewModel] instances for the given author.
     */
    class Factory(
            private val assistedFactory: AuthorInfoViewModelAssistedFactory,
            private val author: Author
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T: ViewModel> create(modelClass: Class<T>): T {
            // The cast is unchecked: whatever modelClass is asked for, the assisted factory's view
            // model for this author is returned.
            return assistedFactory.create(author) as T
        }
    }
}
