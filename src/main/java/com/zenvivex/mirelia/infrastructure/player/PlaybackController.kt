/*
 * Connects a media player's event stream to free-listening limits, ad-session tracking, progress
 * saving and the end-of-book promo. On construction it starts collecting the player's message flow
 * on an IO scope. Progress ticks consume free time, may broadcast a forced pause, refresh
 * subscription status at most every five minutes, and save the position. An end message saves the
 * final position and, if promo subscriptions load, shows a dialog on the main scope. Call release
 * to close the ad session and cancel both scopes, which also stops collection.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.ui.dialogs.BaseDownloadDialog
import network.NetworkHelper
import session.AdSession
import session.PlayerMode
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PlaybackController(
    private val adsManager: AdsManager,
    private val user: User,
    apiInterface: ApiInterface,
    private val networkHelper: NetworkHelper,
    private val booksManager: ProgressSync,
    private val prefUtils: PrefUtils,
    private val configHelper: AdsConfigManager,
    private val purchaseDialogsHelper: PromoPrompter,
    private val promoManager: PromoManager,
    adsMode: Boolean,
    private val book: Book,
    private val playerMediaSession: MediaPlaybackController,
    private val context: Context
) {
    // internal coroutine scopes: Main - for UI dialogs
    // IO - for player events, network, progress
    private val mainScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // clock instance
    val clock = Clock()

    /**
     * The flag is fixed at construction, so AdSession.create sees one mode for this controller's
     * whole lifetime.
     */
    private val mode = if (adsMode) PlayerMode.ADS else PlayerMode.SUBSCRIPTION
    /**
     * create may return null, so every use below goes through ?. and a null session yields 0
     * listened seconds.
     */
    private val adSession: AdSession? = AdSession.create(
        mode,
        context,
        user,
        apiInterface,
        networkHelper,
        ioScope
    )

    private var playbackSpeed: Float = 1.0f
    /**
     * Starts equal to user.isAnonymous, so the first tick sees no state change unless the flag
     * flips between construction and that tick.
     */
    private var wasPremium = user.isAnonymous
    private val freeTimeoutMillis = java.util.concurrent.TimeUnit.MINUTES.toMillis(5)
    /**
     * Starting at 0 makes the first tick with network launch a subscription check right away.
     */
    private var lastProgressTime: Long = 0

    init {
        // Collection runs until ioScope is cancelled in release, so all handler code in
        // PlayerEventCollector runs on the IO dispatcher.
        ioScope.launch {
            playerMediaSession.getMessageFlow().collect(PlayerEventCollector())
        }
    }

    private fun enforceFreeLimits() {
        // A progress tick comes only while playing.
        updateAdsState(true)
        // Each progress message counts as one unit of listening time and one unit of free time.
        val msInSec = 1L
        if (!book.isPurchased && !user.isAnonymous) {
            // count the listened time
            purchaseDialogsHelper.recordListeningTime(msInSec)
            // deplete free ads time
            val isFreeTimeDepleted = if (configHelper.adsEnabled) {
                val timeRemaining = adsManager.consumeFreeTime(
                    msInSec.toInt(),
                    AdsManager.AdPlacement.PLAYER
                )
                // Zero or a negative remainder marks free time as depleted.
                timeRemaining <= 0
            } else false

            // force pause when free time is depleted or the user's state changed
            if (!isFreeTimeDepleted && (wasPremium && !user.isAnonymous || !wasPremium && user.isAnonymous) || isFreeTimeDepleted)
            {
                // Pause on depleted free time, or when user.isAnonymous differs from the value
                // stored on the previous tick.
                val command = Intent("player.command")
                // Inside this block user.isAnonymous is false, so a pause fires when time is
                // depleted or when wasPremium is true. For example, wasPremium true and not
                // depleted pauses without the depletion flag, while wasPremium false and depleted
                // pauses with it.
                command.putExtra(
                    "player.command",
                    "player.force_pause"
                )

                // mark that the free seconds are depleted
                if (!wasPremium || user.isAnonymous) {
                    command.putExtra("free_seconds_depleted", true)
                }

                // Only local receivers for the "player.command" action get this pause request.
                LocalBroadcastManager.getInstance(context).sendBroadcast(command)
            }
        }

        // Updated on every tick, so a state change triggers a pause only on the first tick after
        // it.
        wasPremium = user.isAnonymous

        // Try to check subscription every 5 minutes
        if (clock.currentTimeMillis() - lastProgressTime >= freeTimeoutMillis &&
            networkHelper.isNetworkAvailable(false)) {
            ioScope.launch {
                // The timer resets only when the returned status is 0. A null or other status
                // leaves it unchanged, so the check is retried on a later tick.
                val statusCode = user.updateRemoteSubscriptionStatus("player_progress_tick")
                if (statusCode != null && statusCode == 0) {
                    lastProgressTime = clock.currentTimeMillis()
                }
            }
        }
    }

    private fun updateAdsState(isPlaying: Boolean) {
        // Offline availability counts only if the book is purchased or user.isAnonymous is true.
        val availableOffline = book.isAvailableOffline(
            context, booksManager, prefUtils
        ) && (book.isPurchased || user.isAnonymous)

        // The speed recorded from the last speed message is passed with every update.
        val secondsListened = adSession?.updateState(
            isPlaying, book.id, availableOffline, playbackSpeed
        ) ?: 0L

        // Samsung seconds accumulate only until the manufacturer check is marked done.
        if (AppUtils.isSamsung && !prefUtils.isDidCheckManufacturer()) {
            prefUtils.addSamsungListenedSeconds(secondsListened)
        }
    }

    private fun saveProgress(seconds: Int) {
        booksManager.saveProgress(book.id, seconds, clock.currentTimeMillis())
    }

    private fun showBookEndedDialog() {
        // With no current activity, a notification replaces the dialog.
        val activity = MireliaApplication.currentActivity ?: run {
            purchaseDialogsHelper.showBookFinishedNotification()
            return
        }
        if (!activity.isFinishing()) {
            val dialog = purchaseDialogsHelper.createPromoDialog(
                PromoPrompter.RequestSource.BOOK_ENDED,
                "Player service",
                user,
                false,
                book,
                object : BaseDownloadDialog.DialogListener {
                    override fun onConfirm() {
                        // The feedback dialog opens on confirm only when the one-day-after-year
                        // offer preference is set.
                        if (prefUtils.isOfferOneDayAfterYear()) {
                            AppUtils
                                .showFeedbackDialog("Player service", prefUtils, activity)
                        }
                    }
                    override fun onCancel() {}
                })
            // A null dialog from createPromoDialog shows nothing.
            dialog?.show(activity.getSupportFragmentManager(), dialog.getDialogTag())
        } else {
            purchaseDialogsHelper.showBookFinishedNotification()
        }
    }

    /**
     * Once released, the controller can't be reused, because the scopes aren't recreated and the
     * flow collection ends.
     */
    fun release() {
        adSession?.close()

        if (mainScope.isActive) mainScope.cancel()
        if (ioScope.isActive) ioScope.cancel()
    }

    private inner class PlayerEventCollector : FlowCollector<MediaPlaybackController.PlayerMessage> {
        override suspend fun emit(event: MediaPlaybackController.PlayerMessage) {
            when (event) {
                is com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController.PlayerSpeedMessage -> {
                    // Only stored here, so it takes effect on the next progress tick or resume
                    // message.
                    playbackSpeed = event.speed
                }
                is com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController.PlaybackProgressMessage -> {
                    // Limits are enforced before the position is saved. Ticks always report
                    // playing as true, so the ad session counts each tick as listening.
                    enforceFreeLimits()
                    // Milliseconds are truncated to whole seconds: 90500 ms is saved as 90.
                    saveProgress(
                        TimeUnit.MILLISECONDS.toSeconds(event.progressMillis).toInt()
                    )
                }
                is com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController.PlaybackEndMessage -> {
                    // The book's duration is saved as the final position, whatever the last tick
                    // reported.
                    saveProgress(book.duration)

                    // The fetch runs on the IO collector, and the dialog waits until it finishes.
                    // When it fails, nothing is shown.
                    val fetchResult = promoManager.fetchPromoSubscriptions(book.id)
                    if (fetchResult.isSuccess) {
                        // Dialog work must switch to the main dispatcher.
                        mainScope.launch {
                            showBookEndedDialog()
                        }
                    }
                }
                is com.zenvivex.mirelia.infrastructure.player.MediaPlaybackController.ResumeMessage -> {
                    // Unlike a progress tick, a resume message passes the player's actual playing
                    // state.
                    updateAdsState(event.isPlaying)
                }
            }
        }
    }
}
