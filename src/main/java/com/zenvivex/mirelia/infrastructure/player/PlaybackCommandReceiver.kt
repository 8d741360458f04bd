/*
 * Turns in-app local broadcasts into calls on a MediaPlaybackController. The constructor registers
 * a receiver for the "player.command" action. The receiver reads a command string extra and maps
 * each known value to one controller call. Unknown commands, or a missing command, are ignored.
 * Chapter lists come either from a "player.set_chapters" broadcast, applied only when its book id
 * matches the constructor's book, or from an Intent passed to handlePlayIntent. The receiver stays
 * registered until unregister is called.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.ChaptersListResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Receives player commands via LocalBroadcastManager and forwards
 * them to MediaPlaybackController.
 *
 * Also provides [playingFlow], which is set to true when a "player.stop"
 * command arrives.
 */
class PlaybackCommandReceiver(
    context: Context,
    private val mediaSession: MediaPlaybackController,
    private val book: Book,
) {
    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope, so later stop
     * emissions can still launch.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * This starts false and is only ever set to true. StateFlow skips equal values, so collectors
     * do not see a second stop as a new change.
     */
    private val _playingFlow = MutableStateFlow(false)
    val playingFlow: StateFlow<Boolean> = _playingFlow.asStateFlow()

    private val commandReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Intents that carry no command extra are dropped before any dispatch.
            val command = intent.getStringExtra("player.command") ?: return
            when (command) {
                "player.play" -> {
                    mediaSession.handleRetryDefaults()
                }

                "player.force_pause" -> {
                    // Pause only if playing; when free seconds ran out, also run the extra handling.
                    if (mediaSession.isPlayingNow()) {
                        mediaSession.togglePlayback(true)
                        if (intent.getBooleanExtra("free_seconds_depleted", false)) {
                            mediaSession.resumeOrLoadProgress()
                        }
                    }
                }

                "player.play_pause_toggle" -> {
                    mediaSession.togglePlayback(clicked = true)
                }

                "player.next_chapter" -> {
                    mediaSession.skipToNextChapter()
                }

                "player.prev_chapter" -> {
                    mediaSession.skipToPreviousChapter()
                }

                "player.speed" -> {
                    // If the sender omits the extra, the speed falls back to normal rate, 1.0.
                    val speed = intent.getFloatExtra("speed", 1.0f)
                    mediaSession.setPlaybackSpeed(speed)
                }

                "player.skip", "player.skip_backward" -> {
                    // Both skip commands share this path and never negate the value. Direction
                    // therefore comes only from the sign the sender puts in "seconds", so a
                    // backward skip must send something like -15. A missing extra gives 0.
                    val seconds = intent.getLongExtra("seconds", 0)
                    mediaSession.seekRelativeSeconds(seconds.toInt())
                }

                "player.seek" -> {
                    val seconds = intent.getLongExtra("seconds", 0)
                    mediaSession.seekToSeconds(seconds.toInt())
                }

                "player.stop" -> {
                    // Only signals through the flow; the controller is not called here.
                    scope.launch { _playingFlow.emit(true) }
                }

                "player.set_chapters" -> {
                    // A missing or unparsable book extra exits before the chapters are even read.
                    val bookJson = intent.getStringExtra("book") ?: return
                    val incomingBook = Book.fromJson(bookJson) ?: return
                    val chaptersJson = intent.getStringExtra("chapters")
                    val chapters = chaptersJson?.let { ChaptersListResponse.fromJson(it) }
                    // Chapters are applied only when they parsed and belong to this receiver's
                    // book. A broadcast for another book, for example id 7 while this receiver
                    // holds id 3, changes nothing.
                    if (chapters != null && book.id == incomingBook.id) {
                        applyChapters(chapters)
                    }
                }
            }
        }
    }

    init {
        LocalBroadcastManager.getInstance(context)
            .registerReceiver(commandReceiver, IntentFilter("player.command"))
    }

    private fun applyChapters(chapters: ChaptersListResponse) {
        mediaSession.setChaptersResponse(chapters)
    }

    /**
     * Handles a play Intent: starts playback and applies the chapters
     * carried in the Intent, if any.
     */
    fun handlePlayIntent(intent: Intent) {
        // This path switches on the Intent action rather than on the command extra. It applies
        // chapters without the book id check used by the broadcast path.
        when (intent.action) {
            "player.play" -> {
                mediaSession.handleRetryDefaults(true)
                val chaptersJson = intent.getStringExtra("chapters")
                val chapters = chaptersJson?.let { ChaptersListResponse.fromJson(it) }
                if (chapters != null) {
                    applyChapters(chapters)
                }
            }
        }
    }

    /**
     * This must be called with a Context from the same app, so that LocalBroadcastManager returns
     * the instance the receiver was registered on.
     */
    fun unregister(context: Context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(commandReceiver)
    }
}
