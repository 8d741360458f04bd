/*
 * Chooses which purchase, trial or promo dialog to build for each trigger, and posts the
 * book-finished notification. createPromoDialog maps a RequestSource to a dialog or null. To do so
 * it asks PromoManager for available and yearly offers and reads the last-dialog time and a
 * yearly-dialog counter from PrefUtils. It then stores the current time and attaches the listener,
 * description and book. Rewarded-ad and hour-listened prompts are held back within an hour of the
 * last dialog. When a finished book yields no promo, an in-app review request is made instead.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.resources.DrawableIds
import app.resources.StringResources
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.ui.dialogs.BaseDownloadDialog
import com.zenvivex.mirelia.ui.dialogs.DownloadDialog
import com.zenvivex.mirelia.ui.dialogs.PromoDialogFragment
import com.zenvivex.mirelia.ui.dialogs.SubscriptionDialog
import com.zenvivex.mirelia.ui.dialogs.TrialDialogFragment
import com.google.android.play.core.review.ReviewManager
import java.util.concurrent.TimeUnit

class PromoPrompter(
	private val context: Context,
	private val promoManager: PromoManager,
	private val clock: Clock,
	private val prefUtils: PrefUtils,
	private val trackingUtils: TrackingUtils,
	private val reviewManager: ReviewManager,
) {
	var rewardedAdsEnabled: Boolean = false
	/**
	 * Set only by recordListeningTime and kept in memory, so each new instance starts at false.
	 */
	private var listeningRecorded: Boolean = false

	private val notificationId = 1020
	private val oneHourMillis = TimeUnit.HOURS.toMillis(1)
	/**
	 * For example, a current time of 10,000,000 ms and a stored time of 5,000,000 ms give
	 * 5,000,000 ms, which is above one hour (3,600,000 ms), so the throttled prompts may appear.
	 */
	private val timeSinceLastShown: Long
		get() = clock.currentTimeMillis() - prefUtils.purchaseDialogTimestamp

	enum class RequestSource {
		PLAY_BUTTON,
		REWARDED_ADS,
		HOUR_LISTENED,
		DOWNLOAD_BUTTON,
		BOOK_ENDED,
	}

	fun createPromoDialog(
		source: RequestSource,
		statsSource: String,
		user: User,
		getTrial: Boolean = false,
		book: Book? = null,
		listener: BaseDownloadDialog.DialogListener? = null,
	): BaseDownloadDialog? {
		val dialog: BaseDownloadDialog? = when (source) {
			RequestSource.PLAY_BUTTON -> TrialDialogFragment().apply {
				// A missing or empty token marks the trial as anonymous.
				anonymousTrial = user.userToken.isNullOrEmpty()
			}
			// All three gates must pass. After that, a SubscriptionDialog is offered only when the
			// caller asks for a trial and the user has no active subscription; otherwise the trial
			// dialog is used.
			RequestSource.REWARDED_ADS -> if (!rewardedAdsEnabled || !listeningRecorded ||
				timeSinceLastShown <= oneHourMillis
			) {
				null
			} else if (getTrial && !user.hasActiveSubscription()) {
				SubscriptionDialog()
			} else {
				TrialDialogFragment()
			}
			RequestSource.HOUR_LISTENED -> if (timeSinceLastShown <= oneHourMillis) {
				null
			} else {
				// Uses the first non-dismissed offer, but only if PromoManager's one-day gap has
				// passed; otherwise it falls back to the trial dialog.
				val firstPromo = promoManager.getAvailableSubscriptions()?.firstOrNull()
				if (firstPromo != null && promoManager.shouldShowPromo()) {
					PromoDialogFragment.newInstance(firstPromo, statsSource)
				} else {
					TrialDialogFragment()
				}
			}
			RequestSource.BOOK_ENDED -> {
				val yearlyPromo = promoManager.findYearlySubscription()
				val promoDialog = if (yearlyPromo != null) {
					// For example, a stored counter of 5 becomes 6, which shows the yearly promo
					// to both anonymous users (6 % 6) and signed-in users (6 % 3). A stored 2
					// becomes 3, which shows it only to signed-in users.
					val counter = prefUtils.getOneYearDialogCounter() + 1
					when {
						user.isAnonymous && counter % 6 == 0 ->
							PromoDialogFragment.newInstance(yearlyPromo, statsSource)
						!user.isAnonymous && counter % 3 == 0 ->
							PromoDialogFragment.newInstance(yearlyPromo, statsSource)
						else -> {
							null
						}
					}
				} else {
					null
				}
				// The review request runs against whatever activity MireliaApplication currently
				// holds.
				if (promoDialog == null) {
					AppUtils.requestReviewIfNeeded(
						reviewManager,
						statsSource,
						trackingUtils,
						prefUtils,
						MireliaApplication.currentActivity,
						null,
					)
				}
				promoDialog
			}
			// The download button is not throttled and always gets a DownloadDialog.
			RequestSource.DOWNLOAD_BUTTON -> DownloadDialog()
		}

		// Runs on every call, so the next throttled prompt measures its hour from this moment.
		prefUtils.purchaseDialogTimestamp = clock.currentTimeMillis()
		dialog?.also {
			it.listener = listener
			it.description = statsSource
			it.book = book
		}

		return dialog
	}

	/**
	 * Always builds a SubscriptionDialog flagged as especially for you, with no throttling or
	 * counter check.
	 */
	fun createFinishedBookDialog(
		statsSource: String,
		book: Book? = null,
		listener: BaseDownloadDialog.DialogListener? = null,
	): BaseDownloadDialog = SubscriptionDialog().apply {
		this.listener = listener
		description = statsSource
		this.book = book
		setEspeciallyForYou(true)
	}

	fun hasEnoughListeningTime(): Boolean =
		prefUtils.getListenedSeconds() >= oneHourMillis

	fun recordListeningTime(seconds: Long) {
		listeningRecorded = true
		prefUtils.addListenedSeconds(seconds)
	}

	fun showBookFinishedNotification() {
		// Targets MainActivity by class name. CLEAR_TOP and SINGLE_TOP reuse an existing instance,
		// and the extra 1021 matches the PendingIntent request code.
		val intent = Intent().setClassName(context, "com.zenvivex.mirelia.ui.MainActivity").apply {
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
			putExtra("requestCode", 1021)
		}

		val builder: NotificationCompat.Builder =
			NotificationCompat.Builder(context, context.getString(StringResources.default_notification_channel_id))
				.setSmallIcon(DrawableIds.ic_stat_icon)
				.setContentTitle(context.getString(StringResources.wow_book_finished))
				.setContentText(context.getString(StringResources.we_have_unique_offer))
				.setContentIntent(
					PendingIntent.getActivity(
						context,
						1021,
						intent, pendingIntentFlags,
					),
				)
				.setSound(null)
				.setOnlyAlertOnce(true)
				.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
				.setCategory(NotificationCompat.CATEGORY_PROMO)

		val notification = builder.build()
		val mNotifyMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

		// The fixed id makes a repeat post replace the earlier notification instead of stacking.
		mNotifyMgr.notify(notificationId, notification)
	}
}
