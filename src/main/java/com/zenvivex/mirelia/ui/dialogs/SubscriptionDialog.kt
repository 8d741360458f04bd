/*
 * Dialog fragment offering paid one-day access. onViewCreated fills the buy label with a price
 * looked up from inAppHelper's subscription product. If there is no product, or a trial is active,
 * it dismisses and reports a cancel instead. In especially-for-you mode, set by
 * setEspeciallyForYou before the view is created, it swaps the texts, hides the close button and
 * blocks cancelling. Button clicks lead to confirm, cancel or buy handlers, which dismiss the
 * dialog and notify the listener or start a purchase.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.android.billingclient.api.BillingClient
import app.databinding.OneDayDialogBinding
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

/**
 * Dialog offering one-day access purchase
 */
@AndroidEntryPoint
class SubscriptionDialog : DialogFragmentBase2() {
    /**
     * Non-null only between onCreateView and onDestroyView; clearing it drops view references once
     * the view is gone.
     */
    private var binding: OneDayDialogBinding? = null
    /**
     * Read both when the view is built and on every click, so it must be set before the view is
     * created for the texts and close button to change.
     */
    private var especiallyForYou = false
    @Inject
    lateinit var apiInterface: ApiInterface
    private val simpleName = SubscriptionDialog::class.java.simpleName

    override fun getDialogTag(): String = simpleName

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = OneDayDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    fun setEspeciallyForYou(forYou: Boolean) {
        especiallyForYou = forYou
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.apply {
            closeButton.setOnClickListener { v: View -> onConfirmClick(v) }
            // The subscription's productId serves as the price key, even though the price is
            // queried as an INAPP product.
            val subscription = inAppHelper.subscription
            val period = if (subscription != null) subscription.productId else null
            if (period != null && !AppUtils.isTrialActive) {
                val price = inAppHelper.getPrice(period, BillingClient.ProductType.INAPP)
                // A null price falls back to the label without an amount.
                if (price != null) {
                    buyLabel.text = getString(StringResources.buy_one_day, price)
                } else {
                    buyLabel.text = getString(StringResources.buy_one_day_access)
                }
            } else {
                // The code after this dismissal still runs on the same binding.
                dismiss()
                listener?.onCancel()
            }
            if (especiallyForYou) {
                introLabel.text = getString(StringResources.especially_for_you)
                infoLabel.text = getString(StringResources.full_access_one_day_especially)
                // With close hidden and cancelling off, the purchase and not-now buttons remain as
                // the ways to act.
                binding?.closeButton?.visibility = View.GONE
                isCancelable = false
            }
            purchaseButton.setOnClickListener { v: View ->
                onBuyClick(
                    v
                )
            }
            notNowButton.setOnClickListener { v: View -> onCancelClick(v) }
            privacyButton.paint.isUnderlineText = true
            privacyButton.setOnClickListener { v: View -> onTermsClick(v) }
            termsButton.paint.isUnderlineText = true
            termsButton.setOnClickListener { v: View -> onPrivacyClick(v) }
        }
    }

    private fun onConfirmClick(v: View) {
        if (especiallyForYou) {
            // Stores the flag in prefUtils only in especially-for-you mode, then dismisses and
            // notifies the listener of a confirm.
            prefUtils.setEspeciallyForYou(true)
        }
        dismiss()
        listener?.onConfirm()
    }

    private fun onBuyClick(v: View) {
        // While a trial is active, no purchase starts; the dialog closes and the website-required
        // dialog shows instead.
        if (AppUtils.isTrialActive) {
            dismiss()
            AppUtils.showWebsiteRequiredDialog(v.context)
            return
        }
        // The description, or "Trial dialog" when it is null, is passed as the dialog type; the
        // callback only marks purchaseCompleted.
        val dialogType = description ?: "Trial dialog"
        AppUtils.buyLifetimeSubscription(activity as AppCompatActivity?, dialogType, inAppHelper, apiInterface) {
            purchaseCompleted = true
        }
    }

    private fun onCancelClick(v: View) {
        // Same flag handling as confirm, but the listener receives a cancel.
        if (especiallyForYou) {
            prefUtils.setEspeciallyForYou(true)
        }
        dismiss()
        listener?.onCancel()
    }

    private fun onTermsClick(v: View) {
        AppUtils.openPrivacyPage(v.context)
    }

    private fun onPrivacyClick(view: View) {
        AppUtils.openTermsPage(view.context)
    }
}
