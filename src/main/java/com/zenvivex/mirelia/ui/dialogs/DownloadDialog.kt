/*
 * A full-screen prompt shown before a download that offers a subscription or a one-off purchase of
 * the current book. onViewCreated sets the labels from the user's subscription state and the
 * book's product type, then wires every button. updateTexts fills in the price labels from the
 * purchase manager; it runs once at view creation and again whenever a local "skus_loaded"
 * broadcast arrives while the dialog is resumed. A layout listener calls updateLayoutPadding on
 * every layout pass, which pushes the content down when the terms label is showing. All view
 * access goes through the nullable binding, which exists only between onCreateView and
 * onDestroyView.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.databinding.DownloadDialogBinding
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class DownloadDialog : DialogFragmentBase() {
    /**
     * Cleared in onDestroyView so the fragment does not keep views after they are destroyed; reads
     * after that yield null and do nothing.
     */
    private var binding: DownloadDialogBinding? = null

    @Inject
    lateinit var adsProvidersManager: AdProviderResolver

    @Inject
    lateinit var apiInterface: ApiInterface

    private val tag = DownloadDialog::class.java.simpleName

    /**
     * Refreshes the price labels when product details finish loading after the dialog is already
     * open.
     */
    private val receiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                updateTexts()
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DownloadDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onPause() {
        super.onPause()
        // context can be null here, so unregistering is skipped in that case; this pairs with the
        // registration in onResume.
        context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
    }

    override fun onResume() {
        super.onResume()
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                receiver,
                IntentFilter("skus_loaded")
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Closing calls onConfirm, not onCancel, so the listener treats the close button as going
        // ahead.
        binding?.closeButton?.setOnClickListener {
            dismiss()
            listener?.onConfirm()
        }

        // The label shows "subscribe" when the trial was already used or a subscription is active.
        // A null subscriptionInfo with no active subscription shows the 7-day trial text.
        binding?.buyLabel?.text =
            if (user.subscriptionInfo?.trialUsed == true || user.hasActiveSubscription()) {
                getString(StringResources.subscribe)
            } else {
                getString(StringResources.try_7_days_free)
            }

        // Only EBOOKS gets the ebook texts; every other type, including a null book, gets the
        // audiobook texts.
        when (book?.productType) {
            ProductType.EBOOKS -> {
                binding?.introLabel?.text = getString(StringResources.download_ebook_dialog_header)
                binding?.buySecondaryLabel?.text =
                    getString(StringResources.read_download_anytime)
            }

            else -> {
                binding?.introLabel?.text =
                    getString(StringResources.download_audiobook_dialog_header)
                binding?.buySecondaryLabel?.text =
                    getString(StringResources.listen_download_anytime)
            }
        }

        binding?.subscribeButton?.setOnClickListener {
            val source = description ?: "Download dialog"

            // A null activity makes the click do nothing.
            val activity = activity as AppCompatActivity? ?: return@setOnClickListener
            AppUtils.buySubscription(
                user,
                activity,
                source,
                adsProvidersManager,
                inAppHelper,
                apiInterface
            ) {
                purchaseCompleted = true
            }
        }

        // The buy-book click is wired only when a book is set.
        book?.let { book ->
            binding?.buyBookButton?.setOnClickListener {
                val activity = activity as AppCompatActivity? ?: return@setOnClickListener

                // The manager is captured before dismiss so the success callback can still show a
                // new dialog after this one is gone.
                val manager = parentFragmentManager
                dismiss()
                val sku = inAppHelper.getSkuForBook(book)
                inAppHelper.launchPurchaseFlow(
                    sku,
                    "inapp",
                    activity,
                    "Download dialog"
                ) {
                    purchaseCompleted = true
                    // After a successful purchase, a fresh dialog is shown with the saved manager.
                    showDialog(manager)
                }
            }
        }

        binding?.notNowButton?.setOnClickListener {
            dismiss()
            listener?.onCancel()
        }

        binding?.privacyButton?.paint?.isUnderlineText = true
        binding?.privacyButton?.setOnClickListener { view1 ->
            AppUtils.openPrivacyPage(view1.context)
        }
        binding?.termsButton?.paint?.isUnderlineText = true
        binding?.termsButton?.setOnClickListener { view1 ->
            AppUtils.openTermsPage(view1.context)
        }

        // listen for layout changes to adjust padding when needed
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateLayoutPadding()
        }

        // Covers prices already loaded before onResume registers the receiver.
        updateTexts()
    }

    /**
     * When the terms label is visible, the stub is hidden and the top padding is set to fill the
     * space above the content, leaving 32dp. Example: scroll height 1200, terms button y 900 and
     * height 60 (bottom 960), current top padding 100, so 860 is needed; at 64px for 32dp, the
     * padding becomes 1200 - 860 - 64 = 276. Negative results become 0. Otherwise the stub is
     * shown again and the top padding is reset to 0.
     */
    private fun updateLayoutPadding() {
        if (binding?.termsLabel?.visibility == View.VISIBLE) {
            // terms label is visible, adjust top padding

            // first, hide the stub
            binding?.stubStretch?.visibility = View.GONE

            val scrollViewHeight = binding?.scrollView?.height!!
            val termsButtonBottom = binding?.termsButton?.y!! + binding?.termsButton?.height!!
            val containerTopPadding = binding?.scrollContentContainer?.paddingTop!!
            val containerTotalNeededHeight = termsButtonBottom - containerTopPadding

            // set min available padding to 32dp
            // top padding = scrollViewHeight - containerNeededHeight - minPadding
            val topPadding =
                scrollViewHeight - containerTotalNeededHeight - AppUtils.dpToPixels(32f, requireContext())
            binding?.scrollContentContainer?.setPadding(
                binding?.scrollContentContainer?.paddingStart ?: 0,
                topPadding.toInt().coerceAtLeast(0),
                binding?.scrollContentContainer?.paddingEnd ?: 0,
                binding?.scrollContentContainer?.paddingBottom ?: 0
            )
        } else {
            // restore stub
            binding?.stubStretch?.visibility = View.VISIBLE
            // reset top padding
            binding?.scrollContentContainer?.setPadding(
                binding?.scrollContentContainer?.paddingStart ?: 0,
                0,
                binding?.scrollContentContainer?.paddingEnd ?: 0,
                binding?.scrollContentContainer?.paddingBottom ?: 0
            )
        }
    }

    private fun updateTexts() {
        // Subscribers skip the price updates entirely, so the terms label and buy-book button keep
        // their current visibility.
        if (user.hasActiveSubscription()) {
            return
        }

        // The terms label is shown only when the active subscription exists and its "subs" price
        // resolves; in every other case it is hidden.
        val subscription = inAppHelper.activeSubscription
        var wasPriceSet = false

        if (subscription != null) {
            val price = inAppHelper.getFormattedPriceForSku(
                subscription.productId,
                "subs"
            )
            if (price != null) {
                binding?.termsLabel?.text = getString(StringResources.terms_desc_short, price)
                binding?.termsLabel?.visibility = View.VISIBLE
                wasPriceSet = true
            }
        }

        if (!wasPriceSet) {
            binding?.termsLabel?.visibility = View.GONE
        }

        var wasPurchasePriceSet = false

        // The buy-book button is shown only for a non-null book with a non-empty price; a null
        // book, a null price or "" hides it.
        val purchasePrice =
            book?.let { inAppHelper.getPriceForBook(it) }
        if (purchasePrice != null && purchasePrice.isNotEmpty()) {
            binding?.bookPriceLabel?.text = purchasePrice
            binding?.buyBookButton?.visibility = View.VISIBLE
            wasPurchasePriceSet = true
        }
        if (!wasPurchasePriceSet) {
            binding?.buyBookButton?.visibility = View.GONE
        }
    }

    /**
     * Returns the class's simple name, "DownloadDialog".
     */
    override fun getDialogTag(): String {
        return tag
    }
}
