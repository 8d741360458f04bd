/*
 * Turns system audio broadcasts and app-local profile, download and removal broadcasts into
 * playback actions for one book and user. The constructor registers every receiver, and stop must
 * undo those registrations. Headset unplug sends a local player command and noisy audio calls the
 * controller directly. The other three receivers emit RestartMessage on restartFlow from a
 * background scope, so collectors must already be subscribed or the event is lost.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.zenvivex.mirelia.infrastructure.downloads.DownloadManager
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * Subscribes to external signals that should affect the active playback session.
 *
 * - headphones unplugged → force pause
 * - audio becoming noisy → pause
 * - change of the user's state, download status change or removal of the current book → restart
 */
class PlaybackMonitor(
    context: Context,
    private val mediaSession: MediaPlaybackController,
    private val book: Book,
    private val user: User,
) {
    data class RestartMessage(val book: Book)

    /**
     * With no replay or buffer, emit suspends until every current collector takes the value, and
     * returns at once when there are none.
     */
    private val events = MutableSharedFlow<RestartMessage>()
    val restartFlow: SharedFlow<RestartMessage> = events.asSharedFlow()
    /**
     * SupervisorJob keeps one failed emit coroutine from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Last anonymity value seen; profileReceiver compares it with user.isAnonymous so a restart is
     * emitted only on a flip, e.g. false then true emits once, and a second true emits nothing.
     */
    private var userState: Boolean = user.isAnonymous

    private val headsetReceiver = HeadsetPlugReceiver()
    private val audioNoisyReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Acts only while playing, so a noisy event during a pause changes nothing.
            if (mediaSession.isPlayingNow()) mediaSession.togglePlayback(true)
        }
    }

    private val profileReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // For a signed-in user with no purchase and no active free period, the timer is reset
            // to 0 and playerTimerChanged is broadcast; this runs on every profile update, whether
            // or not anonymity changed.
            if (!user.isAnonymous && !book.isPurchased && !book.isFreePeriodActive()) {
                PlayerService.resetTimer(0L)
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("playerTimerChanged"))
            }
            if (userState != user.isAnonymous) {
                scope.launch { events.emit(RestartMessage(book)) }
                userState = user.isAnonymous
            }
        }
    }
    private val downloadReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (user.isAnonymous || book.isPurchased)
                scope.launch { events.emit(RestartMessage(book)) }
        }
    }
    private val removalReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A broadcast without an id extra reads as 0, so it matches only when book.id is 0.
            if (intent?.getIntExtra("id", 0) == book.id)
                scope.launch { events.emit(RestartMessage(book)) }
        }
    }

    init {
        val mgr = LocalBroadcastManager.getInstance(context)
        mgr.registerReceiver(profileReceiver, IntentFilter("user.profile_updated"))
        mgr.registerReceiver(downloadReceiver, IntentFilter(DownloadManager.finishedAction(book.id)))
        mgr.registerReceiver(removalReceiver, IntentFilter("book_removed"))
        context.registerReceiver(headsetReceiver, IntentFilter(Intent.ACTION_HEADSET_PLUG))
        context.registerReceiver(audioNoisyReceiver, IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
    }

    /**
     * Context.unregisterReceiver throws for a receiver that is not registered, so this must run
     * once, after construction.
     */
    fun stop(context: Context) {
        context.unregisterReceiver(headsetReceiver)
        context.unregisterReceiver(audioNoisyReceiver)
        val mgr = LocalBroadcastManager.getInstance(context)
        mgr.unregisterReceiver(profileReceiver)
        mgr.unregisterReceiver(downloadReceiver)
        mgr.unregisterReceiver(removalReceiver)
    }

    private class HeadsetPlugReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (Intent.ACTION_HEADSET_PLUG == intent.action) {
                if (intent.hasExtra("state")) {
                    // Headset plug is sticky, so registering replays the current state at once;
                    // skipping that replay keeps an already-unplugged headset from pausing on
                    // start. State 0 means unplugged.
                    if (intent.getIntExtra("state", -1) == 0 && !isInitialStickyBroadcast) {
                        val command = Intent("player.command")
                        command.putExtra("player.command", "player.force_pause")
                        LocalBroadcastManager.getInstance(context).sendBroadcast(command)
                    }
                }
            }
        }
    }
}
