/*
 * Presents an overlay offering two paths: watching a rewarded ad or buying a subscription. Each
 * click handler dismisses the overlay first and then hands off to AdsManager or AppUtils, using
 * the host activity captured beforehand. After a rewarded ad closes, a timer dialog is shown on
 * that activity; when buySubscription invokes its callback, a promo dialog is opened instead.
 */
package com.zenvivex.mirelia.ui.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import app.databinding.WatchAdsOverlayBinding
import app.resources.StyleIds
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class WatchAdsDialog : HiltDialogFragment4() {
    companion object {
        private val TAG: String = WatchAdsDialog::class.java.simpleName
        fun getTag(): String {
            return TAG
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; cleared there so the fragment keeps no
     * reference to a destroyed view.
     */
    private var binding: WatchAdsOverlayBinding? = null
    /**
     * Set by the caller before showing; it is not saved to any bundle, so it is null after the
     * fragment is recreated.
     */
    var adsSource: AdsManager.AdPlacement? = null

    @Inject
    lateinit var adsProvidersManager: AdProviderResolver
    @Inject
    lateinit var inAppHelper: PurchaseManager
    @Inject
    lateinit var trackingUtils: TrackingUtils
    @Inject
    lateinit var prefUtils: PrefUtils
    @Inject
    lateinit var promoManager: PromoManager
    @Inject
    lateinit var adsManager: AdsManager
    @Inject
    lateinit var addFreeTimeButtonCounterHelper: BookCounterStore
    @Inject
    lateinit var apiInterface: ApiInterface

    @Inject
    lateinit var user: User

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run here, before the dialog is created, for the style and no-title flag
        // to apply.
        setStyle(STYLE_NO_TITLE, StyleIds.WatchAdsDialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        binding = WatchAdsOverlayBinding.inflate(inflater, container, false)
        // add clicks
        binding?.watchAdsButton?.setOnClickListener { onShowAdsClicked(it) }
        binding?.buySubsLabel?.setOnClickListener { onRemoveAdsClicked(it) }
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    private fun onShowAdsClicked(view: View) {
        // Taken before dismiss() so the ad callbacks below still hold the activity once this
        // dialog is gone; it is null if the fragment is already detached, and the close callback
        // then does nothing.
        val currentActivity = activity as AppCompatActivity?

        dismiss()

        // Falls back to PLAYER when no placement was given.
        val usedRewardedPlacement =
            if (adsSource != null) adsSource!! else AdsManager.AdPlacement.PLAYER

        // add ads event callback
        adsManager.attachRewarded(usedRewardedPlacement, object : AdsManager.RewardedCallbacks {
            // Always reports not ready.
            override fun isReady(): Boolean {
                return false
            }

            override fun onRewardedClosed() {
                if (currentActivity == null) {
                    return
                }
                // add timer dialog
                val timerDialog = WatchAdsDialogFragment()
                // Receives adsSource as is, which may be null, not the PLAYER fallback used for
                // the ad.
                timerDialog.adsPlacement = adsSource
                // Showing can throw, for example once the activity's state has been saved; the
                // exception is swallowed and no timer dialog appears.
                try {
                    timerDialog.show(
                        currentActivity.supportFragmentManager,
                        WatchAdsDialogFragment.TAG
                    )
                } catch (th: Throwable) {
                    // the timer dialog can't be shown now; ignore
                }
            }
        })

        val savedCount = addFreeTimeButtonCounterHelper.readCounts()
        addFreeTimeButtonCounterHelper.saveCounts(savedCount)
    }

    private fun onRemoveAdsClicked(view: View) {
        // requireActivity throws if the fragment is not attached, unlike the nullable lookup in
        // onShowAdsClicked.
        val currentActivity = requireActivity() as AppCompatActivity

        dismiss()

        AppUtils.buySubscription(
            user,
            currentActivity,
            "Watch ads overlay dialog",
            adsProvidersManager,
            inAppHelper,
            apiInterface
        ) {
            // Runs when buySubscription calls back, opening the promo dialog with the same source
            // label.
            reportPurchaseCancellation("Watch ads overlay dialog", currentActivity)
        }
    }

    private fun reportPurchaseCancellation(source: String, currentActivity: AppCompatActivity) {
        // The promo source gets a suffix, for example "Watch ads overlay dialog (purchase
        // cancellation)".
        AppUtils.showPromoDialog(
            "$source (purchase cancellation)",
            promoManager,
            currentActivity,
            prefUtils
        )
    }
}
