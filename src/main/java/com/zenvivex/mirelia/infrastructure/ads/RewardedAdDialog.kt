/*
 * Shows a full-screen, non-cancelable rewarded ad, either a raw video or a static image, with a
 * countdown, a progress bar and a subscription promo. newInstance packs the arguments, onCreate
 * reads them back, and onCreateView starts playback and the timer, fills the subscription label
 * and registers two local broadcast receivers. Each timer tick goes through updateProgress, which
 * grants the reward once, and the end of the timer or video makes the dialog cancelable. Skip and
 * buy actions pause the timer; purchase broadcasts then resume it or close the ad. onDismiss
 * unregisters the receivers before notifying the listener.
 */
package com.zenvivex.mirelia.infrastructure.ads

import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import app.databinding.CustomAdsDialogBinding

import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter

import app.resources.StringResources
import app.resources.StyleIds
import app.resources.TimeUnitStrings

import dagger.hilt.android.AndroidEntryPoint

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

@AndroidEntryPoint
class RewardedAdDialog :
    AdBaseFragment(),
    MediaPlayer.OnCompletionListener {
    /**
     * Creates instances and the argument bundle; the "resource_id", "is_video" and "book" keys
     * must match what onCreate reads.
     */
    companion object ArgsFactory {
        val TAG: String = RewardedAdDialog::class.java.simpleName

        /**
         * The book key is left out when book is null, so onCreate gets null from getString and
         * keeps book null. onSaveInstanceState reuses this so saved state and arguments have the
         * same shape.
         */
        private fun buildArguments(
            resourceId: Int,
            isVideo: Boolean,
            book: Book?,
        ): android.os.Bundle =
            android.os.Bundle().also {
                it.putInt("resource_id", resourceId)
                it.putBoolean("is_video", isVideo)
                if (book != null) {
                    it.putString("book", book.toJson())
                }
            }

        /**
         * The listener is set on the instance, not in the bundle, so an instance rebuilt by the
         * system from saved state has a null listener and its callbacks are not delivered.
         */
        fun newInstance(
            book: Book?,
            resourceId: Int,
            isVideo: Boolean,
            listener: CustomRewardedAdCallbacks?,
        ): RewardedAdDialog {
            val fragment = RewardedAdDialog()
            fragment.listener = listener
            val args = buildArguments(resourceId, isVideo, book)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var inAppHelper: PurchaseManager

    @Inject
    lateinit var purchaseDialogsHelper: PromoPrompter

    @Inject
    lateinit var user: User
    private var binding: CustomAdsDialogBinding? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Length of the ad in ms: the video duration once prepared, or 15000 for an image; it is the
     * denominator in updateProgress.
     */
    private var totalDurationMillis: Long = 0
    /**
     * Last remaining time reported by a tick; resumePlayback restarts the countdown from it, and
     * onPrepared seeks with it when it is above zero.
     */
    private var remainingMillis: Long = 0
    private var mediaPlayer: MediaPlayer? = null
    private var listener: CustomRewardedAdCallbacks? = null
    /**
     * Set once the reward is granted; after that the close button closes directly instead of
     * asking.
     */
    private var isFinished = false
    private var resourceId = 0
    private var isVideo = false
    private var book: Book? = null

    /**
     * A "purchase_cancelled" broadcast resumes the paused ad after the promo flow.
     */
    private val purchaseCancelledReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                resumePlayback()
            }
        }

    /**
     * A "purchase_started" broadcast closes the ad.
     */
    private val purchaseStartedReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(
                context: Context,
                intent: Intent,
            ) {
                closeAd()
            }
        }

    /**
     * dismiss leads to onDismiss, which unregisters the receivers and calls onDismissed.
     */
    private fun closeAd() {
        val videoView = binding?.videoView
        videoView?.stopPlayback()
        countDownTimer?.cancel()
        dismiss()
    }

    private fun markFinished() {
        // This guard keeps onRewarded to a single call, because every tick after the threshold
        // calls this again.
        if (!isFinished) {
            isFinished = true
            listener?.onRewarded()
        }
    }

    /**
     * Called both from the timer's onFinish and from video completion, so for a video it can run
     * twice. Making the dialog cancelable here lifts the lock set in onCreateView.
     */
    private fun onAdFinished() {
        isCancelable = true
        val progressBar = binding?.progressBar
        if (progressBar != null) {
            progressBar.visibility = View.INVISIBLE
        }
        listener?.onVideoFinished()
    }

    /**
     * The ad stays paused while the promo is up; the purchase broadcasts decide whether it resumes
     * or closes.
     */
    private fun onBuyRequested(source: String) {
        pausePlayback()
        listener?.onClicked()
        showPurchaseDialog(source)
    }

    /**
     * If no activity is current, this returns before pausing, so the ad keeps running.
     */
    private fun onSkipClick() {
        if (isFinished) {
            closeAd()
            return
        }

        val activity = MireliaApplication.currentActivity ?: return
        pausePlayback()

        // Not cancelable, so the user must pick resume or skip and the paused timer is never left
        // without a choice.
        AlertDialog
            .Builder(activity)
            .setTitle(StringResources.ads_not_finished_title)
            .setMessage(StringResources.ads_not_finished_message)
            .setCancelable(false)
            .setPositiveButton(StringResources.resume) { _, _ -> resumePlayback() }
            .setNegativeButton(StringResources.skip) { _, _ -> closeAd() }
            .show()
    }

    /**
     * Example with total 30000 and remaining 12000: 18000 ms have passed, so progress is 60,
     * timeoutSeconds is 12 and the label shows 6. With total 0 the float division gives NaN, which
     * converts to 0.
     */
    private fun updateProgress(remainingMillis: Long) {
        val timePassed = (totalDurationMillis - remainingMillis).toFloat()
        val progress = (timePassed / totalDurationMillis * 100).toInt()

        binding?.progressBar?.progress = progress

        val timeoutSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis).toInt()
        val cancelSeconds = 6

        // Remaining 6999 ms truncates to 6 seconds, so the reward is granted with up to about 7
        // seconds still on the timer.
        if (timeoutSeconds <= cancelSeconds) {
            binding?.adsRewardTimeoutLabel?.visibility = View.INVISIBLE
            markFinished()
        } else {
            binding?.adsRewardTimeoutLabel?.text =
                getString(StringResources.ads_reward_timeout_format, timeoutSeconds - cancelSeconds)
        }
    }

    /**
     * Takes whole seconds, so callers lose any sub-second part; updateProgress runs at once so the
     * bar and label are correct before the first tick.
     */
    private fun startCountdown(durationSeconds: Long) {
        val durationMillis = TimeUnit.SECONDS.toMillis(durationSeconds)
        updateProgress(durationMillis)

        // Cancelling first keeps two timers from ticking into the same state.
        countDownTimer?.cancel()

        countDownTimer =
            object : CountDownTimer(durationMillis, 100) {
                override fun onTick(remainingMillis: Long) {
                    this@RewardedAdDialog.remainingMillis = remainingMillis
                    updateProgress(remainingMillis)
                }

                override fun onFinish() {
                    // Passes the starting duration rather than zero, so the bar is set from that
                    // value, not forced to full.
                    updateProgress(durationMillis)
                    onAdFinished()
                }
            }.also { it.start() }
    }

    private fun pausePlayback() {
        // MediaPlayer methods such as isPlaying throw IllegalStateException in some player states;
        // the catch lets the timer still be stopped.
        try {
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    player.pause()
                }
            }
        } catch (_: IllegalStateException) {
        }

        countDownTimer?.cancel()
        // remainingMillis is kept so resumePlayback can continue from the last tick.
        countDownTimer = null
    }

    private fun resumePlayback() {
        try {
            mediaPlayer?.let { player ->
                if (!player.isPlaying) {
                    player.start()
                }
            }
        } catch (_: IllegalStateException) {
        }

        // Example: 12750 ms left becomes 12 seconds, so the countdown restarts at 12000 ms.
        val remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(remainingMillis)
        startCountdown(remainingSeconds)
    }

    private fun showPurchaseDialog(source: String) {
        val activity = MireliaApplication.currentActivity ?: return
        // The boolean tells the promo whether a one-day subscription is available; a null dialog
        // means nothing is shown.
        val dialog =
            purchaseDialogsHelper.createPromoDialog(
                PromoPrompter.RequestSource.PLAY_BUTTON,
                source,
                user,
                inAppHelper.oneDaySubscription != null,
                book,
                null,
            )
        dialog?.show(parentFragmentManager, dialog.getDialogTag())
    }

    private fun unregisterReceivers() {
        // Without a context there is nothing to unregister from, so this returns.
        val context = context ?: return
        val manager = LocalBroadcastManager.getInstance(context)
        manager.unregisterReceiver(purchaseCancelledReceiver)
        manager.unregisterReceiver(purchaseStartedReceiver)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val binding = CustomAdsDialogBinding.inflate(inflater, container, false).also { this.binding = it }
        binding.subscribeButton.setOnClickListener { onBuyRequested("Custom ads (${if (isVideo) "video" else "image"})") }
        binding.closeButton.setOnClickListener { onSkipClick() }

        // Back press and outside taps cannot dismiss until onAdFinished sets this back to true.
        isCancelable = false

        if (isVideo) {
            binding.videoView.run {
                visibility = View.VISIBLE
                keepScreenOn = true
                setOnCompletionListener(this@RewardedAdDialog)
                // Plays the raw resource via an android.resource URI built from the package name
                // and the resource id.
                setVideoPath("android.resource://${context.packageName}/$resourceId")
                setOnPreparedListener { mp ->
                    mediaPlayer = mp
                    totalDurationMillis = duration.toLong()

                    // A positive remainingMillis means the ad already ran, so the video seeks to
                    // the elapsed point. Otherwise the countdown starts from the duration in whole
                    // seconds, e.g. 29800 ms gives 29.
                    if (remainingMillis > 0) {
                        seekTo((totalDurationMillis - remainingMillis).toInt())
                    } else {
                        startCountdown(totalDurationMillis / 1000)
                        start()
                    }
                }
                requestFocus()
            }
        } else {
            binding.imageView.run {
                setImageResource(resourceId)
                visibility = View.VISIBLE
                requestFocus()

                // An image ad has no media length, so it uses a fixed 15-second countdown.
                totalDurationMillis = TimeUnit.SECONDS.toMillis(15L)
                startCountdown(15L)
            }
        }

        val info = user.subscriptionInfo
        // Users who already used the trial see the cheapest paid plan; everyone else sees the
        // trial offer.
        if (info != null && info.trialUsed) {
            binding.subsTitleLabel.setText(StringResources.audiobooks_subscription)

            val subscriptions = inAppHelper.subscriptions
            if (subscriptions.isEmpty()) {
                binding.subsPriceLabel.visibility = View.INVISIBLE
            } else {
                // Find the cheapest subscription other than the one-day pass.
                var cheapestPrice = Double.MAX_VALUE
                var cheapestSku: String? = null

                for (sub in subscriptions) {
                    if (sub == inAppHelper.oneDaySubscription) {
                        continue
                    }

                    val currentPrice =
                        inAppHelper
                            .getPriceValueForSku(
                                sub.productId,
                                "subs",
                            )

                    // Strict less-than keeps the first of equal prices; for example, prices 9.99
                    // and 4.99 pick 4.99.
                    if (currentPrice < cheapestPrice) {
                        cheapestSku = sub.productId
                        cheapestPrice = currentPrice
                    }
                }

                // The price stays at MAX_VALUE when every subscription was the one-day one, and
                // then the label is hidden; otherwise cheapestSku was set together with the price,
                // so the non-null assertion holds.
                if (cheapestPrice < Double.MAX_VALUE) {
                    val price =
                        inAppHelper.getFormattedPriceForSku(
                            cheapestSku!!,
                            "subs",
                        )
                    val labelText = String.format(Locale.getDefault(), "%s %s", this.getString(StringResources.price_from), price)
                    binding.subsPriceLabel.text = labelText
                } else {
                    binding.subsPriceLabel.visibility = View.INVISIBLE
                }
            }
        } else {
            binding.subsTitleLabel.setText(StringResources.audiobooks_trial)

            val subscription = inAppHelper.activeSubscription
            if (subscription != null) {
                val oneDayPrice = inAppHelper.getFormattedPriceForSku(subscription.productId, "subs")
                val trialPeriodDays = subscription.trialPeriod
                val period = subscription.period // in days

                var finalText: String? = null
                // The period line is added only with a non-empty price and a positive period.
                if (oneDayPrice?.isNotEmpty() == true && period > 0) {
                    var periodText: String?

                    if (period >= 360) {
                        periodText = this.resources.getQuantityString(TimeUnitStrings.years, 1)
                    } else {
                        // Integer division picks the unit: 90 days gives 3 months, 31 gives 1
                        // month, 14 gives 2 weeks, 7 gives the per-week string and 5 gives 5 days.
                        val monthsCount = period / 30
                        val weeksCount = period / 7

                        periodText =
                            if (monthsCount >= 1) {
                                this.resources.getQuantityString(TimeUnitStrings.months, monthsCount, monthsCount)
                            } else if (weeksCount >= 1) {
                                if (weeksCount == 1) {
                                    this.getString(StringResources.per_week)
                                } else {
                                    this.resources.getQuantityString(TimeUnitStrings.weeks, weeksCount, weeksCount)
                                }
                            } else {
                                this.resources.getQuantityString(TimeUnitStrings.days, period, period)
                            }
                    }

                    finalText = this.getString(StringResources.try_format_price, oneDayPrice, periodText)
                }

                // Button text telling the user about the free trial days
                val trialDaysPlurals = resources.getQuantityString(TimeUnitStrings.days, trialPeriodDays)
                // The plural pattern is fetched without arguments and then formatted with the day
                // count.
                val freeDaysText = String.format(Locale.US, trialDaysPlurals, trialPeriodDays)

                val subscribeWithTrialText = this.getString(StringResources.button_activate_with_trial, freeDaysText)
                // With no price line, the text ends in a bare newline after the trial wording.
                val priceSuffix = finalText?.takeIf { it.isNotEmpty() } ?: ""
                val secondLineText = this.getString(StringResources.first_free_days) + " " + subscribeWithTrialText + "\n" + priceSuffix

                binding.subsPriceLabel.text = secondLineText
            } else {
                binding.subsPriceLabel.visibility = View.INVISIBLE
            }
        }

        listener?.onShown()
        // Receivers are registered only when a context exists; onDismiss removes them.
        this.context?.let { context ->
            LocalBroadcastManager.getInstance(context).run {
                registerReceiver(purchaseCancelledReceiver, IntentFilter("purchase_cancelled"))
                registerReceiver(purchaseStartedReceiver, IntentFilter("purchase_started"))
            }
        }
        return binding.root
    }

    override fun onDestroyView() {
        // Cancelling before the binding is cleared stops ticks, and so markFinished and
        // onRewarded, from running after the view is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        super.onDestroyView()
        binding = null
    }

    override fun onSaveInstanceState(outState: android.os.Bundle) {
        val args = buildArguments(resourceId, isVideo, book)
        // Only the arguments are saved; remainingMillis and isFinished are not.
        outState.putAll(args)
    }

    override fun onCompletion(mp: MediaPlayer) {
        onAdFinished()
    }

    override fun onDismiss(dialog: DialogInterface) {
        unregisterReceivers()
        listener?.onDismissed()
        super.onDismiss(dialog)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, StyleIds.FullScreenDialogStyle)

        // Saved state takes priority over arguments; if both are missing the fragment cannot be
        // built and this throws.
        val args = savedInstanceState ?: (arguments ?: throw IllegalArgumentException("args == null"))
        resourceId = args.getInt("resource_id")
        isVideo = args.getBoolean("is_video")
        val bookJson = args.getString("book")
        // The book comes back from the JSON written by buildArguments.
        book = if (bookJson != null) Book.fromJson(bookJson) else null
    }
}
