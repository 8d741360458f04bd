/*
 * A player screen's state for one book, exposed as flows for the UI. Local broadcasts about
 * download progress and player state or position are turned into flow emissions, and each position
 * update also works out the current chapter. Book data, the chapter list, an ad token and bookmark
 * inserts are loaded or saved on request. The chapter list is read from a local file when the
 * book's download status is 2, and otherwise fetched remotely and written to that same file.
 * Receivers are registered in init and unregistered in onCleared, and all async work runs in
 * viewModelScope on the injected dispatcher.
 */
package com.zenvivex.mirelia.ui.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Bookmark
import com.zenvivex.mirelia.infrastructure.models.Chapter
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.google.gson.Gson
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import dagger.hilt.android.qualifiers.ApplicationContext
import app.di.PlayerViewModelFactory
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The book is a var because loadBook replaces it with the server copy, and later reads of
 * book.duration use the new value.
 */
class PlayerViewModel
@AssistedInject
constructor(
    @Assisted private var book: Book,
    @param:ApplicationContext private val appContext: Context,
    private val bookmarksManager: BookmarksManager,
    private val user: User,
    private val apiInterface: ApiInterface,
    private val booksManager: ProgressSync,
    private val prefUtils: PrefUtils,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    // Passes the book to the assisted factory; the requested modelClass is not checked, and
    // whatever create returns is cast to T.
    class Factory(private val assistedFactory: PlayerViewModelFactory, private val book: Book) :
        ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return assistedFactory.create(book) as T
        }
    }

    // Outcomes emitted on downloadFlow by the download receiver.
    sealed class DownloadState

    class DownloadCompleted : DownloadState()

    class DownloadStopped : DownloadState()

    // Progress is the int carried by the broadcast under "dlmgr.progress", or 0 when that extra is
    // absent.
    data class Downloading(val progress: Int) : DownloadState()

    // Position is in seconds, taken from currentPosition, and duration comes from the current
    // book.
    data class Position(val position: Int, val duration: Int)

    // Replay of 1 lets a collector that subscribes late still get the most recent book.
    private val _bookFlow = MutableSharedFlow<Book>(replay = 1)
    val bookFlow = _bookFlow.asSharedFlow()

    // With no replay and no buffer, an error emitted while nothing collects is dropped.
    private val _errorFlow = MutableSharedFlow<Throwable>()
    private val errorFlow = _errorFlow.asSharedFlow()

    // No replay, so a new collector sees only positions emitted after it subscribes.
    private val _positionFlow = MutableSharedFlow<Position>()
    val positionFlow = _positionFlow.asSharedFlow()

    private val _downloadFlow = MutableSharedFlow<DownloadState>()
    val downloadFlow = _downloadFlow.asSharedFlow()

    // ignoreSeeking is passed through from updateChapter; the receiver and chapter loading always
    // pass false.
    data class ChapterName(val chapterIndex: Int, val chapterName: String?, val ignoreSeeking: Boolean)

    private val _chapterNameFlow = MutableSharedFlow<ChapterName>(replay = 1)
    val chapterNameFlow = _chapterNameFlow.asSharedFlow()

    private val _chaptersFlow = MutableSharedFlow<ChaptersListResponse>(replay = 1)
    val chaptersFlow = _chaptersFlow.asSharedFlow()

    data class AdTokenResult(val success: Boolean, val startPlayback: Boolean, val shouldLoadBookData: Boolean)

    // Replay of 1 keeps the last ad token result for a collector that subscribes after the request
    // finishes.
    private val _adTokenFlow = MutableSharedFlow<AdTokenResult>(replay = 1)
    val adTokenFlow = _adTokenFlow.asSharedFlow()

    // Starts from PlayerService.isPlaying at construction, then follows "playerStateChanged"
    // broadcasts; as a StateFlow, a value equal to the current one is not re-emitted.
    private val _playbackState = MutableStateFlow(PlayerService.isPlaying)
    val playbackState: StateFlow<Boolean> = _playbackState.asStateFlow()

    // Null until loadChapters succeeds, and updateChapter returns early while it is null.
    var chapters: ChaptersListResponse? = null
        private set

    // Starts from the stored position for this book, in seconds, as the receiver and updateChapter
    // use it.
    var currentPosition = booksManager.readPosition(book.id)
        private set

    /**
     * cleanup when viewModel is destroyed
     */
    override fun onCleared() {
        // Unregistering stops broadcasts from reaching this ViewModel once its scope is being
        // cancelled.
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(mDownloadReceiver)
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(mPlayerReceiver)
        super.onCleared()
    }

    /**
     * BroadcastReceiver to listen to file download progress updates
     */
    private val mDownloadReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    DownloadManager.progressAction(book.id) ->
                        viewModelScope.launch(dispatcher) {
                            _downloadFlow.emit(Downloading(intent.getIntExtra("dlmgr.progress", 0)))
                        }

                    DownloadManager.finishedAction(book.id) ->
                        viewModelScope.launch(dispatcher) {
                            // A true "dlmgr.dlst" extra means completed; false or missing means
                            // stopped.
                            if (intent.getBooleanExtra("dlmgr.dlst", false)) {
                                _downloadFlow.emit(DownloadCompleted())
                            } else {
                                _downloadFlow.emit(DownloadStopped())
                            }
                        }
                }
            }
        }

    /**
     * BroadcastReceiver to receive player state updates
     */
    private val mPlayerReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.action) {
                    "playerStateChanged" -> {
                        viewModelScope.launch(dispatcher) {
                            _playbackState.emit(
                                intent.getBooleanExtra("isPlaying", false),
                            )
                        }
                    }
                    "playerPositionChanged" -> {
                        // setPosition runs synchronously before the launch, so the emitted
                        // Position and the chapter lookup both use the new value. For example, 95
                        // seconds gives Position(95, duration) and a lookup at 95000 ms.
                        setPosition(intent.getLongExtra("seconds", 0).toInt())
                        viewModelScope.launch(dispatcher) {
                            _positionFlow.emit(
                                Position(currentPosition, book.duration),
                            )
                        }
                        updateChapter(currentPosition, false)
                    }
                }
            }
        }

    // Properties initialize in declaration order, so this block must stay below both receiver
    // declarations; otherwise they would still be null when registered here.
    init {
        // The download actions are built from the book id at construction.
        val downloadFilter =
            IntentFilter().apply {
                addAction(DownloadManager.progressAction(book.id))
                addAction(DownloadManager.finishedAction(book.id))
            }
        val playerFilter =
            IntentFilter().apply {
                addAction("playerStateChanged")
                addAction("playerPositionChanged")
            }

        LocalBroadcastManager.getInstance(appContext).registerReceiver(mDownloadReceiver, downloadFilter)
        LocalBroadcastManager.getInstance(appContext).registerReceiver(mPlayerReceiver, playerFilter)

        // The bookmark sync runs once per ViewModel instance.
        viewModelScope.launch(dispatcher) { bookmarksManager.syncBookmarks(book.id) }
    }

    /**
     * Read locally stored chapters file
     * @return [ChaptersListResponse] gson object with parsed data, or null if the file is missing or unreadable
     */
    fun readChaptersFile(): ChaptersListResponse? {
        val file = book.getChaptersFile(appContext, booksManager, prefUtils)

        var listResponse: ChaptersListResponse? = null
        // A zero-length file is treated like a missing one, and the method returns null.
        if (file.exists() && file.length() != 0L) {
            try {
                val text = file.bufferedReader().use { it.readText() }
                listResponse = Gson().fromJson(text, ChaptersListResponse::class.java)
            } catch (e: Exception) {
                // an unreadable or malformed file is treated as missing
            }
        }

        return listResponse
    }

    /**
     * Reload book data from the remote endpoint
     */
    fun loadBook() {
        viewModelScope.launch(dispatcher) {
            val result = apiInterface.getBook(book.id)
            result.getOrNull()?.let {
                // The book is replaced only when both the success flag is set and a book is
                // present. The position is then re-emitted so the UI gets the new duration.
                if (it.success && it.getBook() != null) {
                    book = it.getBook()!!
                    _bookFlow.emit(it.getBook()!!)
                    _positionFlow.emit(Position(currentPosition, book.duration))
                }
            }
            // Failures reach errorFlow rather than the log.
            result.exceptionOrNull()?.let { _errorFlow.emit(it) }
        }
    }

    /**
     * Load chapters list either from local storage or remote endpoint
     */
    fun loadChapters() {
        viewModelScope.launch(dispatcher) {
            // When the status is 2, chapters come only from the local file. If it is missing or
            // malformed, nothing is emitted and the remote endpoint is not tried.
            if (book.getDownloadStatus(appContext, booksManager, prefUtils) == 2) {
                val response = readChaptersFile()
                if (response != null) {
                    chapters = response
                    _chaptersFlow.emit(response)
                    // Called after chapters is set, so the current chapter name is emitted right
                    // away instead of waiting for the next position broadcast.
                    updateChapter(currentPosition, false)
                }
                return@launch
            }

            val result = apiInterface.getChapters(book.id)
            result.getOrNull()?.let {
                chapters = it
                _chaptersFlow.emit(it)
                updateChapter(currentPosition, false)

                // The fetched list overwrites the file that readChaptersFile reads. Any write
                // failure is swallowed by runCatching, and the in-memory chapters stay in use.
                val file = book.getChaptersFile(appContext, booksManager, prefUtils)
                runCatching {
                    withContext(Dispatchers.IO) {
                        FileOutputStream(file).use { stream ->
                            stream.write(Gson().toJson(chapters).toByteArray())
                        }
                    }
                }
            }
            // A fetch failure is only logged, and chapters stays as it was.
            result.exceptionOrNull()?.let {
                LogUtils.logSevere(this@PlayerViewModel, "Error retrieving chapters: $it")
            }
        }
    }

    /***
     * Requests an ad token
     */
    fun loadAdToken(startPlayback: Boolean, shouldLoadBookData: Boolean) {
        viewModelScope.launch(dispatcher) {
            // A null reply from requestAdToken counts as failure. The two flags are echoed back so
            // the collector knows whether to start playback or load book data next.
            val result = user.requestAdToken("player_screen") ?: false
            _adTokenFlow.emit(
                AdTokenResult(
                    success = result,
                    startPlayback = startPlayback,
                    shouldLoadBookData = shouldLoadBookData,
                ),
            )
        }
    }

    /**
     * Set current playback position
     */
    fun setPosition(position: Int) {
        // Only stores the value; no flow is emitted until the next position broadcast or book
        // load.
        currentPosition = position
    }

    /**
     * Update current chapter based on current playback position
     */
    fun updateChapter(seconds: Int, ignoreSeeking: Boolean) {
        val chapters = chapters ?: return
        // Positions are in seconds and chapters are looked up in milliseconds, so 90 s becomes
        // 90000.
        val chapterIndex = chapters.findChapterIndex(seconds * 1000L)
        // -1 means no chapter matched, so nothing is emitted and the replayed chapter name stays
        // as it was.
        if (chapterIndex != -1) {
            // An index with no chapter behind it also emits nothing.
            val chapter: Chapter = chapters.getChapter(chapterIndex) ?: return
            viewModelScope.launch(dispatcher) {
                _chapterNameFlow.emit(
                    ChapterName(
                        chapterIndex = chapterIndex,
                        chapterName = chapter.name,
                        ignoreSeeking = ignoreSeeking,
                    ),
                )
            }
        }
    }

    /**
     * Inserts new bookmark record.
     */
    fun addBookmark(name: String, progress: Double) {
        // The insert runs asynchronously, so this returns before the bookmark is stored.
        viewModelScope.launch(dispatcher) {
            val mark = Bookmark()
            mark.setName(name)
            mark.setProgress(progress)
            bookmarksManager.addBookmark(book.id, mark)
        }
    }
}
