/*
 * Shows an overlay offering to resume the current book or to watch a rewarded ad, and resumes on
 * its own after seven seconds. onCreateView labels the play button by book type, fills the
 * free-time label, and starts a countdown that drives the progress bar. The play button, the ad
 * button and the end of the countdown all lead into the private dismiss(playNow, watchAds). That
 * method closes the dialog only while mAllowDismiss is set, which the lifecycle callbacks turn on
 * and off, and then either starts playback for audiobooks or requests a rewarded ad. A reward can
 * open a new overlay, and the shared AdsManager.rewardedOverlayCount limits how many open in a
 * row.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.text.HtmlCompat
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.databinding.DialogResumePlaybackOverlayBinding
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class ResumePlaybackOverlayDialog : Hilt_ResumePlaybackOverlayDialog() {

    companion object {
        val TAG: String = ResumePlaybackOverlayDialog::class.java.simpleName

        /**
         * Total countdown length; onTick divides the elapsed time by it to get the progress bar
         * percentage.
         */
        private const val PLAYBACK_START_TIMEOUT_MS = 7000L
    }

    /**
     * Created in onCreateView and cleared by cancelTimer, so null means no countdown is running or
     * it has been stopped.
     */
    private var mCountDownTimer: CountDownTimer? = null

    /**
     * Decides whether dismiss() calls dismissAllowingStateLoss; onStart sets it, while onCancel,
     * onSaveInstanceState and onDismiss clear it.
     */
    private var mAllowDismiss = true

    /**
     * Set to null in onDestroy; every access goes through ?. so timer callbacks that arrive after
     * that do nothing.
     */
    private var binding: DialogResumePlaybackOverlayBinding? = null

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var adsManager: AdsManager

    /**
     * After an ad request, dismiss() passes this store's own currentState back to its update.
     */
    @Inject
    lateinit var addFreeTimeButtonCounterHelper: BookCounterStore

    @Inject
    lateinit var currentBookHelper: CurrentBookHelper

    /**
     * Placement passed to showRewardedAd, with PLAYER used when it is null; a chained overlay
     * inherits it.
     */
    var rewardedAdsType: AdsManager.AdPlacement? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_TITLE, R.style.WatchAdsDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogResumePlaybackOverlayBinding.inflate(layoutInflater)

        // A null book falls to the else branch and gets the listening label.
        val currentBook = currentBookHelper.getCurrentBook(requireContext())

        if (currentBook?.type == ProductType.EBOOKS) {
            binding?.playButton?.setText(R.string.continue_reading)
        } else {
            binding?.playButton?.setText(R.string.continue_listening)
        }

        // Adds 600 to the free-time seconds and then integer-divides by 60, so 330 seconds gives
        // 930 / 60 = 15, which also picks the plural form.
        val freeTimeMinutes = (adsManager.getFreeTimeSeconds() + 600) / 60;
        binding?.removeAdsLabel?.text = HtmlCompat.fromHtml(
            getString(
                R.string.to_remove_ads_for,
                resources.getQuantityString(
                    R.plurals.minutes,
                    freeTimeMinutes,
                    freeTimeMinutes
                )
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        binding?.playbackStartProgress?.progress = 0

        binding?.progressBarContainer?.clipToOutline = true

        // Ticks every 100 ms; reaching the end has the same effect as pressing play.
        mCountDownTimer = object : CountDownTimer(PLAYBACK_START_TIMEOUT_MS, 100) {
            override fun onTick(millisUntilFinished: Long) {
                // Elapsed share of the timeout: with 3500 ms left, (7000 - 3500) * 100 / 7000 =
                // 50. The last tick lands below 100, and onFinish then closes the dialog.
                val percent = ((PLAYBACK_START_TIMEOUT_MS - millisUntilFinished) * 100.0f / PLAYBACK_START_TIMEOUT_MS)
                binding?.playbackStartProgress?.progress = percent.toInt()
            }

            override fun onFinish() {
                dismiss(true, false)
            }
        }

        binding?.playButton?.setOnClickListener {
            // The timer is stopped first so onFinish cannot run a second dismiss after the click.
            cancelTimer()
            dismiss(true, false)
        }

        binding?.watchAdsButton?.setOnClickListener {
            cancelTimer()
            dismiss(false, true)
        }

        mCountDownTimer?.start()

        return binding!!.getRoot()
    }

    override fun onDestroy() {
        cancelTimer()
        binding = null
        super.onDestroy()
    }

    override fun onCancel(dialogInterface: DialogInterface) {
        // A back press or a tap outside stops the countdown, so neither playback nor an ad is
        // started.
        mAllowDismiss = false
        cancelTimer()
        super.onCancel(dialogInterface)
    }

    override fun onStart() {
        super.onStart()
        // Lets dismiss() close the dialog again each time it becomes visible, undoing the clear
        // made by onSaveInstanceState.
        mAllowDismiss = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        mAllowDismiss = false
        super.onSaveInstanceState(outState)
    }

    override fun onDismiss(dialogInterface: DialogInterface) {
        // Once the dialog is dismissed, cancelled or has saved its state (until it starts again),
        // dismiss() stops calling dismissAllowingStateLoss, but it still runs the playback or ad
        // branch.
        mAllowDismiss = false
        cancelTimer()
        super.onDismiss(dialogInterface)
    }

    /**
     * Can be called any number of times; once the field is null, later calls do nothing.
     */
    private fun cancelTimer() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

    /**
     * Sends a player.play intent carrying the current book to PlayerService, and returns without
     * doing anything when the fragment is detached or there is no current book.
     */
    private fun startPlayback() {
        val context = context ?: return

        val currentBook = currentBookHelper.getCurrentBook(context) ?: return

        val serviceIntent = Intent(context, PlayerService::class.java)
        serviceIntent.action = "player.play"
        serviceIntent.putExtra("book", currentBook.asExtra())

        context.startService(serviceIntent)
    }

    /**
     * Shared end point for both buttons and the timer; every caller passes exactly one true flag.
     * With playNow, an ebook only closes the dialog, because only audiobooks start the player.
     */
    private fun dismiss(playNow: Boolean, watchAds: Boolean) {
        if (mAllowDismiss && activity != null && !activity!!.isFinishing) {
            dismissAllowingStateLoss()
        }

        if (playNow) {
            val currentBook = currentBookHelper.getCurrentBook(requireContext())

            if (currentBook?.type == ProductType.AUDIOBOOKS) {
                startPlayback()
                return
            }
        } else if (watchAds) {
            adsManager.showRewardedAd(
                rewardedAdsType
                    ?: AdsManager.AdPlacement.PLAYER, object : AdsManager.RewardedAdsListener {
                    override fun shouldCancel(): Boolean {
                        return super.shouldCancel()
                    }

                    override fun onRewarded() {
                        // Show the overlay again after a reward, at most 6 times in a row
                        if (AdsManager.rewardedOverlayCount < 6) {
                            val activity = MireliaApplication.currentActivity()
                            if (activity != null) {
                                AdsManager.rewardedOverlayCount += 1
                                // The new overlay is built directly and receives the placement and
                                // ads manager from this one; any error thrown by show is ignored.
                                val overlayDialog = ResumePlaybackOverlayDialog()
                                overlayDialog.rewardedAdsType = rewardedAdsType
                                overlayDialog.adsManager = adsManager
                                try {
                                    overlayDialog.show(
                                        activity.supportFragmentManager,
                                        ResumePlaybackOverlayDialog.TAG
                                    )
                                } catch (e: Throwable) {
                                }
                            }
                        } else {
                            // Once six chained overlays have been shown, this reward opens none
                            // and resets the counter to zero.
                            AdsManager.rewardedOverlayCount = 0
                        }
                    }
                })

            // Runs as soon as the ad is requested, without waiting for the reward.
            addFreeTimeButtonCounterHelper.update(addFreeTimeButtonCounterHelper.currentState())
        }
    }
}
