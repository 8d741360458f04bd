/*
 * Shows a subscription or free-trial offer as a dialog and adapts its text, buttons and layout to
 * the current user and to `anonymousTrial`. `onCreateView` inflates the binding, and
 * `onViewCreated` sets the purchase label, wires every button, shows the price terms when a price
 * is known, and registers a one-shot pre-draw listener. That listener runs once layout has
 * measured the views. It either pushes the content down so the terms button ends 32dp above the
 * bottom of the scroll view, or shows the stretch stub instead. The binding exists only between
 * `onCreateView` and `onDestroyView`, so each use of it is null-guarded.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import app.databinding.TrialDialogBinding
import app.resources.DrawableIds
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class TrialDialogFragment : HiltChildDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; the pre-draw listener reads it and
     * does nothing if it is null.
     */
    private var binding: TrialDialogBinding? = null

    /**
     * Read only in onViewCreated, so it must be set before the view is created. When true, the
     * not-now button is hidden and the intro text and background are swapped.
     */
    var anonymousTrial: Boolean = false

    @Inject lateinit var adsProvidersManager: AdProviderResolver

    override fun getDialogTag(): String = TAG

    @Inject
    lateinit var apiInterface: ApiInterface

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        binding = TrialDialogBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Swallows IllegalStateException from dismiss() so the click handlers still go on to notify
     * the listener.
     */
    private fun dismissSafely() {
        try {
            dismiss()
        } catch (e: IllegalStateException) {
            // Dismissal failures are ignored
        }
    }

    /**
     * Wired to the close button: it dismisses first and then reports onConfirm, not onCancel.
     */
    private fun onPrimaryButtonClick(view: View) {
        dismissSafely()
        listener?.onConfirm()
    }

    /**
     * Uses the description as the purchase source and falls back to "Trial dialog" when it is
     * null; the completion callback sets purchaseCompleted.
     */
    private fun onSubscribeClick(view: View) {
        val source = description ?: "Trial dialog"

        AppUtils.buySubscription(
            user,
            activity as AppCompatActivity?,
            source,
            adsProvidersManager,
            inAppHelper,
            apiInterface,
        ) { onPurchaseFinished() }
    }

    private fun onPurchaseFinished() {
        purchaseCompleted = true
    }

    /**
     * Reports onCancel; it is never wired when anonymousTrial is true, because the button is
     * hidden then.
     */
    private fun onSecondaryButtonClick(view: View) {
        dismissSafely()
        listener?.onCancel()
    }

    private fun openPrivacyPolicy(view: View) {
        AppUtils.openPrivacyPage(view.context)
    }

    private fun openTermsOfService(view: View) {
        AppUtils.openTermsPage(view.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.closeButton?.setOnClickListener { onPrimaryButtonClick(it) }

        // A null subscriptionInfo fails the == true check, so a signed-in user with no
        // subscription info sees the free-trial text.
        if (user.subscriptionInfo?.trialUsed == true || user.isAnonymous) {
            binding?.buyLabel?.text = getString(StringResources.subscribe)
        } else {
            binding?.buyLabel?.text = getString(StringResources.try_7_days_free)
        }

        binding?.purchaseButton?.setOnClickListener { onSubscribeClick(it) }

        if (anonymousTrial) {
            binding?.notNowButton?.visibility = View.GONE
        } else {
            binding?.notNowButton?.setOnClickListener { onSecondaryButtonClick(it) }
        }

        if (anonymousTrial) {
            binding?.introLabel?.text = getString(StringResources.trial_dialog_anon_title)
            binding?.backgroundView?.setImageResource(DrawableIds.anon_trial_dialog_background)
        }

        binding?.privacyButton?.paint?.isUnderlineText = true
        binding?.privacyButton?.setOnClickListener { openPrivacyPolicy(it) }
        binding?.termsButton?.paint?.isUnderlineText = true
        binding?.termsButton?.setOnClickListener { openTermsOfService(it) }

        // The terms label is filled and shown only for a non-anonymous user with a current
        // subscription whose "subs" price is known; otherwise it keeps its inflated visibility.
        if (!user.isAnonymous) {
            val subscription = inAppHelper.currentSubscription

            subscription?.let {
                val productPrice = inAppHelper.getProductPrice(subscription.productId, "subs")

                productPrice?.let {
                    binding?.termsLabel?.text = getString(StringResources.terms_desc_short, productPrice)
                    binding?.termsLabel?.visibility = View.VISIBLE
                }
            }
        }

        // Registered here so that the heights read in onPreDraw are already measured.
        view.viewTreeObserver.addOnPreDrawListener(TrialDialogPreDrawListener(view, this))
    }

    /**
     * Removes itself on its first call, so the layout adjustment runs once per view creation; it
     * returns true so the frame is still drawn.
     */
    class TrialDialogPreDrawListener(
        private val view: View,
        private val fragment: TrialDialogFragment,
    ) : ViewTreeObserver.OnPreDrawListener {

        override fun onPreDraw(): Boolean {
            // Removing a listener from an observer that is no longer alive throws, hence the
            // check.
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnPreDrawListener(this)
            }

            val binding = fragment.binding

            if (binding != null) {
                // Example: scrollView height 1200px, termsButton y 900 and height 60, paddingTop 0
                // gives content 960 and free space 240. With 32dp = 64px, the top padding becomes
                // 176.
                if (binding.termsLabel.visibility == View.VISIBLE) {
                    binding.stubStretch.visibility = View.GONE

                    val layoutHeight = binding.scrollView.height
                    val contentHeight = (
                        binding.termsButton.y + binding.termsButton.height -
                            binding.scrollContentContainer.paddingTop
                    )

                    val freeSpaceHeight = layoutHeight - contentHeight

                    val targetDiff = AppUtils.dpToPixels(32f, fragment.requireContext())
                    val paddingSize = freeSpaceHeight - targetDiff

                    // coerceAtLeast(0) keeps the padding at zero when the content is taller than
                    // the space left for it.
                    binding.scrollContentContainer.setPadding(
                        binding.scrollContentContainer.paddingStart,
                        paddingSize.toInt().coerceAtLeast(0),
                        binding.scrollContentContainer.paddingEnd,
                        binding.scrollContentContainer.paddingBottom,
                    )
                } else {
                    // With no terms label, the stretch stub takes the spacing role and any padding
                    // from an earlier pass is reset.
                    binding.stubStretch.visibility = View.VISIBLE
                    binding.scrollContentContainer.setPadding(
                        binding.scrollContentContainer.paddingStart,
                        0,
                        binding.scrollContentContainer.paddingEnd,
                        binding.scrollContentContainer.paddingBottom,
                    )
                }
            }

            return true
        }
    }

    companion object {
        /**
         * Returned by getDialogTag.
         */
        private val TAG = TrialDialogFragment::class.java.simpleName
    }
}
