/*
 * Interrupts playback with a 7-second countdown that, unless the user acts, resumes an audiobook,
 * and offers a rewarded ad as the alternative. The timer fills a progress bar, and its onFinish,
 * like the continue button, goes to `handleAction`. That method dismisses the dialog when
 * `dismissEnabled` still allows it and then either restarts playback or attaches a rewarded ad.
 * When the ad finishes, a fresh instance of the dialog is shown, chained through the static
 * `AdsManager.counter` for up to 6 rounds before the counter resets. The timer is cancelled on
 * every exit path, so it cannot fire after the dialog has gone.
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
import app.databinding.ResumePlaybackOverlayBinding
import app.resources.StringResources
import app.resources.StyleIds
import app.resources.TimeUnitStrings
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Offers to continue playback or to watch an ad to remove ads for a while
 */
@AndroidEntryPoint
class WatchAdsDialogFragment : HiltDialogFragment1() {

    @Inject lateinit var addFreeTimeButtonCounterHelper: BookCounterStore
    @Inject lateinit var currentBookHelper: CurrentBookHelper
    @Inject lateinit var trackingUtils: TrackingUtils
    @Inject lateinit var adsManager: AdsManager

    // Placement passed to the ads manager; PLAYER when not set
    var adsPlacement: AdsManager.AdPlacement? = null

    /**
     * Cleared in onDestroy; the timer and click handlers null-guard it.
     */
    private var binding: ResumePlaybackOverlayBinding? = null

    /**
     * Created in onCreateView and cancelled and nulled only through cancelTimer.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Cleared once state is saved or the dialog is cancelled or dismissed. After that,
     * handleAction stops trying to dismiss, but it still performs the chosen action.
     */
    private var dismissEnabled = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates with the fragment's own layoutInflater and no parent, ignoring the passed
        // inflater and container.
        binding = ResumePlaybackOverlayBinding.inflate(layoutInflater)

        val book = currentBookHelper.getCurrentBook(requireContext())

        // Only EBOOKS gets the reading label; a null book or any other type gets the listening
        // label.
        if (book?.productType == ProductType.EBOOKS) {
            binding?.playButton?.setText(StringResources.continue_reading)
        } else {
            binding?.playButton?.setText(StringResources.continue_listening)
        }

        // Integer arithmetic, for example freeTimeLeft 1200 gives (1200 + 600) / 60 = 30.
        val freeTimeMinutes = (adsManager.freeTimeLeft + 600) / 60

        // The count picks the plural form and fills it in; the formatted result is then parsed as
        // HTML in legacy mode.
        binding?.removeAdsLabel?.text = HtmlCompat.fromHtml(
            getString(
                StringResources.to_remove_ads_for,
                resources.getQuantityString(
                    TimeUnitStrings.minutes,
                    freeTimeMinutes,
                    freeTimeMinutes,
                ),
            ),
            HtmlCompat.FROM_HTML_MODE_LEGACY,
        )

        binding?.playbackStartProgress?.progress = 0

        // Clips the progress bar to the container's outline shape.
        binding?.progressBarContainer?.clipToOutline = true

        // Runs 7000ms with a tick every 100ms. For example, millisUntilFinished 5250 gives (7000 −
        // 5250) × 100 / 7000 = 25%. Finishing counts as pressing continue.
        countDownTimer = object : CountDownTimer(7000L, 100L) {
            override fun onTick(millisUntilFinished: Long) {
                val percents = (7000L - millisUntilFinished) * 100f / 7000f
                binding?.playbackStartProgress?.progress = percents.toInt()
            }

            override fun onFinish() {
                handleAction(true, false)
            }
        }

        binding?.playButton?.setOnClickListener { onPlayClick(it) }

        binding?.watchAdsButton?.setOnClickListener { onDismissClick(it) }

        countDownTimer?.start()

        // Safe to assert non-null, because binding was assigned at the top of this method.
        return binding!!.root
    }

    /**
     * Cleanup happens in onDestroy rather than onDestroyView, so the timer can outlive the view
     * until the fragment is destroyed.
     */
    override fun onDestroy() {
        cancelTimer()
        binding = null
        super.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        dismissEnabled = false
        super.onSaveInstanceState(outState)
    }

    override fun onCancel(dialog: DialogInterface) {
        dismissEnabled = false
        cancelTimer()
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        dismissEnabled = false
        cancelTimer()
        super.onDismiss(dialog)
    }

    private fun cancelTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Dismissal comes first, then the action. Continue restarts playback only for AUDIOBOOKS; for
     * ebooks the dialog just closes.
     */
    private fun handleAction(pressedContinue: Boolean, pressedWatch: Boolean) {
        if (dismissEnabled) {
            activity?.let { if (!it.isFinishing) dismissAllowingStateLoss() }
        }

        if (pressedContinue) {
            val book = currentBookHelper.getCurrentBook(requireContext())
            if (book?.productType == ProductType.AUDIOBOOKS) {
                startPlayback()
            }
        } else if (pressedWatch) {
            // Falls back to the PLAYER placement when adsPlacement is null.
            adsManager.attachRewarded(
                adsPlacement ?: AdsManager.AdPlacement.PLAYER,
                object : AdsManager.AdListener {
                    override fun onAdFinished() {
                        // The dialog is offered again at most 6 times in a row
                        if (AdsManager.counter < 6) {
                            // With no current activity it returns before incrementing, so the
                            // counter keeps its value.
                            val activity = MireliaApplication.currentActivity ?: return

                            // Incremented before showing, so a failed show still uses up one of
                            // the 6 rounds.
                            AdsManager.counter++

                            val dialog = WatchAdsDialogFragment()
                            dialog.adsPlacement = adsPlacement
                            dialog.adsManager = adsManager

                            try {
                                dialog.show(activity.supportFragmentManager, TAG)
                            } catch (e: Throwable) {
                                // Failure to show the dialog again is ignored
                            }
                        } else {
                            // Reached when counter is 6: it resets to 0 and shows no dialog, so
                            // the next chain starts afresh.
                            AdsManager.counter = 0
                        }
                    }
                },
            )

            val currentCounts = addFreeTimeButtonCounterHelper.readCounts()
            addFreeTimeButtonCounterHelper.saveCounts(currentCounts)
        }
    }

    /**
     * Cancelling first stops onFinish from running handleAction a second time.
     */
    private fun onPlayClick(view: View) {
        cancelTimer()
        handleAction(pressedContinue = true, pressedWatch = false)
    }

    private fun onDismissClick(view: View) {
        cancelTimer()
        handleAction(pressedContinue = false, pressedWatch = true)
    }

    /**
     * Returns silently when detached or when there is no current book; otherwise it sends the play
     * action with the book as JSON.
     */
    private fun startPlayback() {
        val context = context ?: return
        val book = currentBookHelper.getCurrentBook(context) ?: return

        val intent = Intent(context, PlayerService::class.java).apply {
            action = "player.play"
            putExtra("book", book.toJson())
        }

        context.startService(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NO_TITLE, StyleIds.WatchAdsDialog)
    }

    companion object {
        /**
         * Exposed as a static field; it is also used as the tag when the dialog is shown again.
         */
        @JvmField
        val TAG: String = WatchAdsDialogFragment::class.java.simpleName
    }
}
