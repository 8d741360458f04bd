/*
 * Loads and pages three book sections (recommendations, audiobooks, ebooks) and one fixed batch of
 * recent collections for a screen, and publishes each as a shared flow. Construction resets paging
 * state and then starts the first requests; which book sections load depends on type. Each section
 * keeps a list, a page counter and an end flag, all under a small integer key. A successful
 * response advances the counter, replaces the list on page 0 or appends to it otherwise, and emits
 * a copy with the end flag. reload cancels running section requests and resets the state before
 * loading again, while request failures and unsuccessful book responses go to errorEvents.
 */
package app.noteworthy

import android.util.SparseArray
import android.util.SparseBooleanArray
import android.util.SparseIntArray
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.di.ComponentFactory
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * type is supplied per instance through the assisted factory; every request coroutine runs on the
 * injected dispatcher inside viewModelScope, so it ends when the model is cleared.
 */
class NoteworthyViewModel @AssistedInject constructor(
    @Assisted private val type: ProductType,
    private val apiInterface: ApiInterface,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    private val recommendations: MutableList<Book> = arrayListOf()
    private val audiobooks: MutableList<Book> = arrayListOf()
    private val ebooks: MutableList<Book> = arrayListOf()
    /**
     * The next page to ask for is the stored value plus one; -1 means no page has arrived yet.
     */
    private val pageCounters: SparseIntArray = SparseIntArray()
    /**
     * True when a section's last response had no books; the IfNeeded methods skip a section while
     * this is set.
     */
    private val endReached: SparseBooleanArray = SparseBooleanArray()
    // The running request of each section, so a section asks for one page at a time.
    private val loadJobs: SparseArray<Job> = SparseArray()

    /**
     * No replay: an error emitted while nobody collects is lost, and emit waits for any present
     * collectors to receive it.
     */
    private val _errorEvents: MutableSharedFlow<String> = MutableSharedFlow()
    /**
     * Replay of one with DROP_OLDEST means emit never suspends, and a collector that subscribes
     * later still gets the latest list and end flag.
     */
    private val _recommendations: MutableSharedFlow<Pair<List<Book>, Boolean>> = MutableSharedFlow(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val _audiobooks: MutableSharedFlow<Pair<List<Book>, Boolean>> = MutableSharedFlow(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val _ebooks: MutableSharedFlow<Pair<List<Book>, Boolean>> = MutableSharedFlow(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Carries the collections together with the total count from paging, or 0 when paging is
     * absent.
     */
    private val _collections: MutableSharedFlow<Pair<List<Collection>, Int>> = MutableSharedFlow(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val errorEvents: SharedFlow<String> = _errorEvents.asSharedFlow()
    val recommendationEvents: SharedFlow<Pair<List<Book>, Boolean>> = _recommendations.asSharedFlow()
    val audiobookEvents: SharedFlow<Pair<List<Book>, Boolean>> = _audiobooks.asSharedFlow()
    val ebookEvents: SharedFlow<Pair<List<Book>, Boolean>> = _ebooks.asSharedFlow()
    val collectionEvents: SharedFlow<Pair<List<Collection>, Int>> = _collections.asSharedFlow()

    /**
     * Order matters: page state must be set before the first requests read their counters.
     */
    init {
        initPageState()
        loadInitialContent()
    }

    /**
     * Only jobs held in loadJobs are cancelled; a cancelled job reports isActive as false, so the
     * new loads below are not blocked by it.
     */
    fun reload() {
        // Requests still running ask for pages of the old list, so they are dropped.
        for (i in 0 until loadJobs.size()) loadJobs.valueAt(i).cancel()
        // The replayed flows still hold the last emitted lists until new responses replace them.
        recommendations.clear()
        audiobooks.clear()
        ebooks.clear()
        initPageState()
        loadInitialContent()
    }

    fun loadRecommendationsIfNeeded() {
        // initPageState sets every flag to true, so calls made before a section's first response
        // do nothing.
        if (endReached.get(KEY_RECOMMENDATIONS).not()) {
            loadRecommendations()
        }
    }

    fun loadAudiobooksIfNeeded() {
        if (endReached.get(KEY_AUDIOBOOKS).not()) {
            loadAudiobooks()
        }
    }

    fun loadEbooksIfNeeded() {
        if (endReached.get(KEY_EBOOKS).not()) {
            loadEbooks()
        }
    }

    /**
     * Recommendations and collections load for every type; ANY loads both book sections, and
     * AUDIOBOOKS or EBOOKS loads only the matching one.
     */
    private fun loadInitialContent() {
        loadRecommendations()
        when (type) {
            ProductType.ANY -> {
                loadAudiobooks()
                loadEbooks()
            }
            ProductType.AUDIOBOOKS -> loadAudiobooks()
            ProductType.EBOOKS -> loadEbooks()
        }
        loadCollections()
    }

    // Page counters start at -1 so the first request asks for page 0;
    // sections count as finished until a response says otherwise.
    private fun initPageState() {
        pageCounters.put(KEY_RECOMMENDATIONS, -1)
        pageCounters.put(KEY_AUDIOBOOKS, -1)
        pageCounters.put(KEY_EBOOKS, -1)
        endReached.put(KEY_RECOMMENDATIONS, true)
        endReached.put(KEY_AUDIOBOOKS, true)
        endReached.put(KEY_EBOOKS, true)
    }

    /**
     * Not gated by endReached; it only refuses to start while an earlier recommendations job is
     * still active. Example: counter -1 asks for page 0 with 20 items, and success raises the
     * counter to 0, which clears the list before the books are added.
     */
    fun loadRecommendations() {
        if (loadJobs.get(KEY_RECOMMENDATIONS)?.isActive == true) return
        loadJobs.put(KEY_RECOMMENDATIONS, viewModelScope.launch(dispatcher) {
            apiInterface
                .getRecommendations(type.toString(), pageCounters.get(KEY_RECOMMENDATIONS) + 1, NUMBER_OF_RECOMMENDATIONS_TO_LOAD)
                .onSuccess {
                    if (it.success) {
                        pageCounters.incrementPageNumber(KEY_RECOMMENDATIONS)
                        if (pageCounters.get(KEY_RECOMMENDATIONS) == 0)
                            recommendations.clear()
                        it.books?.let { books -> recommendations.addAll(books) }
                        // A null or empty page marks the end; a non-empty page leaves more to
                        // request.
                        endReached.put(KEY_RECOMMENDATIONS, it.books.isNullOrEmpty())
                        // Each section sends a copy, so the screen never reads a list that a
                        // worker thread is still changing.
                        _recommendations.emit(recommendations.toList() to endReached.get(KEY_RECOMMENDATIONS))
                    } else {
                        _errorEvents.emit("")
                    }
                }
                .onFailure {
                    // Failures leave the counter unchanged, so the next call asks for the same
                    // page again.
                    _errorEvents.emit(it.localizedMessage ?: "")
                }
        })
    }

    private fun loadAudiobooks() = loadSection(ProductType.AUDIOBOOKS)

    private fun loadEbooks() = loadSection(ProductType.EBOOKS)

    /**
     * Only EBOOKS and AUDIOBOOKS map to a key; any other type throws before a job starts. Unlike
     * recommendations, this request passes no page size.
     */
    private fun loadSection(section: ProductType) {
        val key = when (section) {
            ProductType.EBOOKS -> KEY_EBOOKS
            ProductType.AUDIOBOOKS -> KEY_AUDIOBOOKS
            else -> throw RuntimeException("Unsupported key")
        }
        if (loadJobs.get(key)?.isActive == true) return
        loadJobs.put(key, viewModelScope.launch(dispatcher) {
            apiInterface
                .getEditorsChoice(section.toString(), pageCounters.get(key) + 1)
                .onSuccess {
                    if (it.success) {
                        pageCounters.incrementPageNumber(key)
                        val books: List<Book>? = it.books
                        // Example: counter 0 asks for page 1; an empty reply raises the counter to
                        // 1, marks the section ended, and the unchanged list is emitted again with
                        // true.
                        endReached.put(key, books.isNullOrEmpty())
                        when (section) {
                            ProductType.EBOOKS -> {
                                if (pageCounters.get(key) == 0)
                                    ebooks.clear()
                                books?.let { list -> ebooks.addAll(list) }
                                _ebooks.emit(ebooks.toList() to endReached.get(key))
                            }
                            ProductType.AUDIOBOOKS -> {
                                if (pageCounters.get(key) == 0)
                                    audiobooks.clear()
                                books?.let { list -> audiobooks.addAll(list) }
                                _audiobooks.emit(audiobooks.toList() to endReached.get(key))
                            }
                            else -> {}
                        }
                    } else {
                        _errorEvents.emit("")
                    }
                }
                .onFailure {
                    _errorEvents.emit(it.localizedMessage ?: "")
                }
        })
    }

    /**
     * Fetches a single batch of four with no paging state or job tracking; a response that is
     * unsuccessful or has no collections emits nothing.
     */
    private fun loadCollections() {
        viewModelScope.launch(dispatcher) {
            apiInterface
                .getRecentCollections(type.toString(), NUMBER_OF_COLLECTIONS_TO_LOAD)
                .onSuccess {
                    if (it.success) {
                        it.collections?.let { collections ->
                            _collections.emit(collections to (it.paging?.countAll ?: 0))
                        }
                    }
                }
                .onFailure {
                    _errorEvents.emit(it.localizedMessage ?: "")
                }
        }

    }

    /**
     * A missing key counts as 0 and so becomes 1; after initPageState every key exists, so -1
     * becomes 0. As a member extension it needs this view model as its receiver scope.
     */
    fun SparseIntArray.incrementPageNumber(key: Int) {
        val currentPage = this.get(key, 0)
        this.put(key, currentPage + 1)
    }

    class Factory(
        private val assistedFactory: ComponentFactory,
        private val type: ProductType
    ) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and casts whatever the assisted factory builds for type to T.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return assistedFactory.create(type) as T
        }
    }

    companion object {
        /**
         * These keys index pageCounters, endReached and loadJobs alike.
         */
        private const val KEY_RECOMMENDATIONS = 0
        private const val KEY_AUDIOBOOKS = 1
        private const val KEY_EBOOKS = 2

        private const val NUMBER_OF_RECOMMENDATIONS_TO_LOAD = 20
        private const val NUMBER_OF_COLLECTIONS_TO_LOAD = 4
    }

}
