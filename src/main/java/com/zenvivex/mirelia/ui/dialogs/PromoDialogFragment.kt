/*
 * Shows a full-screen dialog for one promotional subscription offer. It builds the price and
 * discount text, and a live countdown to the offer's end. newInstance sets the subscription and
 * description fields, and onSaveInstanceState saves them to the bundle. onCreate reads them back,
 * so onCreateView's bindOffer sees the same offer after the fragment is recreated. One
 * CountDownTimer refreshes the day, hour, minute and second labels each second until onDestroyView
 * cancels it and drops the binding.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import app.databinding.PromoSubscriptionDialogBinding
import app.resources.ColorRes
import app.resources.StringResources
import app.resources.StyleIds
import app.resources.TimeUnitStrings
import clock.Clock
import com.zenvivex.mirelia.infrastructure.models.PromoSubscription
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@AndroidEntryPoint
class PromoDialogFragment: DialogFragmentBase3()
{
	companion object Factory
	{
		// The fields set here survive recreation only through onSaveInstanceState.
		fun newInstance(promoSubscription: PromoSubscription, statsSource: String): PromoDialogFragment
		{
			val fragment = PromoDialogFragment()
			fragment.description = statsSource
			fragment.subscription = promoSubscription

			return fragment
		}

		val TAG: String = PromoDialogFragment::class.java.simpleName
	}

	/**
	 * Ticks every 1000 ms. onFinish does nothing, so the labels keep the last tick's value.
	 */
	private class TickTimer(
		millisInFuture: Long,
		private val fragment: PromoDialogFragment
	): CountDownTimer(millisInFuture, 1000) {

		override fun onFinish() {}

		override fun onTick(millisUntilFinished: Long) {
			fragment.showRemainingTime(millisUntilFinished)
		}
	}

	override fun getDialogTag(): String = TAG

	@Inject lateinit var promoManager: PromoManager
	@Inject lateinit var clock: Clock
	private var subscription: PromoSubscription? = null
	private var binding: PromoSubscriptionDialogBinding? = null
	private var countDownTimer: CountDownTimer? = null

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// setStyle must run before the dialog is created, which is why it sits in onCreate.
		setStyle(STYLE_NO_TITLE, StyleIds.FullScreenDialogStyle)

		// The saved bundle wins, and the fields from newInstance are the fallback. A recreated
		// fragment is built without newInstance, so the bundle is its only source.
		description = savedInstanceState?.getString("statsSource") ?: description
		subscription = savedInstanceState?.getString("subscription")
			?.let { PromoSubscription.fromJson(it) }
			?: subscription

		// This runs on every onCreate, including when the fragment is recreated.
		promoManager.recordPromoShown()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
	{
		val binding = PromoSubscriptionDialogBinding.inflate(inflater)
		this.binding = binding

		// Register button callbacks
		binding.rejectPromoButton.setOnClickListener(this::onBuyClick)
		// The reject button is wired to onBuyClick, and this button to onOpenLinkClick, as these
		// lines show.
		binding.buyPromoButton.setOnClickListener(this::onOpenLinkClick)
		binding.closeButton.setOnClickListener(this::onCloseClick)

		bindOffer()

		return binding.root
	}

	override fun onDestroyView()
	{
		super.onDestroyView()
		// Cancelling here stops later ticks from writing into a view that is being torn down.
		// Setting binding to null then turns any late binding?. access into a no-op.
		countDownTimer?.cancel()
		binding = null
	}

	override fun onSaveInstanceState(outState: Bundle)
	{
		// These keys must match the ones read in onCreate.
		description?.let { outState.putString("statsSource", description) }
		subscription?.let { outState.putString("subscription", subscription?.toJson()) }
		super.onSaveInstanceState(outState)
	}

	private fun openPromoLink()
	{
		// With no subscription or targetUrl, this returns silently without logging or dismissing.
		val sub = subscription ?: return
		val target = sub.targetUrl ?: return

		trackingUtils.logPromo("Open", sub.uniqueOfferId, "Dialog ($description)")

		val ctx = requireContext()
		AppUtils.openUrl(target, ctx)

		dismiss()
	}

	private fun buySubscription()
	{
		val sub = subscription ?: return
		// Passes the subscription and description to promoManager.rejectSubscription, then closes
		// the dialog.
		promoManager.rejectSubscription(sub, description)

		dismiss()
	}


	// region UIEvent processors
	@Suppress("UNUSED_PARAMETER")
	private fun onBuyClick(view: View?)
	{
		buySubscription()
	}

	@Suppress("UNUSED_PARAMETER")
	private fun onOpenLinkClick(view: View?)
	{
		openPromoLink()
	}

	@Suppress("UNUSED_PARAMETER")
	private fun onCloseClick(view: View?)
	{
		dismiss()
		// Dismisses first, then notifies the listener if one is set.
		listener?.onConfirm()
	}

	// endregion

	private fun bindOffer()
	{
		// Without a subscription or displayConfig, nothing is bound and no timer starts.
		val sub = subscription ?: return
		val dc = sub.displayConfig ?: return

		val discount = dc.getDiscountPercent()
		val limit = dc.termCount
		val periodShortStr: String
		val durationStr: String

		when (dc.getPeriod())
		{
			PromoSubscription.DisplayConfig.Period.MONTH ->
			{
				durationStr = resources.getQuantityString(TimeUnitStrings.months, limit, limit)
				periodShortStr = getString(StringResources.month)
			}
			PromoSubscription.DisplayConfig.Period.YEAR ->
			{
				durationStr = resources.getQuantityString(TimeUnitStrings.years, limit, limit)
				periodShortStr = getString(StringResources.year)
			}
			PromoSubscription.DisplayConfig.Period.THREE_MONTHS ->
			{
				// This counts months, not terms. For example, limit 2 gives a quantity of 6, so
				// the plural "6 months" form is chosen.
				durationStr = resources.getQuantityString(TimeUnitStrings.months, limit*3, limit*3)
				periodShortStr = getString(StringResources.three_months)
			}
			PromoSubscription.DisplayConfig.Period.WEEK ->
			{
				durationStr = resources.getQuantityString(TimeUnitStrings.weeks, limit, limit)
				periodShortStr = getString(StringResources.week)
			}
			else -> {
				// An unsupported period closes the dialog before any text is set.
				dismiss()
				return
			}
		}

		// toInt drops the fraction, so 299.9 shows as "299" plus the ruble symbol.
		val promoPrice = dc.promoTermPrice.toInt().toString() + getString(StringResources.ruble_symbol)
		val promoPricePer = "$promoPrice/$periodShortStr"
		val regularPrice = dc.regularTermPrice.toInt().toString() + getString(StringResources.ruble_symbol)

		// Button
		val buyText = ("${getString(StringResources.buy_with_discount)} $discount%").uppercase(Locale.ROOT)
		binding?.buyPromoButton?.text = buyText

		// Offer info
		val discountStr = "$discount%"
		val subscriptionPlan = "$regularPrice $promoPricePer"
		val offerConditionsText = SpannableString(getString(StringResources.cosmic_offer_format_no_duration, discountStr, subscriptionPlan))

		// Apply formatting
		var spanStart = offerConditionsText.indexOf(discountStr)
		offerConditionsText.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, ColorRes.promo_accent, null)), spanStart, spanStart+discountStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		offerConditionsText.setSpan(StyleSpan(android.graphics.Typeface.BOLD), spanStart, spanStart+discountStr.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		spanStart = offerConditionsText.indexOf(regularPrice)
		offerConditionsText.setSpan(StrikethroughSpan(), spanStart, spanStart+regularPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		spanStart = offerConditionsText.indexOf(promoPrice)
		offerConditionsText.setSpan(ForegroundColorSpan(ResourcesCompat.getColor(resources, ColorRes.promo_accent, null)), spanStart, spanStart+promoPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
		offerConditionsText.setSpan(StyleSpan(android.graphics.Typeface.BOLD), spanStart, spanStart+promoPrice.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

		// Apply to UI
		if (limit == 0) {
			binding?.offerInfoLabel?.visibility = View.GONE
		} else {
			binding?.offerInfoLabel?.text = getString(StringResources.offer_terms, promoPricePer, durationStr, regularPrice)
			binding?.offerInfoLabel?.visibility = View.VISIBLE
		}
		binding?.promoContentLabel?.text = offerConditionsText

		// Remaining time
		countDownTimer?.cancel()
		// If validTo has already passed, this clamps to 0. The labels then show 0/00/00/00 at
		// once.
		val duration = (sub.validTo - clock.currentTimeMillis()).coerceAtLeast(0L)
		showRemainingTime(duration)
		countDownTimer = TickTimer(duration, this).start()

		trackingUtils.logPromo("Dialog shown", subscription?.uniqueOfferId, description)
	}

	private fun showRemainingTime(millisUntil: Long)
	{
		// The total seconds are split into days, hours, minutes and seconds. For example, 90061000
		// ms is 90061 s, which gives 1 day, 1 hour, 1 minute and 1 second.
		val seconds = (TimeUnit.MILLISECONDS.toSeconds(millisUntil) % 60).toInt()
		val minutes = (TimeUnit.MILLISECONDS.toSeconds(millisUntil) / 60).toInt() % 60
		val hours = (TimeUnit.MILLISECONDS.toSeconds(millisUntil) / 3600).toInt() % 24
		// Days are not wrapped, so they can exceed two digits.
		val days = (TimeUnit.MILLISECONDS.toSeconds(millisUntil) / 86400).toInt()

		binding?.secondsCounter?.text = String.format(Locale.getDefault(), "%02d", seconds)
		binding?.minutesCounter?.text = String.format(Locale.getDefault(), "%02d", minutes)
		binding?.hoursCounter?.text = String.format(Locale.getDefault(), "%02d", hours)
		binding?.daysCounter?.text = String.format(Locale.getDefault(), "%d", days)
	}
}
