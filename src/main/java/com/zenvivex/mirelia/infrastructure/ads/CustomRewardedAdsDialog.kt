/*
 * Shows a full-screen, non-cancelable dialog that plays a bundled video or shows a bundled image
 * for a set time, then grants a reward and lets the user close it. setupTimer starts a
 * RewardCountDownTimer with this dialog. updateProgress fills the progress bar, shows the seconds
 * still to wait and grants the reward once the time left reaches the threshold. The subscribe
 * button pauses the ad and opens a purchase dialog. Local broadcasts then close the ad when a
 * purchase starts or resume it when one is cancelled. The receivers are registered in onCreateView
 * and unregistered in onDismiss, and a RewardedAdsListener is told of each stage.
 */
package com.zenvivex.mirelia.infrastructure.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.media.MediaPlayer.OnCompletionListener
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.R
import com.zenvivex.mirelia.databinding.DialogCustomAdsBinding
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Subscription
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Hilt fills the three fields below when the fragment attaches, so they must not be read before
 * then.
 */
@AndroidEntryPoint
class CustomRewardedAdsDialog : Hilt_CustomRewardedAdsDialog(), OnCompletionListener {
    @Inject
    lateinit var inAppHelper: PurchaseManager

    @Inject
    lateinit var user: User

    @Inject
    lateinit var purchaseDialogsHelper: PromoPrompter
    /**
     * Holds a raw video resource id when isVideo is true, and a drawable id otherwise.
     */
    private var resourceId = 0
    private var isVideo = false
    /**
     * Set only when the video is prepared, so for image ads pauseAds and resumeAds do nothing to
     * playback.
     */
    private var mediaPlayer: MediaPlayer? = null
    private var book: Book? = null
    /**
     * Full ad length in milliseconds: the video duration once prepared, or 15000 for an image.
     * updateProgress divides by it.
     */
    private var totalMillis: Long = 0
    /**
     * Time left in milliseconds, readable from outside the class. When it is above zero at prepare
     * time, the video seeks instead of starting fresh.
     */
    internal var millisLeft: Long = 0
    private var binding: DialogCustomAdsBinding? = null
    private var listener: RewardedAdsListener? = null
    /**
     * Ensures onRewardEarned fires at most once per dialog, and lets the close button dismiss
     * without asking.
     */
    private var rewardReceived = false
    private var countDownTimer: CountDownTimer? = null

    /**
     * Used to close ads if user start purchase flow
     */
    private val mPurchaseStartedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            close()
        }
    }

    /**
     * Used to resume ads if user cancelled purchase flow
     */
    private val mPurchaseCancelledReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            resumeAds()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        // Saved state is read first because onSaveInstanceState writes the same keys as the
        // arguments. If both are null, requireNotNull throws IllegalArgumentException.
        val args = savedInstanceState ?: arguments
        requireNotNull(args) { "args == null" }

        resourceId = args.getInt(RESOURCE_ID)
        isVideo = args.getBoolean(IS_VIDEO)
        // A missing book key leaves book null. Otherwise the string written by W() in
        // buildArguments is turned back into a Book.
        args.getString(BOOK).let { serializedBook ->
            book = serializedBook?.let { Book.q.a(serializedBook) }
        }
    }

    override fun onDestroyView() {
        // The timer is stopped before the view goes away, and binding is cleared afterwards, so
        // later UI writes through binding?. become no-ops.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
        binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DialogCustomAdsBinding.inflate(inflater, container, false).also {
            it.subscribeButton.setOnClickListener {
                onAdsClick(if (isVideo) "Custom ads (video)" else "Custom ads (image)")
            }
            it.closeButton.setOnClickListener { requestDismiss() }
        }
        // Back presses and outside taps cannot dismiss the dialog until completeAds sets this back
        // to true.
        isCancelable = false
        if (isVideo) {
            binding?.videoView?.let { videoView ->
                videoView.visibility = View.VISIBLE
                videoView.keepScreenOn = true
                videoView.setOnCompletionListener(this)
                videoView.setVideoPath("android.resource://" + videoView.context.packageName + "/" + resourceId)
                // Example of the restore path: total 30000 ms with millisLeft 12000 seeks to 18000
                // ms. In that branch the listener only seeks.
                videoView.setOnPreparedListener { mediaPlayer =
                    it; totalMillis = videoView.duration.toLong(); if (millisLeft > 0) {
                        videoView.seekTo(
                            (totalMillis - millisLeft).toInt(),
                        )
                    } else {
                        // Integer division truncates the length, so a 14800 ms video gets a 14 s
                        // timer.
                        setupTimer(videoView.duration / 1000L); videoView.start()
                    }
                }
                videoView.requestFocus()
            }
        } else {
            binding?.imageView?.let { imageView ->
                imageView.setImageResource(resourceId)
                imageView.visibility = View.VISIBLE
                imageView.requestFocus()
            }
            // Image ads always run for DURATION_SECONDS, for example 15 s, which gives 15000 ms.
            totalMillis = TimeUnit.SECONDS.toMillis(DURATION_SECONDS.toLong())
            setupTimer(DURATION_SECONDS.toLong())
        }

        // When the subscription check is true, the label shows the cheapest subscription price;
        // otherwise it describes the trial offer.
        val subscription = user.s()
        if (subscription?.b() == true) {
            binding?.subsTitleLabel?.setText(R.string.audiobooks_subscription)
            val subsList = inAppHelper.H()
            if (subsList.isEmpty()) {
                binding?.subsPriceLabel?.visibility = View.INVISIBLE
            } else {
                var minimumPrice = Double.MAX_VALUE
                var cheapSubsId: String? = null

                // The entry equal to inAppHelper.z() is skipped and the lowest price from F is
                // kept. If every entry is skipped, minimumPrice stays at MAX_VALUE and the label
                // is hidden.
                for (s: Subscription in subsList) {
                    if (s == inAppHelper.z()) {
                        continue
                    }
                    val newPrice = inAppHelper.F(s.c(), "subs")
                    if (newPrice < minimumPrice) {
                        minimumPrice = newPrice
                        cheapSubsId = s.c()
                    }
                }
                if (minimumPrice < Double.MAX_VALUE) {
                    // cheapSubsId is non-null here because minimumPrice only drops below MAX_VALUE
                    // in the same step that sets it.
                    val formattedPrice = inAppHelper.E(cheapSubsId!!, "subs")
                    val text = String.format(
                        Locale.getDefault(),
                        "%s %s",
                        getString(R.string.price_from),
                        formattedPrice
                    )
                    binding?.subsPriceLabel?.text = text
                } else {
                    binding?.subsPriceLabel?.visibility = View.INVISIBLE
                }
            }
        } else {
            binding?.subsTitleLabel?.setText(R.string.audiobooks_trial)
            val freeTrial = inAppHelper.x()
            if (freeTrial != null) {
                val paidDays = freeTrial.b()
                val paidPeriod = inAppHelper.E(freeTrial.c(), "subs")
                val freeDays = freeTrial.e()

                var paidDescription: String? = null
                if (!(TextUtils.isEmpty(paidPeriod)) && paidDays > 0) {
                    val period: String
                    // Examples of the chosen period: 365 days gives one year, 90 gives 3 months,
                    // 14 gives 2 weeks, 7 gives the per-week string, and 5 gives 5 days.
                    if (paidDays >= 360) {
                        // If product is for year
                        period = resources.getQuantityString(R.plurals.years, 1)
                    } else {
                        val paidMonths = paidDays / 30
                        val paidWeeks = paidDays / 7
                        if (paidMonths >= 1) {
                            period = resources.getQuantityString(
                                R.plurals.months, paidMonths,
                                paidMonths
                            )
                        } else if (paidWeeks >= 1) {
                            period = if (paidWeeks == 1) {
                                getString(R.string.per_week)
                            } else {
                                resources.getQuantityString(R.plurals.weeks, paidWeeks, paidWeeks)
                            }
                        } else {
                            period = resources.getQuantityString(R.plurals.days, paidDays, paidDays)
                        }
                    }
                    // The paid part is built only when both a formatted price exists and the paid
                    // day count is positive.
                    paidDescription = getString(R.string.try_format_price, paidPeriod, period)
                }
                // The plural is fetched without arguments and then formatted with Locale.US, which
                // fills its placeholder with freeDays.
                val freePeriod = resources.getQuantityString(R.plurals.days, freeDays)
                val freeDescription =
                    getString(
                        R.string.button_activate_with_trial,
                        String.format(Locale.US, freePeriod, freeDays)
                    )
                // The label reads: first-free-days text, then the free description, then a newline
                // and the paid part, or an empty string when there is none.
                var text = String.format(
                    Locale.getDefault(), "%s %s\n%s",
                    getString(R.string.first_free_days),
                    freeDescription, if (paidDescription.isNullOrEmpty()) "" else paidDescription
                )
                binding?.subsPriceLabel?.text = text
            } else {
                binding?.subsPriceLabel?.visibility = View.INVISIBLE
            }
        }

        listener?.onViewCreated()

        // Registered on every onCreateView; onDismiss removes both receivers. These only hear
        // broadcasts sent through LocalBroadcastManager.
        context?.let {
            val broadcastManager = LocalBroadcastManager.getInstance(it)
            broadcastManager.registerReceiver(
                mPurchaseCancelledReceiver,
                IntentFilter("purchase_cancelled")
            )
            broadcastManager.registerReceiver(
                mPurchaseStartedReceiver,
                IntentFilter("purchase_started")
            )
        }
        return binding?.root
    }

    /**
     * Writes the same keys that newInstance puts in the arguments, so onCreate reads both in the
     * same way.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putAll(buildArguments(resourceId, isVideo, book))
    }

    /**
     * Receivers and timer are torn down before the listener hears onDismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        unregisterListeners()
        countDownTimer?.cancel()
        countDownTimer = null
        listener?.onDismissed()
        super.onDismiss(dialog)
    }

    /**
     * Reached only for video ads, through the VideoView completion listener set in onCreateView.
     */
    override fun onCompletion(mp: MediaPlayer) {
        completeAds()
    }

    /**
     * dismiss() leads to onDismiss, which unregisters the receivers and notifies the listener.
     */
    private fun close() {
        binding?.videoView?.stopPlayback()
        countDownTimer?.cancel()
        dismiss()
    }

    /**
     * Makes the dialog cancelable, hides the progress bar and notifies the listener. This does not
     * grant the reward itself.
     */
    internal fun completeAds() {
        isCancelable = true
        binding?.progressBar?.visibility = View.INVISIBLE
        listener?.onAdsCompleted()
    }

    /**
     * The ad is paused first so the timer does not run while the purchase dialog is open.
     */
    private fun onAdsClick(source: String) {
        pauseAds()

        listener?.onAdClicked()
        showPurchaseDialog(source)
    }

    /**
     * The timer is cancelled and nulled, while millisLeft keeps its last value for resumeAds. An
     * IllegalStateException from the player is ignored.
     */
    private fun pauseAds() {
        try {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer?.pause()
            }
            // MediaPlayer might already be released
        } catch (e: IllegalStateException) {
        }
        countDownTimer?.cancel()
        countDownTimer = null
    }

    private fun receiveReward() {
        if (!rewardReceived) {
            rewardReceived = true
            listener?.onRewardEarned()
        }
    }

    /**
     * Before the reward is earned, the ad is paused and the user chooses to resume or skip. If
     * MireliaApplication.a() is null, the tap does nothing.
     */
    private fun requestDismiss() {
        if (rewardReceived) {
            close()
        } else {
            val activity = MireliaApplication.a() ?: return
            pauseAds()
            val builder = AlertDialog.Builder(activity)
            builder.setTitle(R.string.ads_not_finished_title)
            builder.setMessage(R.string.ads_not_finished_message)
            builder.setCancelable(false)
            builder.setPositiveButton(
                R.string.resume
            ) { _, _ -> resumeAds() }
            builder.setNegativeButton(
                R.string.skip
            ) { _, _ -> close() }
            builder.show()
        }
    }

    /**
     * Builds a new timer from millisLeft truncated to whole seconds, so 4700 ms resumes as 4 s.
     */
    private fun resumeAds() {
        try {
            if (mediaPlayer?.isPlaying == false) {
                mediaPlayer?.start()
            }
            // MediaPlayer might already be released
        } catch (e: IllegalStateException) {
        }
        setupTimer(TimeUnit.MILLISECONDS.toSeconds(millisLeft))
    }

    /**
     * updateProgress runs first so the bar and label show the new state at once. Any old timer is
     * cancelled so only one counts down.
     */
    private fun setupTimer(durationSec: Long) {
        val durationMillis = TimeUnit.SECONDS.toMillis(durationSec)
        updateProgress(durationMillis)
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
        countDownTimer = RewardCountDownTimer(durationMillis, this)
        countDownTimer?.start()
    }

    /**
     * Shown in the child fragment manager. Nothing appears when the activity or the returned
     * dialog is null.
     */
    private fun showPurchaseDialog(source: String) {
        val activity = MireliaApplication.a()
        activity?.let {
            val dialog = purchaseDialogsHelper.a(
                PromoPrompter.Placement.PLAY_BUTTON,
                source,
                user,
                inAppHelper.z() != null,
                book,
                null
            )
            dialog?.let { it.show(childFragmentManager, it.fragmentTag) }
        }
    }

    private fun unregisterListeners() {
        context?.let {
            val lm = LocalBroadcastManager.getInstance(it)
            lm.unregisterReceiver(mPurchaseCancelledReceiver)
            lm.unregisterReceiver(mPurchaseStartedReceiver)
        }
    }

    /**
     * Example: with totalMillis 15000 and 9000 ms left, progress is 40. Once 6 s or fewer remain,
     * the label hides and the reward is granted. Above that, it shows secondsLeft minus 6; for
     * instance, 10 s left shows 4.
     */
    internal fun updateProgress(millisUntilFinished: Long) {
        val progress =
            ((totalMillis - millisUntilFinished).toFloat() / totalMillis.toFloat() * 100).toInt()
        binding?.progressBar?.let { progressBar ->
            progressBar.progress = progress
        }

        val secondsLeft = TimeUnit.MILLISECONDS
            .toSeconds(millisUntilFinished).toInt()
        if (secondsLeft <= CLOSE_BUTTON_APPEARANCE_THRESHOLD_SECONDS) {
            (binding?.adsRewardTimeoutLabel as? TextView)?.visibility = View.INVISIBLE
            receiveReward()
        } else {
            (binding?.adsRewardTimeoutLabel as? TextView)?.text =
                getString(
                    R.string.ads_reward_timeout_format,
                    secondsLeft - CLOSE_BUTTON_APPEARANCE_THRESHOLD_SECONDS
                )
        }
    }

    companion object {
        private val TAG: String = CustomRewardedAdsDialog::class.java.simpleName

        /**
         * With the 15 s image duration, the reward is granted after about 9 s.
         */
        private const val CLOSE_BUTTON_APPEARANCE_THRESHOLD_SECONDS = 6
        private const val RESOURCE_ID: String = "resource_id"
        private const val IS_VIDEO: String = "is_video"
        private const val BOOK: String = "book"
        private const val DURATION_SECONDS = 15

        val tag: String
            get() = TAG

        /**
         * The listener is kept only in the field, not in the argument bundle.
         */
        fun newInstance(
            activityBook: Book?,
            resourceId: Int,
            isVideo: Boolean,
            listener: RewardedAdsListener?
        ): CustomRewardedAdsDialog {
            val dialog = CustomRewardedAdsDialog()
            dialog.listener = listener
            dialog.arguments = buildArguments(resourceId, isVideo, activityBook)
            return dialog
        }

        /**
         * The book key is left out when the book is null, which onCreate reads back as a null
         * book.
         */
        private fun buildArguments(resourceId: Int, isVideo: Boolean, book: Book?): Bundle {
            val args = Bundle()
            args.putInt(RESOURCE_ID, resourceId)
            args.putBoolean(IS_VIDEO, isVideo)
            book?.let { args.putString(BOOK, it.W()) }
            return args
        }
    }
}
