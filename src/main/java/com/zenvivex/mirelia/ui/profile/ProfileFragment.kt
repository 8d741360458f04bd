/*
 * Builds the profile and settings screen: onCreateView inflates the binding, fills each static row
 * from preferences and wires every click or toggle to a private handler. updateViews draws the
 * account and subscription rows from User, PurchaseManager and AdsConfigManager, and
 * updatePromoBanner draws the promo row from PromoManager's cache. Both run at creation, after
 * background refreshes on IO, on every resume, and on each "user.profile_updated" local broadcast
 * received while resumed. Action-sheet callbacks lead either to a QR scan, whose text goes through
 * handleDeepLink to the router, or to the email-code login screen.
 */
package com.zenvivex.mirelia.ui.profile

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.PromoSubscription
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.hide
import com.zenvivex.mirelia.infrastructure.utils.isValidEmail
import com.zenvivex.mirelia.infrastructure.utils.show
import com.zenvivex.mirelia.infrastructure.utils.trimChars
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.ui.MainActivity
import com.zenvivex.mirelia.ui.dialogs.AuthDialog
import com.zenvivex.mirelia.ui.dialogs.EnergySavingDialog
import com.zenvivex.mirelia.ui.feedback.FeedbackActivity
import com.zenvivex.mirelia.ui.reader.ReaderActivity
import common.EventTracker
import app.databinding.ProfileFragmentBinding
import app.resources.ArrayRes
import app.resources.DimenRes
import app.resources.StringResources
import app.resources.TimeUnitStrings
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.journeyapps.barcodescanner.ScanContract
import com.journeyapps.barcodescanner.ScanIntentResult
import com.journeyapps.barcodescanner.ScanOptions

import dagger.hilt.android.AndroidEntryPoint

import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@AndroidEntryPoint
class ProfileFragment : HiltProfileFragmentBaseB(),
    EventTracker,
    ActionSheetFragment.Listener {

    @Inject
    lateinit var inAppHelper: PurchaseManager

    @Inject
    lateinit var prefUtils: PrefUtils

    @Inject
    lateinit var configHelper: AdsConfigManager

    @Inject
    lateinit var user: User

    @Inject
    lateinit var apiInterface: ApiInterface

    @Inject
    lateinit var trackingUtils: TrackingUtils

    @Inject
    lateinit var router: AppNavigator

    @Inject
    lateinit var promoManager: PromoManager

    @Inject
    lateinit var adsProvidersManager: AdProviderResolver

    /**
     * Holds the view binding only between onCreateView and onDestroyView. Coroutines, broadcasts
     * and dialogs that finish later reach views through binding?, so their writes are skipped once
     * the view is gone.
     */
    private var binding: ProfileFragmentBinding? = null

    private val screenName = "Profile"

    /**
     * Every event is logged under the fixed "profile" category, with the caller's minInterval
     * passed straight through to logEventLimited.
     */
    override fun trackScreen(
        eventName: String,
        minInterval: Int
    ) = trackingUtils.logEventLimited(eventName, "profile", minInterval)

    override fun getTitle(): String = getString(
        StringResources.menu_profile
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned root view itself.
        val fragView = ProfileFragmentBinding.inflate(inflater, container, false)
        binding = fragView

        fragView.buySubsButtonLayout.setOnClickListener {
            onAuthorizeClick(it)
        }
        fragView.buyOneDayButtonLayout.setOnClickListener {
            onSubscribeClick(it)
        }
        // The gift row gets a listener and is shown only when the ad provider resolver reports the
        // country "ru". Elsewhere it is hidden and has no listener.
        if (adsProvidersManager.country == "ru") {
            fragView.giftButtonLayout.setOnClickListener {
                onDocumentsClick(it)
            }
            fragView.giftButtonLayout.show()
        } else {
            fragView.giftButtonLayout.hide()
        }

        // The consent button appears only when an activity is attached, that activity reports
        // isConsentRequired, and ads are enabled. With no activity the nullable cast gives null
        // and the button is removed from layout.
        val mainActivity = activity as MainActivity?
        if (mainActivity != null && mainActivity.isConsentRequired && configHelper.adsEnabled) {
            fragView.gdprConsentButton.visibility = View.VISIBLE
            fragView.gdprConsentButton.setOnClickListener {
                onDrawerClick(mainActivity, it)
            }
        } else {
            fragView.gdprConsentButton.visibility = View.GONE
        }

        fragView.loginChallengeButtonLayout.setOnClickListener {
            onPromoCodeClick(it)
        }
        fragView.manageSubsButtonLayout.setOnClickListener {
            onManageSubscriptionClick(it)
        }
        fragView.merchantIdButton.setOnClickListener {
            onCopyMerchantClick(it)
        }
        fragView.resetButton.setOnClickListener {
            onResetClick(it)
        }
        fragView.supportButtonLayout.setOnClickListener {
            onFeedbackClick(it)
        }

        // The stored value is applied before the listener is attached, so filling in the initial
        // state does not write the preference back.
        fragView.freeTimeAnnouncementSwitch.isChecked = prefUtils.isFreeTimeAnnouncementEnabled()
        fragView.freeTimeAnnouncementSwitch.setOnCheckedChangeListener { v, c ->
            onSwitchToggled(v, c)
        }

        // When AppUtils.isSamsung is false the energy-saving row is removed from layout. When it
        // is true, a tap shows the same EnergySavingDialog as the automatic prompt below, tagged
        // with a different source string.
        if (AppUtils.isSamsung) {
            fragView.samsungEnergySavingButton.setOnClickListener {
                onDebugEventClick(it)
            }
        } else {
            fragView.samsungEnergySavingButton.visibility = View.GONE
        }

        // Fills the downloads label before the row becomes clickable. onFolderSelected calls the
        // same method to refresh the label after a choice.
        updateStoragePath()
        fragView.downloadsLayout.setOnClickListener {
            onDownloadFolderClick(it)
        }

        fragView.darkModeSwitch.isChecked = prefUtils.isDarkMode()
        fragView.darkModeSwitch.setOnCheckedChangeListener { v, c ->
            onNightModeToggled(v, c)
        }

        // No initial state is set here. updateViews later assigns isChecked from
        // prefUtils.receivePush, and because this listener is already attached, that assignment
        // calls onMarketingToggled whenever it changes the switch.
        fragView.notificationsSwitch.setOnCheckedChangeListener { v, c ->
            onMarketingToggled(v, c)
        }

        fragView.privacyButton.setOnClickListener {
            onHelpClick(it)
        }
        fragView.termsButton.setOnClickListener {
            onPrivacyClick(it)
        }
        fragView.licensesButton.setOnClickListener {
            onLicensesClick(it)
        }
        fragView.purchasesButton.setOnClickListener {
            onAboutClick(it)
        }

        // The label is the app name plus a fixed version, plus a reader version when
        // ReaderActivity reports a loaded engine, preferring the pair's second element over its
        // first. If second is null and first has version v, the label reads the app name, 13.8.6,
        // then the reader_version text formatted with v in parentheses.
        var appVersion = "${getString(StringResources.app_name)} 13.8.6"
        val engines = ReaderActivity.getLoadedEngines(requireContext())
        listOfNotNull(engines.second, engines.first).firstOrNull()?.let { settings ->
            appVersion += " (${getString(StringResources.reader_version, settings.version)})"
        }
        fragView.appVersionLabel.text = appVersion
        fragView.appVersionLabel.setOnClickListener {
            onRateAppClick(it)
        }

        // The remote subscription check runs on IO and the redraw hops back to Main. The coroutine
        // belongs to the fragment's lifecycleScope, not the view's, so it may finish after the
        // view is destroyed; updateViews then finds a null binding and writes nothing.
        lifecycleScope.launch(Dispatchers.IO) {
            user.updateRemoteSubscriptionStatus("profile_screen")
            withContext(Dispatchers.Main) {
                updateViews()
            }
        }

        // This prompt reappears on each view creation for as long as
        // prefUtils.isDidCheckManufacturer() returns false.
        if (AppUtils.isSamsung && !prefUtils.isDidCheckManufacturer()) {
            EnergySavingDialog.newInstance("Profile screen opened")
                .show(childFragmentManager, EnergySavingDialog.TAG)
        }

        // The banner is first drawn from whatever PromoManager already holds. A refresh runs only
        // when that cache is null or empty and the user is logged in, and the banner is redrawn
        // when it completes.
        updatePromoBanner()
        if (promoManager.subscriptions.isNullOrEmpty() && user.checkIsLoggedIn) {
            lifecycleScope.launch(Dispatchers.IO) {
                promoManager.refreshSubscriptions()
                withContext(Dispatchers.Main) {
                    updatePromoBanner()
                }
            }
        }

        // On API 33 (TIRAMISU) and later the in-app language row is hidden. Below that, the label
        // names the stored language, and any code other than the four listed, including none,
        // shows the system-language text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            fragView.languageLayout.visibility = View.GONE
        } else {
            val currentLanguageName = when (prefUtils.getAppLanguage()) {
                "ru" -> getString(StringResources.russian)
                "en" -> getString(StringResources.english)
                "de" -> getString(StringResources.german)
                "uk" -> getString(StringResources.ukrainian)
                else -> getString(StringResources.system_language)
            }

            fragView.currentLanguageLabel.text = currentLanguageName
            fragView.languageLayout.setOnClickListener {
                onLanguageClick(it)
            }
        }

        return fragView.root
    }

    /**
     * Dropping the binding stops the fragment from holding views after they are destroyed, since
     * the fragment instance can outlive its view in the back stack.
     */
    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * Any "user.profile_updated" local broadcast triggers a full redraw of the account rows and
     * banner.
     */
    private val profileUpdatedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            updateViews()
        }
    }

    /**
     * Unregistering here pairs with the registration in onResume, so the receiver is registered at
     * most once and only while the fragment is resumed.
     */
    override fun onPause() {
        LocalBroadcastManager.getInstance(requireContext())
            .unregisterReceiver(profileUpdatedReceiver)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Redraws on every return to the screen, which covers broadcasts sent while the receiver
        // was unregistered.
        updateViews()

        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            profileUpdatedReceiver,
            IntentFilter("user.profile_updated")
        )

        // The action bar elevation is reapplied on each resume. It is skipped when no activity or
        // support action bar is present.
        val toolbar = (activity as AppCompatActivity?)?.supportActionBar
        toolbar?.elevation =
            resources.getDimensionPixelSize(DimenRes.headerbar_elevation).toFloat()
    }

    /**
     * Needs a context for strings and returns at once without one; each view write is skipped when
     * the binding is null. Both branches below end by redrawing the promo banner.
     */
    private fun updateViews() {
        val ctx = context ?: return

        val email = user.emailAddress
        // With a non-empty email the merchant row shows it, the push switch is enabled and the
        // purchases row is visible. A null or empty email shows the placeholder text, disables the
        // switch and hides the purchases row.
        if (!email.isNullOrEmpty()) {
            binding?.merchantIdButton?.text = ctx.getString(
                StringResources.merchant_id_format, email
            )
            binding?.notificationsSwitch?.isEnabled = true
            binding?.purchasesButton?.visibility = View.VISIBLE
        } else {
            binding?.merchantIdButton?.text = ctx.getString(
                StringResources.missing_merchant_id
            )
            binding?.notificationsSwitch?.isEnabled = false
            binding?.purchasesButton?.visibility = View.GONE
        }

        binding?.notificationsSwitch?.isChecked = prefUtils.receivePush

        val isAnonymous = user.isAnonymous
        val expiry = user.getSubscriptionExpiry()

        // The expiry branch runs only for an anonymous user with a known expiry date. Every other
        // user, including anonymous ones without an expiry, gets the free-access or intro branch
        // below.
        if (isAnonymous && expiry != null) {
            // toDays truncates, so expiry 30 or 47 hours ahead gives days 1 and the tomorrow text
            // with the date. 5 hours ahead gives days 0 and hours 5. 40 minutes ahead gives hours
            // 0 and the within-an-hour text. Three days ahead falls to the dated text.
            val diffMillis = expiry.time - Date().time
            val days = TimeUnit.MILLISECONDS.toDays(diffMillis)
            val statusText = when {
                days == 1L -> {
                    ctx.getString(
                        StringResources.subs_expiration_tomorrow,
                        DateFormat.getDateInstance(DateFormat.MEDIUM).format(expiry)
                    )
                }
                days == 0L -> {
                    val hours = TimeUnit.MILLISECONDS.toHours(diffMillis).toInt()
                    if (hours > 0) {
                        // The hour count both selects the plural form and fills it, so 5 yields
                        // the five-hours wording inside the hours format string.
                        val hoursRes = ctx.resources.getQuantityString(
                            TimeUnitStrings.hours, hours, hours
                        )
                        ctx.getString(StringResources.subs_expiration_hours_format, hoursRes)
                    } else {
                        ctx.getString(StringResources.subs_expiration_in_hour)
                    }
                }
                else -> {
                    ctx.getString(
                        StringResources.subs_expiration_format,
                        DateFormat.getDateInstance(DateFormat.MEDIUM).format(expiry)
                    )
                }
            }

            binding?.subsStatusLabel?.text = statusText

            // With an active subscription the labels point to the website. The buy row stays
            // visible, and for this anonymous user openAuthorization sends it to the web profile
            // page. The store management row is hidden.
            if (user.hasActiveSubscription()) {
                binding?.subsLabel?.text = ctx.getString(
                    StringResources.switch_or_cancel_subscription
                )
                binding?.subsLabelNote?.text = ctx.getString(
                    StringResources.on_website
                )
                binding?.subsLabelNote?.visibility = View.VISIBLE

                binding?.buySubsButtonLayout?.visibility = View.VISIBLE
                binding?.manageSubsButtonLayout?.visibility = View.GONE
            } else {
                binding?.subsLabel?.text = ctx.getString(
                    StringResources.switch_subscription
                )
                binding?.subsLabelNote?.visibility = View.GONE

                // Without an active subscription, both rows are hidden when no store product is
                // recorded or the recorded product is the one-day product. Any other product id
                // shows both, so the manage row can open that product's store page.
                val productId = user.subscriptionInfo?.currentSubscriptionProductId
                if (productId == inAppHelper.oneDaySubscription?.productId || productId == null) {
                    binding?.manageSubsButtonLayout?.visibility = View.GONE
                    binding?.buySubsButtonLayout?.visibility = View.GONE
                } else {
                    binding?.manageSubsButtonLayout?.visibility = View.VISIBLE
                    binding?.buySubsButtonLayout?.visibility = View.VISIBLE
                }
            }
            // In the expiry branch the free-time toggle and the one-day purchase row are always
            // hidden.
            binding?.freeTimeAnnouncementLabel?.visibility = View.GONE
            binding?.freeTimeAnnouncementSwitch?.visibility = View.GONE

            binding?.buyOneDayButtonLayout?.visibility = View.GONE

        } else {

            // The ads flag decides between the free-access status with its announcement toggle and
            // the plain subscription intro without the toggle.
            if (configHelper.adsEnabled) {
                binding?.subsStatusLabel?.text = ctx.getString(
                    StringResources.free_access_active
                )
                binding?.freeTimeAnnouncementLabel?.visibility = View.VISIBLE
                binding?.freeTimeAnnouncementSwitch?.visibility = View.VISIBLE
            } else {
                binding?.subsStatusLabel?.text = ctx.getString(
                    StringResources.subscriptions_intro
                )
                binding?.freeTimeAnnouncementLabel?.visibility = View.GONE
                binding?.freeTimeAnnouncementSwitch?.visibility = View.GONE
            }

            binding?.subsLabel?.text = ctx.getString(StringResources.subscribe)
            binding?.subsLabelNote?.text = ctx.getString(StringResources.subscribe_desc)
            binding?.subsLabelNote?.visibility = View.VISIBLE

            binding?.manageSubsButtonLayout?.visibility = View.GONE

            // The one-day row is offered only when no subscription is active, the country is not
            // "ru" and the one-day product has an id. This path returns early but redraws the
            // banner first, so both exits end the same way.
            if (!user.hasActiveSubscription() && adsProvidersManager.country != "ru" &&
                inAppHelper.oneDaySubscription?.productId != null) {
                binding?.buyOneDayButtonLayout?.visibility = View.VISIBLE
                updatePromoBanner()
                return
            } else {
                binding?.buyOneDayButtonLayout?.visibility = View.GONE
            }
        }
        updatePromoBanner()
    }

    /**
     * Called from onCreateView, updateViews and the promo refresh. It returns early when detached
     * or when the activity is finishing.
     */
    private fun updatePromoBanner() {
        if (context == null || activity?.isFinishing == true) return

        // The banner is hidden and its click target cleared before any check, so every early
        // return below leaves no stale banner or listener from an earlier draw.
        binding?.buyPromoSubsButtonLayout?.visibility = View.GONE
        binding?.buyPromoSubsButtonLayout?.setOnClickListener(null)

        // Only the first cached promo is considered. A missing promo or display config leaves the
        // banner hidden.
        val promo = promoManager.subscriptions?.firstOrNull() ?: return
        val displayConfig = promo.displayConfig ?: return
        val promoPercent = displayConfig.getDiscountPercent()
        val price = displayConfig.promoTermPrice
        var durationText: String
        val durationNoun: String

        // Each period yields a plural duration text and a per-unit noun for the price.
        // THREE_MONTHS counts in months, so termCount 2 gives the months plural for 6 with the
        // three-months noun. Any other period leaves the banner hidden.
        when (displayConfig.getPeriod()) {
            PromoSubscription.DisplayConfig.Period.MONTH -> {
                durationText = resources.getQuantityString(
                    TimeUnitStrings.months,
                    displayConfig.termCount,
                    displayConfig.termCount
                )
                durationNoun = getString(StringResources.month)
            }
            PromoSubscription.DisplayConfig.Period.YEAR -> {
                durationText = resources.getQuantityString(
                    TimeUnitStrings.years,
                    displayConfig.termCount,
                    displayConfig.termCount
                )
                durationNoun = getString(StringResources.year)
            }
            PromoSubscription.DisplayConfig.Period.THREE_MONTHS -> {
                durationText = resources.getQuantityString(
                    TimeUnitStrings.months,
                    displayConfig.termCount * 3,
                    displayConfig.termCount * 3
                )
                durationNoun = getString(StringResources.three_months)
            }
            PromoSubscription.DisplayConfig.Period.WEEK -> {
                durationText = resources.getQuantityString(
                    TimeUnitStrings.weeks,
                    displayConfig.termCount,
                    displayConfig.termCount
                )
                durationNoun = getString(StringResources.week)
            }
            else -> return
        }

        if (displayConfig.termCount == 0) {
            // Special offer case
            durationText = getString(StringResources.special_price)
        }

        binding?.promoDurationLabel?.text = durationText
        // The price goes through toInt() and is followed by the ruble symbol string, a slash and
        // the period noun. A price of 299 with the month period renders as 299, the symbol, then a
        // slash and the month noun.
        binding?.promoPriceLabel?.text = "${price.toInt()}${
            getString(StringResources.ruble_symbol)
        }/$durationNoun"
        binding?.promoDiscountLabel?.text =
            getString(StringResources.sale, promoPercent)
        binding?.buyPromoSubsButtonLayout?.visibility = View.VISIBLE

        // The listener captures this promo, so a tap opens the offer that was drawn even if the
        // cache changes afterwards.
        binding?.buyPromoSubsButtonLayout?.setOnClickListener {
            onPromoClicked(promo, it)
        }
    }

    /**
     * An offer without a target URL does nothing and logs nothing. Otherwise the open is logged
     * with the offer id and screen name before the URL is opened.
     */
    private fun onPromoClicked(promo: PromoSubscription, view: View) {
        val url = promo.targetUrl ?: return
        trackingUtils.logPromo("Open", promo.uniqueOfferId, "Profile")
        AppUtils.openUrl(url, requireContext())
    }

    /**
     * Restricts the scan to QR codes, turns the beep off and locks orientation. qrScannerLauncher
     * delivers the outcome to onQrResult.
     */
    override fun onLogout() {
        val integrator = ScanOptions()
        integrator.setDesiredBarcodeFormats("QR_CODE")
        integrator.setBeepEnabled(false)
        integrator.setPrompt(getString(StringResources.qr_scanner_prompt))
        integrator.setCameraId(0)
        integrator.setOrientationLocked(true)
        integrator.setBarcodeImageEnabled(true)
        qrScannerLauncher.launch(integrator)
    }

    /**
     * Opens the code screen with no email filled in.
     */
    override fun onEdit() {
        navigateToEmailCode(null)
    }

    override fun onDelete() {
        showEmailInputDialog()
    }

    /**
     * Copies the account email as plain text. With no email or no attached activity it returns
     * without a toast.
     */
    private fun copyMerchantId() {
        val email = user.emailAddress ?: return
        val ctx = activity ?: return

        val clipboard = ctx.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText("merchant id", email)
        clipboard.setPrimaryClip(clip)

        Toast.makeText(ctx, StringResources.merchant_id_copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * The sheet is shown in the activity's fragment manager with this fragment set directly as its
     * listener, so its choices come back to onLogout, onEdit and onDelete.
     */
    private fun showPickerDialog() {
        val activity = activity as? AppCompatActivity ?: return
        val dialog = ActionSheetFragment()
        dialog.listener = this
        dialog.show(activity.supportFragmentManager, ActionSheetFragment.TAG)
    }

    private fun onResetClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showResetDialog()
    }

    private fun onFeedbackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        val intent = Intent(requireActivity(), FeedbackActivity::class.java)
        startActivity(intent)
    }

    private fun onSwitchToggled(@Suppress("UNUSED_PARAMETER") switch: CompoundButton, isChecked: Boolean) {
        prefUtils.setFreeTimeAnnouncementEnabled(isChecked)
    }

    private fun onDebugEventClick(@Suppress("UNUSED_PARAMETER") view: View) {
        EnergySavingDialog.newInstance("Profile screen button click")
            .show(childFragmentManager, EnergySavingDialog.TAG)
    }

    /**
     * Each entry is an app-specific directory on one storage volume. Null entries are dropped, and
     * the dialog lists the remaining absolute paths in the same order as dirs.
     */
    private fun onDownloadFolderClick(view: View) {
        val externalDirs = ContextCompat.getExternalFilesDirs(view.context, null)
        val dirs = externalDirs.filterNotNull().map { it.absolutePath }

        val builder = AlertDialog.Builder(view.context)
        builder.setTitle(StringResources.where_to_save_downloads)
            .setItems(dirs.toTypedArray()) { dialog, which -> onFolderSelected(dirs, dialog, which) }
        builder.show()
    }

    /**
     * which indexes the same dirs list the dialog showed, so the stored path matches the tapped
     * entry.
     */
    private fun onFolderSelected(dirs: List<String>, dialog: DialogInterface, which: Int) {
        prefUtils.setDownloadsFolder(dirs[which])
        updateStoragePath()
    }

    /**
     * Turning the switch off returns to following the system theme rather than forcing light mode.
     */
    private fun onNightModeToggled(@Suppress("UNUSED_PARAMETER") switch: CompoundButton, isChecked: Boolean) {
        prefUtils.setDarkMode(isChecked)
        AppCompatDelegate.setDefaultNightMode(
            if (isChecked) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        )
    }

    /**
     * The call runs on IO, and the switch is not redrawn afterwards.
     */
    private fun onMarketingToggled(switch: CompoundButton, isChecked: Boolean) {
        lifecycleScope.launch(Dispatchers.IO) {
            user.setPushNotificationsEnabled(isChecked)
        }
    }

    private fun onHelpClick(view: View) {
        AppUtils.openPrivacyPage(view.context)
    }

    private fun onAuthorizeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openAuthorization()
    }

    private fun onPrivacyClick(view: View) {
        AppUtils.openTermsPage(view.context)
    }

    private fun onLicensesClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openLicenses()
    }

    private fun onAboutClick(@Suppress("UNUSED_PARAMETER") view: View) {
        openAbout()
    }

    private fun onRateAppClick(view: View) {
        AppUtils.openUrl(
            "https://play.google.com/store/apps/details?id=com.zenvivex.freebooks",
            view.context
        )
    }

    /**
     * Item positions are turned into language codes by onLanguageSelected, so the order of
     * ArrayRes.language must match that mapping.
     */
    private fun onLanguageClick(view: View) {
        AlertDialog.Builder(view.context)
            .setTitle(StringResources.app_language)
            .setItems(ArrayRes.language) { dialog, position ->
                onLanguageSelected(dialog, position)
            }
            .show()
    }


    /**
     * Position 3 stores "de" and applies Locale.GERMANY, tag "de-DE". Position 0 or any index
     * above 4 stores null and passes null to forLanguageTags, giving an empty locale list, which
     * returns the app to the system language.
     */
    private fun onLanguageSelected(dialog: DialogInterface, position: Int) {
        // Map pos → "system" | "en" | "ru" | "de" | "uk"
        val lang = when (position) {
            1 -> "en"
            2 -> "ru"
            3 -> "de"
            4 -> "uk"
            else -> null // system
        }
        // The choice is saved before the locale change is applied.
        prefUtils.setAppLanguage(lang)
        val locales = when (lang) {
            "en" -> Locale.ENGLISH
            "ru" -> Locale.forLanguageTag("ru")
            "de" -> Locale.GERMANY
            "uk" -> Locale.forLanguageTag("uk")
            else -> null
        }
        AppCompatDelegate.setApplicationLocales(
            LocaleListCompat.forLanguageTags(locales?.toLanguageTag())
        )
    }

    /**
     * An active subscriber is sent to the home page. Otherwise the lifetime purchase flow starts,
     * which needs an AppCompatActivity and does nothing without one.
     */
    private fun onSubscribeClick(view: View) {
        if (user.hasActiveSubscription()) {
            AppUtils.openHomePage(view.context)
            return
        }

        val activity = activity as AppCompatActivity? ?: return
        AppUtils.buyLifetimeSubscription(
            activity,
            "Profile screen",
            inAppHelper,
            apiInterface,
            null
        )
    }

    private fun onDocumentsClick(view: View) {
        AppUtils.openGiftPage(view.context)
    }

    private fun onDrawerClick(mainActivity: MainActivity, view: View) {
        mainActivity.showConsentForm()
    }

    private fun onPromoCodeClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showPickerDialog()
    }

    /**
     * Active subscribers go to the home page. Others go to the store subscription list, narrowed
     * to the recorded product and this app's package when a product id is known.
     */
    private fun onManageSubscriptionClick(view: View) {
        if (user.hasActiveSubscription()) {
            AppUtils.openHomePage(view.context)
        } else {
            val productId = user.subscriptionInfo?.currentSubscriptionProductId
            if (productId != null) {
                val url =
                    "https://play.google.com/store/account/subscriptions?sku=$productId" +
                            "&package=${view.context.packageName}"
                AppUtils.openUrl(url, view.context)
            } else {
                AppUtils.openUrl(
                    "https://play.google.com/store/account/subscriptions",
                    view.context
                )
            }
        }
    }

    private fun onCopyMerchantClick(@Suppress("UNUSED_PARAMETER") view: View) {
        copyMerchantId()
    }

    private fun openLicenses() {
        val ctx = activity ?: return
        startActivity(
            Intent(ctx, OssLicensesMenuActivity::class.java)
        )
    }

    private fun openAbout() {
        router.navigateTo(PurchasesFragment())
    }

    /**
     * An anonymous user with an active subscription is sent to the web profile page. With no
     * context, the elvis return leaves the whole method before anything opens. Everyone else gets
     * the AuthDialog.
     */
    private fun openAuthorization() {
        if (user.hasActiveSubscription() && user.isAnonymous) {
            AppUtils.openUrl("https://service.example/auth/profile", context ?: return)
        } else {
            AuthDialog.newInstance("Profile screen")
                .show(childFragmentManager, AuthDialog.TAG)
        }
    }

    /**
     * Registered in a property initializer because activity-result launchers must be registered
     * before the fragment is created. Launching it later from onLogout is then allowed.
     */
    private val qrScannerLauncher = registerForActivityResult(ScanContract()) { result ->
        onQrResult(result)
    }

    /**
     * Null contents mean the scan was cancelled or failed, and the failure toast is shown. Text
     * that handleDeepLink accepts produces no toast, and any other text shows the unsupported
     * toast.
     */
    private fun onQrResult(result: ScanIntentResult?) {
        val text = result?.contents
        if (text == null) {
            Toast.makeText(
                context,
                StringResources.failed_to_scan_qr,
                Toast.LENGTH_LONG
            ).show()
            return
        }

        if (handleDeepLink(text)) {
            return
        }

        Toast.makeText(
            context,
            StringResources.qr_unsupported,
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Returns true only for a link whose host is "auth" or "route". A link whose scheme is not the
     * app's is first replaced by its af_dp query parameter, or failing that its deep_link_value
     * parameter, when either is present.
     */
    fun handleDeepLink(text: String?): Boolean {
        if (text == null) return false

        var uri = Uri.parse(text) ?: return false
        if (!router.isAppScheme(uri.scheme, requireContext())) {
            val link = uri.getQueryParameter("af_dp")
                ?: uri.getQueryParameter("deep_link_value")
            if (link != null) {
                uri = Uri.parse(link)
            }
        }
        when (uri.host) {
            "auth", "route" -> {
                val path = uri.schemeSpecificPart
                    .trim { it <= ' ' }
                    .trimChars("/")
                router.handleRoute(path, "qr_scan")
                return true
            }
        }

        return false
    }

    /**
     * Both the sheet's edit choice, with a null email, and a valid email from the dialog end here.
     */
    private fun navigateToEmailCode(email: String?) {
        val fragment = LoginCodeFragment.newInstance(email)
        router.navigateTo(fragment)
    }

    /**
     * Null or invalid input shows a toast and goes no further. The dialog still closes afterwards
     * in onEmailInputConfirmed.
     */
    private fun submitEmail(email: String?) {
        if (email == null || !email.isValidEmail()) {
            Toast.makeText(
                context,
                StringResources.invalid_email_format,
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        navigateToEmailCode(email)
    }

    /**
     * Fallback order: the chosen folder, then the app's primary external files directory, then the
     * internal-storage text.
     */
    private fun updateStoragePath() {
        binding?.downloadsLabelNote?.text =
            prefUtils.getDownloadsFolder()
                ?: context?.getExternalFilesDir(null)?.absolutePath
                ?: getString(StringResources.internal_storage)
    }

    /**
     * Cancel only dismisses. The neutral button resets while keeping authorization and the
     * positive button resets everything, both through resetUserData.
     */
    private fun showResetDialog() {
        val ctx = activity as AppCompatActivity? ?: return

        val dialog = AlertDialog.Builder(ctx)
        dialog.setTitle(StringResources.reset_user_alert_title)
        dialog.setMessage(StringResources.reset_user_alert_message)

        dialog.setNegativeButton(android.R.string.cancel) { d, _ -> onCancelReset(d) }
        dialog.setNeutralButton(StringResources.keep_auth) { _, _ -> onKeepAuthReset() }
        dialog.setPositiveButton(StringResources.reset_all_user_data) { _, _ -> onResetAllConfirmed() }

        val alert = dialog.create()
        alert.show()
    }

    /**
     * Playback is paused by a local broadcast before anything is reset. The back stack is then
     * popped, the user reset with keepAuth and source "manual_reset", the screen redrawn, and
     * store subscriptions restored last, after the reset.
     */
    private fun resetUserData(keepAuth: Boolean) {
        val activity = activity as AppCompatActivity? ?: return

        if (PlayerService.isPlaying) {
            val intent = Intent("player.command")
            intent.putExtra("player.command", "player.force_pause")
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }

        activity.supportFragmentManager.popBackStack()
        user.reset(keepAuth, "manual_reset")
        updateViews()
        inAppHelper.restoreSubscriptions()
    }

    private fun onCancelReset(dialog: DialogInterface) {
        dialog.dismiss()
    }

    private fun onKeepAuthReset() {
        resetUserData(true)
    }

    private fun onResetAllConfirmed() {
        resetUserData(false)
    }

    /**
     * The field sits inside a vertical LinearLayout so that its LinearLayout margins take effect
     * within the dialog.
     */
    private fun showEmailInputDialog() {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(StringResources.send_code_to_email)

        val emailInput = EditText(requireContext()).apply {
            inputType = android.text.InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            hint = getString(StringResources.stub_support_email_input_hint)
            // Add margin
            val params = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val margin = this.resources.getDimensionPixelSize(DimenRes.activity_horizontal_margin)
            params.setMargins(margin, margin, margin, margin)
            layoutParams = params
        }

        val container = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(emailInput)
        }

        builder.setView(container)

        builder.setPositiveButton(StringResources.ok) { dialog, _ ->
            onEmailInputConfirmed(emailInput, dialog)
        }
        builder.setNegativeButton(android.R.string.cancel) { dialog, _ ->
            dialog.cancel()
        }

        builder.show()
    }

    /**
     * The dialog closes whether or not the email passed validation, so an invalid entry must be
     * typed again after reopening the prompt from the sheet.
     */
    private fun onEmailInputConfirmed(emailInput: EditText, dialog: DialogInterface) {
        val email = emailInput.text?.toString()
        submitEmail(email)
        dialog.dismiss()
    }

}
