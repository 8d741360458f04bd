/*
 * Shows a dialog with one purchase row per subscription held by the purchase manager. On every
 * resume it renders the cached list, or fetches it from the API when the cache is empty, and it
 * redraws when a local "skus_loaded" broadcast arrives. A row offers a free trial if the user has
 * not used one and the plan has a trial; otherwise it shows the price, a discount measured against
 * the shortest plan, and a per-month price. Tapping a row dismisses the dialog, then opens the
 * plan's site URL or starts the purchase flow. statsSource comes from newInstance, survives
 * recreation through the saved state, and tags the purchase source.
 */
package com.zenvivex.mirelia.ui.dialogs

import com.zenvivex.mirelia.infrastructure.utils.localizeSubscriptionPeriod
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.databinding.SubscriptionItemBinding
import app.databinding.SubsPurchaseDialogBinding
import app.resources.ColorRes
import app.resources.DrawableIds
import app.resources.StringResources
import app.resources.StyleIds
import app.resources.TimeUnitStrings
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Subscription
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import dagger.hilt.android.AndroidEntryPoint
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class AuthDialog : HiltDialogFragment3() {

    /**
     * Created in onCreateDialog and cleared in onDestroyView; renderSubscriptions returns without
     * drawing while it is null.
     */
    private var binding: SubsPurchaseDialogBinding? = null

    @Inject lateinit var trackingUtils: TrackingUtils

    @Inject lateinit var user: User

    @Inject lateinit var inAppHelper: PurchaseManager

    @Inject lateinit var promoManager: PromoManager

    @Inject lateinit var prefUtils: PrefUtils

    @Inject lateinit var apiInterface: ApiInterface

    @Inject lateinit var adsProvidersManager: AdProviderResolver

    /**
     * Set by newInstance, restored in onCreateDialog and saved in onSaveInstanceState; the
     * purchase-source label embeds it.
     */
    private var statsSource: String? = null

    /**
     * Registered in onResume and unregistered in onPause, so a broadcast redraws rows only while
     * the dialog is resumed.
     */
    private val skusReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            renderSubscriptions()
        }
    }

    /**
     * With an empty cache the list is fetched on the IO dispatcher, and the cache is replaced only
     * when the response reports success and carries a non-null list. The render inside the
     * onSuccess block still runs when the response is unsuccessful, redrawing whatever the cache
     * holds.
     */
    private fun loadSubscriptions() {
        val skusFormTheServer = inAppHelper.subscriptions
        if (skusFormTheServer.isEmpty()) {
            this.lifecycleScope.launch(Dispatchers.IO) {
                apiInterface.getSubscriptions().onSuccess { subscriptionsResponse ->
                    if (subscriptionsResponse.success) {
                        subscriptionsResponse.subscriptions?.let { inAppHelper.subscriptions = it }
                    }

                    // Row views may only be touched on the main thread, so rendering switches back
                    // from IO here.
                    withContext(Dispatchers.Main) { renderSubscriptions() }
                }
            }
        } else {
            renderSubscriptions()
        }
    }

    private fun onCloseClick(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onFirstLinkClick(view: View) {
        AppUtils.openPrivacyPage(view.context)
    }

    private fun onSecondLinkClick(view: View) {
        AppUtils.openTermsPage(view.context)
    }

    /**
     * Holds the fragment's monitor, so a render from the load path and one from the broadcast
     * receiver cannot interleave their rows.
     */
    @Synchronized
    private fun renderSubscriptions() {
        // Nothing is drawn while the fragment has no activity.
        if (activity?.supportFragmentManager == null) return

        val container = binding?.purchaseButtonsContainer ?: return
        // Clearing first keeps repeated renders from stacking duplicate rows.
        container.removeAllViews()

        val inflater = layoutInflater
        val hadTrial = user.subscriptionInfo?.trialUsed == true

        for (subscription in inAppHelper.subscriptions) {
            // The one-day subscription never gets a row, and it is also left out of the discount
            // baseline below.
            if (subscription == inAppHelper.oneDaySubscription) {
                continue
            }

            val subsItemBinding =
                SubscriptionItemBinding.inflate(inflater, container, false)

            val subscriptionPeriodId = subscription.period
            val formattedPrice =
                inAppHelper.getFormattedPriceForSku(subscription.productId, "subs")
            val trialPeriod = subscription.trialPeriod
            // Trial styling applies only when no trial has been used and the plan defines a
            // positive trial period.
            if (!hadTrial && trialPeriod > 0) {
                // render button with trial
                subsItemBinding.root.setBackgroundResource(DrawableIds.green_button_background_rounded)
                subsItemBinding.durationLabel.setTextColor(Color.WHITE)
                subsItemBinding.priceLabel.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        ColorRes.fixed_text_primary,
                        null
                    )
                )
                subsItemBinding.priceLabel.setBackgroundResource(DrawableIds.rounded_rect_fixed_white_background)
                subsItemBinding.infoLabel.setTextColor(Color.WHITE)
                subsItemBinding.infoLabel.alpha = 0.7f
                if (formattedPrice == null || subscriptionPeriodId <= 0) {
                    subsItemBinding.infoLabel.visibility = View.GONE
                } else {
                    // Chooses the period wording from the period value. For example, 400 gives the
                    // one-year string, 90 gives 3 months, 14 gives 2 weeks, 7 gives the per-week
                    // string and 5 gives 5 days.
                    val periodString = if (subscriptionPeriodId >= 360) {
                        resources.getQuantityString(TimeUnitStrings.years, 1)
                    } else {
                        val months = subscriptionPeriodId / 30
                        val weeks = subscriptionPeriodId / 7
                        if (months >= 1) {
                            resources.getQuantityString(TimeUnitStrings.months, months, months)
                        } else {
                            if (weeks >= 1) {
                                if (weeks == 1) {
                                    getString(StringResources.per_week)
                                } else {
                                    resources.getQuantityString(TimeUnitStrings.weeks, weeks, weeks)
                                }
                            } else {
                                resources.getQuantityString(
                                    TimeUnitStrings.days, subscriptionPeriodId, subscriptionPeriodId
                                )
                            }
                        }
                    }
                    subsItemBinding.infoLabel.text =
                        getString(StringResources.try_format_price, formattedPrice, periodString)
                }
                // The trial length is formatted with Locale.US into the quantity string for days,
                // then wrapped in the try_format text.
                subsItemBinding.durationLabel.text = getString(
                    StringResources.try_format,
                    String.format(
                        Locale.US,
                        resources.getQuantityString(TimeUnitStrings.days, trialPeriod),
                        trialPeriod
                    )
                )
                val currencySymbol = inAppHelper.getCurrencySymbol(subscription.productId)
                if (!TextUtils.isEmpty(currencySymbol)) {
                    // The trial row shows a zero price with the plan's currency symbol; without a
                    // symbol the price label is hidden.
                    subsItemBinding.priceLabel.text = String.format("0 %s", currencySymbol)
                } else {
                    subsItemBinding.priceLabel.visibility = View.GONE
                }

                subsItemBinding.monthlyPriceLabel.visibility = View.GONE
            } else {
                // The background and padding are reset because the same row layout is styled
                // differently for trial rows.
                subsItemBinding.priceLabel.background = null
                subsItemBinding.priceLabel.setPadding(0, 0, 0, 0)
                subsItemBinding.priceLabel.setTextColor(
                    ResourcesCompat.getColor(
                        resources,
                        ColorRes.fixed_text_primary,
                        null
                    )
                )
                subsItemBinding.priceLabel.text = formattedPrice

                // The numeric price drives the discount and per-month maths, while formattedPrice
                // is only displayed.
                val priceVal = inAppHelper.getPriceValueForSku(subscription.productId, "subs")
                val minDurationSubscription =
                    inAppHelper.subscriptions
                        .filter { s -> s != inAppHelper.oneDaySubscription }
                        .minByOrNull { s -> s.period }
                // Computes the shortest plan's price divided by its period. It falls back to 0
                // when no baseline plan exists, and the guard below then hides the discount.
                val subscriptionValueInMonths = if (minDurationSubscription != null) {
                    inAppHelper.getPriceValueForSku(minDurationSubscription.productId, "subs") / minDurationSubscription.period
                } else {
                    0.0
                }
                // These guards avoid dividing by a zero period or baseline and skip plans whose
                // price is unknown.
                val discountCharText = if (subscriptionValueInMonths <= 0
                    || formattedPrice == null
                    || formattedPrice.isEmpty()
                    || subscriptionPeriodId <= 0
                    || priceVal <= 0
                ) {
                    null
                } else {
                    // For example, with a baseline of 300 over 30 (10 per unit) and a plan of 2400
                    // over 360 (about 6.67 per unit), the result is 1 - 0.667 = 0.333, which
                    // truncates to 33 percent.
                    val savePercent =
                        ((1 - priceVal / subscriptionPeriodId / subscriptionValueInMonths) * 100).toInt()
                    // Only savings from 1 to 99 percent are shown, so the baseline plan itself (0
                    // percent) and plans dearer per unit get no badge.
                    if (savePercent in 1..99) {
                        getString(StringResources.sale, savePercent)
                    } else {
                        null
                    }
                }
                if (discountCharText != null) {
                    subsItemBinding.infoLabel.text = discountCharText
                } else {
                    subsItemBinding.infoLabel.visibility = View.GONE
                }

                // For example, a period of 360 priced at 2400 gives 12 months and 200 per month.
                // Periods from 31 to 59 give monthsCount 1 and are hidden by the check below.
                if (subscriptionPeriodId > 30) {
                    val monthsCount = subscriptionPeriodId / 30
                    val priceForMonth = priceVal / monthsCount.toDouble()
                    if (priceForMonth > 0 && monthsCount > 1) {
                        val currencySymbol = inAppHelper.getCurrencySymbol(subscription.productId)
                        val monthlyText = if (!TextUtils.isEmpty(currencySymbol)) {
                            // "%.0f" rounds the monthly price to a whole number in the device
                            // locale.
                            String.format(
                                Locale.getDefault(),
                                "%.0f %s %s",
                                priceForMonth,
                                currencySymbol,
                                getString(StringResources.per_month)
                            )
                        } else {
                            null
                        }
                        if (monthlyText != null) {
                            subsItemBinding.monthlyPriceLabel.text = monthlyText
                        } else {
                            subsItemBinding.monthlyPriceLabel.visibility = View.GONE
                        }
                    } else {
                        subsItemBinding.monthlyPriceLabel.visibility = View.GONE
                    }
                } else {
                    subsItemBinding.monthlyPriceLabel.visibility = View.GONE
                }

                // The non-null assertion throws if a non-trial plan has no name.
                subsItemBinding.durationLabel.text =
                    localizeSubscriptionPeriod(subscription.name!!, requireContext())
            }
            subsItemBinding.root.setOnClickListener {
                onSubscriptionClick(
                    subscription,
                    it
                )
            }
            container.addView(subsItemBinding.root)
        }
    }

    /**
     * Returns without acting unless the host is an AppCompatActivity, and dismisses the dialog
     * before any navigation or purchase starts.
     */
    private fun onSubscriptionClick(subscription: Subscription, view: View) {
        val activity = activity as? AppCompatActivity ?: return
        dismiss()
        // A user with an active subscription, or the country "ru", is sent to the plan's site URL
        // when one exists; without a URL the code falls through to the in-app purchase flow.
        if (user.hasActiveSubscription() || adsProvidersManager.country == "ru") {
            val siteUrl = subscription.siteUrl
            if (siteUrl != null) {
                AppUtils.openUrl(siteUrl, activity)
                return
            }
        }
        val purchaseSource = "Subscription purchase dialog ($statsSource)"
        // The trailing lambda shows the promo dialog with the purchase source marked as a
        // cancellation.
        inAppHelper.launchPurchaseFlow(
            subscription.productId,
            "subs",
            activity,
            purchaseSource
        ) {
            AppUtils.showPromoDialog("$purchaseSource (purchase cancellation)", promoManager, activity, prefUtils)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the view binding, so any later render finds null and stops.
        binding = null
    }

    override fun onPause() {
        super.onPause()
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(skusReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Rendering happens before the receiver is registered. A broadcast sent in between is
        // missed, but the fetch path renders on its own.
        loadSubscriptions()
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            skusReceiver, IntentFilter("skus_loaded")
        )
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Keeps the source label across recreation, because newInstance sets it on a field rather
        // than in the fragment arguments.
        outState.putString(ARG_STATS_SOURCE, statsSource)
        super.onSaveInstanceState(outState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The binding is inflated here rather than in onCreateView because the dialog hosts the
        // layout directly.
        binding = SubsPurchaseDialogBinding.inflate(layoutInflater)
        val builder =
            AlertDialog.Builder(requireContext(), StyleIds.AdsDialog)

        // Saved state takes priority over the value set by newInstance, and an empty result falls
        // back to the default label.
        statsSource = savedInstanceState?.getString(ARG_STATS_SOURCE) ?: this.statsSource
        if (TextUtils.isEmpty(statsSource)) statsSource = "Subscription purchase popup dialog"

        builder.setView(binding!!.root)

        binding?.introLabel?.text =
            HtmlCompat.fromHtml(getString(StringResources.enable_subscription), HtmlCompat.FROM_HTML_MODE_LEGACY)

        binding?.closeButton?.setOnClickListener(this::onCloseClick)

        binding?.privacyButton?.paint?.isUnderlineText = true
        binding?.privacyButton?.setOnClickListener(this::onFirstLinkClick)
        binding?.termsButton?.paint?.isUnderlineText = true
        binding?.termsButton?.setOnClickListener(this::onSecondLinkClick)

        val dialog = builder.create()
        // Touching outside does not dismiss the dialog, so the close button is the visible way
        // out.
        dialog.setCanceledOnTouchOutside(false)

        return dialog
    }

    companion object {

        val TAG = AuthDialog::class.java.simpleName
        private const val ARG_STATS_SOURCE = "stats_source"

        fun newInstance(statsSource: String): AuthDialog {
            val fragment = AuthDialog()
            // The caller's source is wrapped in a fixed prefix, for example "home" becomes
            // "Subscription purchase popup dialog (home)".
            fragment.statsSource = "Subscription purchase popup dialog ($statsSource)"
            return fragment
        }

        /**
         * Returns the same simple class name as TAG.
         */
        val tag: String
            get() = TAG
    }
}
