/*
 * Runs the app's main screen: a bottom navigation bar swaps top-level fragments into one
 * container, and a round player button shows the current book's cover and opens that book.
 * onCreate wires listeners, starts background refreshes, picks the first tab from saved state and
 * connectivity, and handles the launching intent; onResume handles request-code and push extras,
 * push token registration and subscription refresh. Deep links, deferred app links, push routes
 * and cached routes all end in navigateToRoute, which closes a shown player before handing the
 * route to the router. The isResumed and selectedNavItemId fields are shared state read by push
 * handling and back navigation, and ad consent is requested at startup and passed to the ads
 * manager.
 */
package com.zenvivex.mirelia.ui

import com.zenvivex.mirelia.infrastructure.utils.scaleBitmap
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.lifecycleScope
import app.databinding.BaseActivityBinding
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import app.catalog.CatalogTabsFragment
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.zenvivex.mirelia.infrastructure.utils.ProductType
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.shared.ImageType
import com.zenvivex.mirelia.ui.dialogs.AuthDialog
import com.zenvivex.mirelia.ui.dialogs.EnergySavingDialog
import com.zenvivex.mirelia.ui.mybooks.MyBooksFragment
import com.zenvivex.mirelia.ui.player.PlayerFragment
import com.zenvivex.mirelia.ui.profile.ProfileFragment
import com.zenvivex.mirelia.ui.search.SearchFragment
import com.appsflyer.AppsFlyerLib
import com.facebook.appevents.AppEventsLogger
import com.facebook.applinks.AppLinkData
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationBarView
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessaging
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import common.CircleOutlineProvider
import common.EventTracker
import dagger.hilt.android.AndroidEntryPoint
import java.io.BufferedReader
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import network.NetworkHelper
import app.noteworthy.NoteworthyFragment
import playservices.AppStartHelper
import app.resources.AnimRes
import app.resources.BoolRes
import app.resources.DimenRes
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.StringResources
import clock.Clock
import transforms.CircleTransform
import transforms.CropTransform

@AndroidEntryPoint
class MainActivity : MainActivityBase(), AppStartHelper.Callback, NavigationBarView.OnItemSelectedListener {

    /**
     * Assigned in onCreate and cleared in onDestroy; the many non-null assertions below assume
     * they run between those two points.
     */
    private var binding: BaseActivityBinding? = null
    /**
     * Bound to the main looper so the delayed screen tracking posted from fragment transition
     * callbacks runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Assigned by showConsentForm right after load() is called; the loaded callback reads it to
     * show the form.
     */
    private var consentForm: ConsentForm? = null

    /**
     * Set once a non-empty push token has been obtained, so later resumes skip fetching and
     * registering the token again.
     */
    private var pushTokenSent = false
    /**
     * Starts at 0, which matches no menu item, so the first onNavigationItemSelected call in
     * onCreate always reaches the fragment replacement.
     */
    private var selectedNavItemId: Int = 0
    /**
     * True when the launching intent carries an "is_test" extra; it suppresses app event
     * activation in onResume and the deferred app link fetch in onCreate.
     */
    private var isTest: Boolean = false

    /**
     * Set when the Play services error resolution returns, so the check is repeated on resume.
     */
    private var playServicesChecked = false
    // Its own JVM name: Activity has a final isResumed() of its own.
    @get:JvmName("isMainResumed")
    var isResumed = false
        /**
         * True from onCreate, onResume and onResumeFragments; false after onPause and
         * onSaveInstanceState. handleBundleExtras only opens the player from a push while this is
         * true.
         */
        private set

    /**
     * Injected dependencies
     */
    @Inject lateinit var prefUtils: PrefUtils
    @Inject lateinit var purchaseDialogsHelper: PromoPrompter
    @Inject lateinit var booksManager: ProgressSync
    @Inject lateinit var promoManager: PromoManager
    @Inject lateinit var inAppHelper: PurchaseManager
    @Inject lateinit var adsManager: AdsManager
    @Inject lateinit var networkHelper: NetworkHelper
    @Inject lateinit var clock: Clock
    @Inject lateinit var trackingUtils: TrackingUtils
    @Inject lateinit var user: User
    @Inject lateinit var router: AppNavigator
    @Inject lateinit var currentBookHelper: CurrentBookHelper
    @Inject lateinit var downloadedBooksDataSource: LocalBooksDataSource
    @Inject lateinit var favoritesDataSource: FavoritesDataSource
    @Inject lateinit var firebaseHelper: RemoteConfigManager
    @Inject lateinit var apiInterface: ApiInterface

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent email is recorded as an empty string, so the key is always set.
        FirebaseCrashlytics.getInstance().setCustomKey("merchant_id", user.emailAddress ?: "")

        // Remote config is initialized before the layout is inflated and before anything below
        // runs.
        firebaseHelper.initialize(this)
        binding = BaseActivityBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // With no intent the safe call yields null and the flag falls back to false.
        isTest = intent?.hasExtra("is_test") ?: false
        AppUtils.startTime = clock.currentTimeMillis()
        isResumed = true
        // Phones are locked to portrait; only tablets rotate, which is when onConfigurationChanged
        // re-attaches the player fragment.
        if (!resources.getBoolean(BoolRes.is_tablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Registers for start-up callbacks; onPostResume registers again after a Play services
        // error dialog has returned.
        AppStartHelper.register(this, this)
        // These three jobs run independently on the Default dispatcher and are tied to
        // lifecycleScope, so they are cancelled if the activity is destroyed first.
        lifecycleScope.launch(Dispatchers.Default) {
            favoritesDataSource.refresh(ProductType.ANY)
        }
        lifecycleScope.launch(Dispatchers.Default) {
            user.loadProfileSettings()
        }
        lifecycleScope.launch(Dispatchers.Default) {
            val result = apiInterface.getSubscriptions()
            if (result.isSuccess) {
                val subscriptionsResponse = result.getOrNull()

                // The stored subscriptions are replaced only when the response reports success and
                // carries a non-empty list; a failed call, a false flag or an empty list keeps the
                // previous value.
                if (subscriptionsResponse?.success == true && subscriptionsResponse.subscriptions?.isNotEmpty() == true) {
                    inAppHelper.subscriptions = subscriptionsResponse.subscriptions!!
                }
            }
        }
        // Removed again in onDestroy. The listener only reacts to later changes, so the initial
        // warning state is set by hand just below.
        networkHelper.addListener(networkListener)
        if (!networkHelper.isConnected(false)) {
            binding?.noNetworkWarning?.visibility = View.VISIBLE
        }

        binding!!.bottomNavigation.apply {
            setOnItemSelectedListener(this@MainActivity)
        }
        // The menu's player item starts disabled; the floating button beside it is what opens the
        // current book.
        val playerItem = binding?.bottomNavigation?.menu?.findItem(IdRes.nav_player)
        playerItem?.isEnabled = false
        binding?.playerFab?.apply {
            setOnClickListener {
                val bookToPlay = currentBookHelper.getCurrentBook(this@MainActivity)
                if (bookToPlay != null) {
                    // Ebooks open with startAuto true and audiobooks with false, both marked as
                    // coming from the player; any other product type does nothing.
                    when (bookToPlay.productType) {
                        ProductType.EBOOKS -> openBook(bookToPlay, true, true)
                        ProductType.AUDIOBOOKS -> openBook(bookToPlay, false, true)
                        else -> { }
                    }
                } else {
                    Toast.makeText(this@MainActivity, StringResources.current_book_toast, Toast.LENGTH_SHORT).show()
                }
            }
            // Clipping to a circular outline sized by the button diameter keeps the square cover
            // image round.
            clipToOutline = true
            outlineProvider = CircleOutlineProvider.create(resources.getDimensionPixelSize(DimenRes.bottom_nav_player_button_diameter))
        }
        ViewCompat.setElevation(binding!!.bottomNavigation, resources.getDimensionPixelSize(DimenRes.bottom_nav_elevation).toFloat())
        ViewCompat.setElevation(findViewById(IdRes.player_layout), resources.getDimensionPixelSize(DimenRes.player_fragment_elevation).toFloat())

        val navMenu = binding!!.bottomNavigation.menu
        // Offline starts always open My Books and ignore any saved tab. Online starts restore the
        // saved id from onSaveInstanceState, or Noteworthy on a fresh start.
        val selectedItemId = if (networkHelper.isConnected(false)) {
                savedInstanceState?.getInt("selected_item_id", IdRes.nav_noteworthy) ?: IdRes.nav_noteworthy
            } else {
                IdRes.nav_my_books
            }
        val menuItem = navMenu.findItem(selectedItemId)!!
        // The fragment is swapped directly here. If setting selectedItemId calls the listener
        // again, that second call sees the same id with an empty back stack and returns without
        // replacing anything.
        onNavigationItemSelected(menuItem)
        binding!!.bottomNavigation.selectedItemId = menuItem.itemId

        // Runs only on the first launch: pending links are processed, then the tutorial flag and
        // push opt-in are both set so this block never runs again.
        if (!prefUtils.isTutorialShown) {
            handlePendingLinks()
            prefUtils.isTutorialShown = true
            prefUtils.receivePush = true
        }
        supportFragmentManager.addOnBackStackChangedListener(fragmentListener)

        // The false argument limits these callbacks to fragments of this manager, not their child
        // fragments.
        supportFragmentManager.registerFragmentLifecycleCallbacks(object : FragmentManager.FragmentLifecycleCallbacks() {
            override fun onFragmentCreated(fm: FragmentManager, f: Fragment, savedInstanceState: Bundle?) {
                super.onFragmentCreated(fm, f, savedInstanceState)
                // Every fragment creation refreshes the shared last-sync timestamp.
                AppUtils.lastSyncTime = clock.currentTimeMillis()
                val listener = AnimatedFragment.TransitionListener {
                    // Tracking waits 1000 ms after the transition ends and reads the back stack
                    // depth at that moment, not at creation.
                    handler.postDelayed({
                        if (f is EventTracker) {
                            f.trackScreen("screen", fm.backStackEntryCount)
                        } else if (f is PlayerFragment) {
                            f.trackEvent("screen", fm.backStackEntryCount)
                        }
                    }, 1000)
                }
                // Only AnimatedFragment and MenuFragment instances receive the listener, so other
                // fragments are never screen-tracked here.
                if (f is AnimatedFragment) {
                    f.transitionListener = listener
                } else if (f is MenuFragment) {
                    f.transitionListener = listener
                }
            }

            override fun onFragmentDestroyed(fm: FragmentManager, f: Fragment) {
                super.onFragmentDestroyed(fm, f)
                // The up arrow is shown whenever the back stack is non-empty; this is recomputed
                // on destroy and on resume because both can change the depth.
                val b = supportActionBar ?: return
                b.setDisplayHomeAsUpEnabled(fm.backStackEntryCount > 0)
            }

            override fun onFragmentResumed(fm: FragmentManager, f: Fragment) {
                super.onFragmentResumed(fm, f)
                val b = supportActionBar ?: return
                // Resuming the player leaves the action bar untouched; other EventTracker
                // fragments put their title in it.
                if (f is PlayerFragment) return
                if (f is EventTracker) {
                    b.title = f.title
                }
                b.setDisplayHomeAsUpEnabled(fm.backStackEntryCount > 0)
            }
        }, false)

        // Shows the cover of the book last in progress on the player button at start-up.
        val currentBook = currentBookHelper.getCurrentBook(this)
        if (currentBook != null) {
            loadCoverImage(currentBook)
        }
        // The promo dialog is only offered to logged-in users and is shown on the Main dispatcher.
        if (user.checkIsLoggedIn) {
            lifecycleScope.launch(Dispatchers.Main) {
                AppUtils.showPromoDialog("App start", promoManager, this@MainActivity, prefUtils)
            }
        }

        // prefUtils.sdkInt holds the SDK level stored on the previous launch. Example: stored 27
        // and now running 28, so the block runs; with downloads present, a reset notice is shown
        // and the download list is refreshed in the background. The new-encryption flag is set
        // either way.
        if (prefUtils.sdkInt < Build.VERSION_CODES.P && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (downloadedBooksDataSource.getBookCount() > 0) {
                AlertDialog.Builder(this)
                        .setTitle(StringResources.os_updated_downloads_reset)
                        .setMessage(StringResources.os_updated_downloads_reset_details)
                        .setCancelable(true)
                        .setPositiveButton(StringResources.ok, null).show()
                lifecycleScope.launch(Dispatchers.Default) {
                    downloadedBooksDataSource.refresh()
            }
            }
            prefUtils.setNewEncryption(true)
        }
        // With no downloaded books the new-encryption flag is set too, since no existing file
        // depends on the old one.
        if (downloadedBooksDataSource.getBookCount() == 0) {
            prefUtils.setNewEncryption(true)
        }
        // Stored after the comparison above so the next launch compares against this run's SDK
        // level.
        prefUtils.sdkInt = Build.VERSION.SDK_INT
        // The shared retry counter starts again from zero on every creation.
        AppUtils.retryCount = 0
        detectAdBlockHosts()
        checkConsentStatus()
        // The deferred link is fetched only until it has been handled or found absent, and never
        // in test runs.
        if (!prefUtils.isOpenedFbLink && !isTest) {
            fetchDeferredAppLink()
        }
        // Handles the launching intent here; intents delivered later arrive through onNewIntent.
        handleIntent(intent)
        lifecycleScope.launch(Dispatchers.Default) {
            // Progress sync runs last, in the background, after the UI is set up.
            booksManager.syncProgress() }
    }

    /**
     * Pending router fragments are shown only once fragments have resumed, so their transactions
     * are not committed while state is saved.
     */
    override fun onResumeFragments() {
        super.onResumeFragments()
        isResumed = true
        router.showPendingFragment()
    }

    /**
     * Shows the loading indicator used as the player container. Registered in onResume and
     * unregistered in onPause, so broadcasts sent while paused are missed.
     */
    private val tokensLoadingReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getPlayerContainer()?.visibility = View.VISIBLE
        }
    }

    /**
     * Hides the same indicator again once the matching loaded broadcast arrives.
     */
    private val tokensLoadedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            getPlayerContainer()?.visibility = View.GONE
        }
    }

    /**
     * Offline hides nothing but disables the Noteworthy and Catalog items and shows the warning;
     * My Books and Profile stay usable.
     */
    private val networkListener: NetworkHelper.ConnectivityListener = object : NetworkHelper.ConnectivityListener {
        override fun onConnectivityChanged(isConnected: Boolean) {
            binding?.noNetworkWarning?.visibility = if (isConnected) View.GONE else View.VISIBLE
            binding?.bottomNavigation?.menu?.findItem(IdRes.nav_noteworthy)?.isEnabled = isConnected
            binding?.bottomNavigation?.menu?.findItem(IdRes.nav_catalog)?.isEnabled = isConnected
        }
    }

    /**
     * Ads and the network listener are released and the binding is dropped before super, so late
     * callbacks find a null binding.
     */
    override fun onDestroy() {
        adsManager.releaseAds()
        networkHelper.removeListener(networkListener)
        supportFragmentManager.removeOnBackStackChangedListener(fragmentListener)
        binding = null
        super.onDestroy()
    }

    /**
     * A null intent is ignored. Otherwise it replaces the activity's intent so the next onResume
     * reads its requestCode and push extras.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent ?: return
        handleIntent(intent)
        setIntent(intent)
    }

    /**
     * A null result marks the deferred link as handled, so it is never fetched again. An empty
     * route marks nothing and the fetch repeats on the next launch. With the tutorial already
     * shown, navigation is posted to the UI thread; otherwise the route is kept for
     * handlePendingLinks.
     */
    private fun fetchDeferredAppLink() {
        AppLinkData.fetchDeferredAppLinkData(this) { appLinkData: AppLinkData? ->
            if (appLinkData == null) {
                prefUtils.isOpenedFbLink = true
                return@fetchDeferredAppLinkData
            }
            val targetUri = appLinkData.targetUri
            val route = router.getRouteFromUri(targetUri)
            if (route.isNullOrEmpty()) {
                return@fetchDeferredAppLinkData
            }
            if (prefUtils.isTutorialShown) {
                prefUtils.isOpenedFbLink = true
                runOnUiThread {
                    navigateToRoute(route, "fb_deferred_target")
                }
            } else {
                prefUtils.setInMemoryValue(route)
            }
        }
    }

    /**
     * Handles reminder extras, Facebook app links and plain deep links.
     */
    private fun handleIntent(intent: Intent?) {
        intent ?: return
        // A reminder open is logged only when both extras are present; a missing book id is read
        // as -1.
        if (intent.hasExtra("reminder") && intent.hasExtra("book_id")) {
            val bookId = intent.getIntExtra("book_id", -1)
            trackingUtils.logReminderPushOpened(bookId)
        }

        // Fetch the link that triggered the intent
        val link = AppLinkData.createFromAlApplinkData(intent)
        val fbTargetUri = link?.targetUri
        // A Facebook target URI takes precedence: when one is present the intent's plain data URI
        // is not looked at, even if the route turns out empty.
        if (fbTargetUri != null) {
            // First try to process as Facebook app-link
            val route = router.getRouteFromUri(fbTargetUri)
            if (!route.isNullOrEmpty()) {
                navigateToRoute(route, "fb_app_link")
            }
        } else {
            // Otherwise process as a regular link
            val uri = intent.data
            if (uri != null) {
                handleUri(uri, "link_click")
            }
        }
    }

    /**
     * Handles push notification extras: the route, the push id and the book to open in the player.
     * @param extras intent bundle extras passed to MainActivity
     */
    private fun handleBundleExtras(extras: Bundle?) {
        // Push routes are handled first, then an optional book to open in the player; each part is
        // skipped when its extra is missing.
        extras ?: return

        val pushRawRoute = extras.getString("route")
        if (pushRawRoute != null) {
            // The AppsFlyer open event is logged only when the router accepted the route.
            val success = navigateToRoute(pushRawRoute, "notification_click")
            if (success) {
                val eventValues = HashMap<String, Any>()
                eventValues["af_destination_a"] = pushRawRoute
                AppsFlyerLib.getInstance().logEvent(this, "af_opened_from_push_notification", eventValues)
            }
            // The id may arrive as a string or a long. Example: a string "42" gives 42; with no id
            // at all getLong returns 0 and no open is logged.
            val pushId = extras.getString("id")?.toLong() ?: extras.getLong("id")
            if (pushId > 0) {
                trackingUtils.logServerPushOpened(pushId)
            }
            val gcmToken = prefUtils.gcmToken
            // The push is reported to the server only when a push token has been stored.
            if (!gcmToken.isNullOrEmpty()) {
                lifecycleScope.launch(Dispatchers.Default) {
                    apiInterface.trackPush(gcmToken, pushId) }
            }
        }

        val playerString = extras.getString("open_player")
        // open_player carries the book as JSON; it is opened with playAfterLoad true, and only
        // while the activity is resumed.
        val openBook = playerString?.let { Book.fromJson(it) }
        if (openBook != null) {
            if (this.isResumed) {
                openBook(openBook, false, false, true)
            }
        }
    }

    private fun maybeShowStartDialog() {
        // On Samsung devices not yet checked, the dialog shows when listened seconds are in (0,
        // 300]. Example: 120 shows it and sets the flag; 0 or 301 shows nothing and leaves the
        // flag unset, so the check repeats on the next resume.
        if (AppUtils.isSamsung && !prefUtils.isDidCheckManufacturer()) {
            val sec = prefUtils.samsungListenedSeconds
            if (sec > 0 && sec <= TimeUnit.MINUTES.toSeconds(5)) {
                EnergySavingDialog.newInstance("App opened").show(supportFragmentManager, EnergySavingDialog.getTag())
                prefUtils.setDidCheckManufacturer(true)
            }
        }
    }


    /**
     * @return false if Google Play services are unavailable or outdated
     */
    private fun checkPlayServices(): Boolean {
        try {
            val googleApiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
            // The number is the minimum Play services version required. Any result other than
            // SUCCESS returns false, which stops onResume from fetching the push token.
            val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this, 13_000_000)
            if (resultCode != ConnectionResult.SUCCESS) {
                if (googleApiAvailability.isUserResolvableError(resultCode)) {
                    // Request code 9000 comes back through onActivityResult, which only logs the
                    // returned data.
                    val errorDialog = googleApiAvailability.getErrorDialog(this, resultCode, 9000)
                    errorDialog?.show()
                } else {
                    LogUtils.logSevere(this, "Failed to resolve error from Google Play Services (SafetyNet)")
                }
                return false
            }
        } catch (ignored: Exception) {
            return true
        }
        return true
    }

    /**
     * Shows the local tiny cover first as a round drawable, then, when online, replaces it with
     * the remote TinySquare image cropped and circled. The launcher icon is used only when no
     * local cover was shown. Example: a 96x80 local bitmap gets corner radius 40.
     */
    private fun loadCoverImage(currentBook: Book) {
        var placeholder: Drawable? = null
        val coverFile = currentBook.getTinyCoverFile(this, booksManager, prefUtils)
        if (coverFile.exists()) {
            val myBitmap: Bitmap? = BitmapFactory.decodeFile(coverFile.absolutePath)
            if (myBitmap != null) {
                val circularDrawable = RoundedBitmapDrawableFactory.create(resources, myBitmap)

                circularDrawable.isCircular = true
                circularDrawable.cornerRadius = minOf(myBitmap.width, myBitmap.height) / 2.0f
                binding?.playerFab?.setImageDrawable(circularDrawable)
                placeholder = circularDrawable
            }
        }
        // Offline, the local cover stays if it was found; the launcher icon is the fallback
        // otherwise.
        if (!networkHelper.isConnected(false)) {
            if (placeholder == null) {
                binding?.playerFab?.setImageResource(DrawableIds.ic_launcher)
            }
            return
        }
        val coverImages = currentBook.images
        if (coverImages.isNullOrEmpty()) {
            return
        }
        // Without a TinySquare image in the list, the local cover or the icon already set stays in
        // place.
        val coverImage = ImageUtils.findImageByType(coverImages, ImageType.TinySquare) ?: return
        Picasso.get()
                .load(coverImage.url)
                .transform(CropTransform())
                .transform(CircleTransform())
                .into(object : Target {
                    override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                        if (placeholder == null) {
                            binding?.playerFab?.setImageResource(DrawableIds.ic_launcher)
                        }
                    }

                    override fun onPrepareLoad(placeholderDrawable: Drawable?) {

                    }

                    override fun onBitmapLoaded(cover: Bitmap?, from: Picasso.LoadedFrom?) {
                        val fab = binding?.playerFab
                        if (fab != null) {
                            // measuredHeight is 0 before the button is laid out; in that case the
                            // loaded bitmap is dropped and only the no-placeholder fallback
                            // applies.
                            val size = fab.measuredHeight
                            if (size > 0) {
                                val circleCover = cover!!.scaleBitmap(size, size)
                                binding?.playerFab?.setImageBitmap(circleCover)
                                return
                            }
                        }
                        if (placeholder == null) {
                            binding?.playerFab?.setImageResource(DrawableIds.ic_launcher)
                        }
                    }
                })
    }

    /**
     * An AppsFlyer route saved earlier wins: it is followed, cleared so it runs once, and the
     * deferred Facebook link is then left for a later call.
     */
    private fun handlePendingLinks() {
        // Process the route saved from an AppsFlyer link
        val cachedValue = prefUtils.cachedValue
        if (!cachedValue.isNullOrEmpty()) {
            navigateToRoute(cachedValue, "appsflyer_route")
            prefUtils.cachedValue = null
            return
        }

        // Process Facebook deferred link
        if (!prefUtils.isOpenedFbLink) {
            // A route stored in memory by fetchDeferredAppLink is followed once; the opened flag
            // is set before navigating so it is not followed again.
            val inMemoryValue = prefUtils.getInMemoryValue()
            if (!inMemoryValue.isNullOrEmpty()) {
                prefUtils.isOpenedFbLink = true
                navigateToRoute(inMemoryValue, "fb_deferred_link")
            }
        }
    }

    /**
     * Opens the book in the player and updates the player button cover.
     */
    fun openBook(it: Book, startAuto: Boolean, fromPlayer: Boolean, playAfterLoad: Boolean = false) {
        // The router decides whether and how to open the book; the button cover is refreshed
        // whatever the router does.
        router.openBookChecked(it, startAuto, this, fromPlayer, playAfterLoad)
        loadCoverImage(it)
    }

    /**
     * Reads the device hosts file line by line and reports whether any line contains "admob". A
     * missing or unreadable file counts as not found, and the result is logged in every case.
     */
    private fun detectAdBlockHosts() {
        var adBlockFound = false
        try {
            BufferedReader(InputStreamReader(FileInputStream("/etc/hosts"))).use { reader ->
                var line: String?

                while (reader.readLine().also { line = it } != null) {
                    if (line?.contains("admob") == true) {
                        adBlockFound = true
                        break
                    }
                }
            }
        } catch (ignored: IOException) {
        }
        trackingUtils.logAdBlock(adBlockFound)
    }

    fun handleUri(uri: Uri, referrer: String?): Boolean {
        var host: String? = uri.host
        var path: String? = uri.path
        if (getString(StringResources.af_host) == host) {
            if (prefUtils.isOpenedAppsflyerLink) {
                return false
            }
            val deepLink = uri.getQueryParameter("af_dp")
            if (!deepLink.isNullOrEmpty()) {
                val newUri = Uri.parse(deepLink)
                if (newUri != null) {
                    prefUtils.isOpenedAppsflyerLink = true
                    host = newUri.host
                    path = newUri.path
                }
            }
        }
        if (!"auth".equals(host) && !"route".equals(host)) {
            return false
        }
        if (!path.isNullOrEmpty()) {
            // Only one leading slash is removed; an empty path after the host returns false.
            if (path.startsWith("/")) {
                path = path.substring(1)
            }
            val route = if ("auth".equals(host)) "$host/$path" else path
            return navigateToRoute(route, referrer)
        }
        return false
    }

    /**
     * Detaching and attaching the player in one transaction makes it rebuild its views for the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val fm = supportFragmentManager
        val f: Fragment? = fm.findFragmentByTag(PlayerFragment.tag)
        val playerFragment = f as? PlayerFragment
        if (playerFragment != null) {
            // Re-attach the player so it is rebuilt for the new configuration
            fm.beginTransaction().detach(playerFragment).attach(playerFragment).commit()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9000 matches the error dialog from checkPlayServices and 9039 the dialog from
        // onPlayServicesRequest; any other code goes to super.
        if (requestCode == 9000) {
            LogUtils.logInfo(this, "Play services check data (SafetyNet) = $data")
        } else if (requestCode == 9039) {
            // The flag makes onPostResume register with AppStartHelper again.
            playServicesChecked = true
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        val intent = intent
        if (!isTest) {
            AppEventsLogger.activateApp(this.application)
        }
        val requestCode = intent?.getIntExtra("requestCode", -1)
        // Request code 1056 attaches a rewarded ad whose placement ordinal equals adsType; an
        // unknown ordinal attaches nothing. Its extras are removed so a later resume does not
        // repeat it.
        when (requestCode) {
            1056 -> {
                val adsType = intent.getIntExtra("adsType", -1)
                val adPlacement = AdsManager.AdPlacement.values().firstOrNull { it.ordinal == adsType }
                if (adPlacement != null) {
                    adsManager.attachRewarded(adPlacement, null)
                }
                intent.removeExtra("requestCode")
                intent.removeExtra("adsType")
                setIntent(intent)
            }
            1021 -> {
                AppUtils.showBookEndedDialog(this, purchaseDialogsHelper, user, prefUtils)
            }
            else -> if (intent != null && intent.extras != null) {
                handleBundleExtras(intent.extras)
                intent.removeExtra("route")
                intent.removeExtra("open_player")
                setIntent(intent)
            }
        }

        lifecycleScope.launch(Dispatchers.Default) {
            adsManager.cleanOldCacheFiles() }

        if (user.checkIsLoggedIn) {
            trackingUtils.uploadCachedEvents()
        }
        // The token is fetched only while Play services check out and no token has been sent. The
        // "all" topic subscription runs after every successful fetch, even when the token is
        // empty.
        if (checkPlayServices() && !pushTokenSent) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task: Task<String?>? ->
                if (!task!!.isSuccessful) {
                    return@addOnCompleteListener
                }
                val token = task.result
                if (!token.isNullOrEmpty()) {
                    pushTokenSent = true
                    lifecycleScope.launch(Dispatchers.Default) {
                        user.registerFcmDevice(token)
                    }
                }
                FirebaseMessaging.getInstance().subscribeToTopic("all")
            }
        }
        // These registrations pair with the unregistrations in onPause.
        val localBroadcasts = LocalBroadcasts.getInstance(this)
        localBroadcasts.registerReceiver(tokensLoadingReceiver, IntentFilter("playerTokensLoading"))
        localBroadcasts.registerReceiver(tokensLoadedReceiver, IntentFilter("playerTokensLoaded"))
        maybeShowStartDialog()
        if (user.checkIsLoggedIn) {
            val now = clock.currentTimeMillis()
            val subscriptionExpiry = user.getSubscriptionExpiry()
            // Anonymous users skip the remote refresh unless their expiry lies within 5 minutes of
            // now, either side. Example: a null expiry is read as 0, so the gap is huge and the
            // refresh is skipped.
            if (user.isAnonymous && abs(now - (subscriptionExpiry?.time ?: 0)) >= TimeUnit.MINUTES.toMillis(5)) {
                return
            }
            lifecycleScope.launch(Dispatchers.Default) {
                user.updateRemoteSubscriptionStatus("app_resume")
            }
        }
    }

    override fun onPostResume() {
        super.onPostResume()
        // Set only when request 9039 returned; it is cleared on every post-resume so the
        // registration repeats just once.
        if (playServicesChecked) {
            AppStartHelper.register(this, this)
        }
        playServicesChecked = false
        // The player-button interstitial is tried only when a current book exists; the app-screen
        // one is tried on every post-resume.
        if (currentBookHelper.getCurrentBook(this) != null) {
            adsManager.tryShowInterstitial(AdsManager.InterstitialPlacement.PLAYER_FAB, false)
        }
        adsManager.tryShowInterstitial(AdsManager.InterstitialPlacement.APP_SCREEN, false)
    }

    override fun onPause() {
        super.onPause()
        // Cleared so push extras that arrive while paused do not open the player.
        isResumed = false
        val localBroadcasts = LocalBroadcasts.getInstance(this)
        localBroadcasts.unregisterReceiver(tokensLoadingReceiver)
        localBroadcasts.unregisterReceiver(tokensLoadedReceiver)
    }

    /**
     * Closes the player if it is shown and passes the route to the router.
     *
     * @param route - string representing route
     * @param referrer - where the route came from
     */
    fun navigateToRoute(route: String, referrer: String?): Boolean {
        // When the player fragment is found by its tag, one back stack entry is popped before the
        // router handles the route.
        val fm = supportFragmentManager
        val f: Fragment? = fm.findFragmentByTag(PlayerFragment.tag)
        if (f is PlayerFragment) {
            fm.popBackStack()
        }
        return router.handleRoute(route, referrer)
    }

    private fun reportBackStack() {
        // Stores the current back stack depth whenever it changes.
        trackingUtils.launchCount = supportFragmentManager.backStackEntryCount
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Written before super so onCreate can restore the tab; isResumed turns false because
        // fragment transactions are not allowed after state is saved.
        outState.putInt("selected_item_id", binding!!.bottomNavigation.selectedItemId)
        super.onSaveInstanceState(outState)
        isResumed = false
    }

    private fun showConsentDialog() {
        val fm = supportFragmentManager
        // Showing a dialog after state has been saved would fail, so the request is dropped.
        if (fm.isStateSaved) {
            return
        }
        AuthDialog.newInstance("Consent form").show(fm, AuthDialog.tag)
    }

    /**
     * Both the consent SDK and the ads manager are told the user is not under age. When consent is
     * not required, personalized ads are applied; UNKNOWN opens the form. A failed update is
     * ignored and leaves the ads manager without a consent call.
     */
    private fun checkConsentStatus() {
        val consentInformation = ConsentInformation.getInstance(this)
        consentInformation.setTagForUnderAgeOfConsent(false)
        adsManager.setTagForUnderAgeOfConsent(false)
        consentInformation.requestConsentInfoUpdate(arrayOf(getString(StringResources.admob_publisher_id)), object : ConsentInfoUpdateListener {
            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                if (isConsentRequired) {
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED -> adsManager.applyUserConsent(true)
                        ConsentStatus.NON_PERSONALIZED -> adsManager.applyUserConsent(false)
                        ConsentStatus.UNKNOWN -> showConsentForm()
                    }
                } else {
                    adsManager.applyUserConsent(true)
                }
            }

            override fun onFailedToUpdateConsentInfo(errorDescription: String) {
            }
        })
    }

    /**
     * Builds a form that offers personalized, non-personalized and ad-free options, then starts
     * loading it; the form is shown from the loaded callback.
     */
    fun showConsentForm() {
        val privacyUrl: URL
        try {
            privacyUrl = URL("https://app.example/privacy")
        } catch (e: MalformedURLException) {
            throw RuntimeException("Malformed privacy policy URL")
        }
        val form: ConsentForm = ConsentForm.Builder(this, privacyUrl)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormLoaded() {
                        // A form that finishes loading after the activity began finishing is not
                        // shown.
                        if (!isFinishing) {
                            consentForm!!.show()
                        }
                    }

                    override fun onConsentFormOpened() {
                    }

                    override fun onConsentFormClosed(consentStatus: ConsentStatus, userPrefersAdFree: Boolean?) {
                        applyConsentChoice(consentStatus, userPrefersAdFree!!)
                    }

                    override fun onConsentFormError(errorDescription: String?) {
                    }

                    // Personalized and non-personalized choices are forwarded to the ads manager;
                    // any other status is only stored.
                    private fun applyConsentChoice(consentStatus: ConsentStatus, userPrefersAdFree: Boolean) {
                        when (consentStatus) {
                            ConsentStatus.NON_PERSONALIZED -> {
                                adsManager.applyUserConsent(false)
                            }
                            ConsentStatus.PERSONALIZED -> {
                                adsManager.applyUserConsent(true)
                            }
                            else -> {
                            }
                        }

                        // Stored so the next consent update reports the chosen status instead of
                        // UNKNOWN.
                        ConsentInformation.getInstance(this@MainActivity).consentStatus = consentStatus
                        if (userPrefersAdFree) {
                            // Choosing the ad-free option opens the auth dialog, subject to the
                            // state-saved check in showConsentDialog.
                            showConsentDialog()
                        }
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build()
        form.load()
        consentForm = form
    }

    override fun onReady() {}
    /**
     * Only user-resolvable errors get a dialog, using request code 9039 so onActivityResult can
     * trigger a new registration; an IllegalStateException from showing it is swallowed.
     */
    override fun onPlayServicesRequest(errorCode: Int, data: Intent?) {
        val instance = GoogleApiAvailability.getInstance()
        if (instance.isUserResolvableError(errorCode)) {
            try {
                instance.showErrorDialogFragment(this, errorCode, 9039, DialogInterface.OnCancelListener {  })
            } catch (ignored: IllegalStateException) { }
        }
    }

    /**
     * Only EventTracker fragments with a non-empty title change the action bar; anything else
     * leaves it as is.
     */
    fun updateTitle(fragment: Fragment?) {
        if (fragment !is EventTracker) return
        val title = fragment.title
        if (!title.isNullOrEmpty()) {
            supportActionBar?.title = title
        }
    }

    val isConsentRequired: Boolean
        get() = if (user.isAnonymous) false else ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown

    override fun onBackPressed() {
        // While a trial is active, back presses do nothing here.
        if (AppUtils.isTrialActive) {
            return
        }
        val playerContainer = getPlayerContainer()
        // A visible loading indicator is hidden first, and pending interstitial and rewarded ads
        // are cleared, without leaving the screen.
        if (playerContainer != null && playerContainer.visibility == View.VISIBLE) {
            adsManager.clearInterstitials()
            adsManager.clearRewarded()
            getPlayerContainer()?.visibility = View.GONE
            return
        }
        // At the root level, back first returns to the home tab: Noteworthy when online, My Books
        // when offline. Example: offline on Profile, back selects My Books; a second back reaches
        // super and leaves.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (networkHelper.isConnected(false)) {
                if (selectedNavItemId != IdRes.nav_noteworthy) {
                    val item = binding!!.bottomNavigation.menu.findItem(IdRes.nav_noteworthy)!!
                    onNavigationItemSelected(item)
                    binding!!.bottomNavigation.selectedItemId = IdRes.nav_noteworthy
                    return
                }
            } else if (selectedNavItemId != IdRes.nav_my_books) {
                val item = binding!!.bottomNavigation.menu.findItem(IdRes.nav_my_books)!!
                onNavigationItemSelected(item)
                binding!!.bottomNavigation.selectedItemId = IdRes.nav_my_books
                return
            }
        }
        super.onBackPressed()
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // Tabs other than My Books and Profile need a connection; returning false leaves the item
        // unselected.
        if (item.itemId != IdRes.nav_my_books && item.itemId != IdRes.nav_profile) {
            if (!networkHelper.isConnected(true)) return false
        }

        // Reselecting Profile or Player, or any tab with an empty back stack, does nothing.
        // Reselecting another tab with entries pops all of them and keeps its fragment. Example:
        // Catalog with Search pushed, tapping Catalog returns to Catalog.
        if (item.itemId == selectedNavItemId) {
            if (selectedNavItemId == IdRes.nav_profile || selectedNavItemId == IdRes.nav_player) {
                return true
            }
            if (supportFragmentManager.backStackEntryCount == 0) {
                return true
            }
        }
        // Switching tabs clears the whole back stack before replacing the container's fragment.
        supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        if (item.itemId == selectedNavItemId) {
            return true
        }
        // Tab switches use no activity transition and empty fragment animations, so the change is
        // instant.
        overridePendingTransition(0, 0)
        if (item.itemId == IdRes.nav_noteworthy) {
            selectedNavItemId = IdRes.nav_noteworthy
            supportActionBar?.elevation = 0f
            supportFragmentManager.beginTransaction().apply {
                val emptyRes = AnimRes.empty_anim
                setCustomAnimations(emptyRes, emptyRes, emptyRes, emptyRes)
                replace(IdRes.container, NoteworthyFragment())
                commit()
            }
            return true
        } else if (item.itemId == IdRes.nav_catalog) {
            selectedNavItemId = IdRes.nav_catalog
            supportActionBar?.elevation = 0f
            supportFragmentManager.beginTransaction().apply {
                val emptyRes = AnimRes.empty_anim
                setCustomAnimations(emptyRes, emptyRes, emptyRes, emptyRes)
                replace(IdRes.container, CatalogTabsFragment())
                commit()
            }
            return true
        } else if (item.itemId == IdRes.nav_my_books) {
            selectedNavItemId = IdRes.nav_my_books
            supportActionBar?.elevation = 0f
            supportFragmentManager.beginTransaction().apply {
                val emptyRes = AnimRes.empty_anim
                setCustomAnimations(emptyRes, emptyRes, emptyRes, emptyRes)
                replace(IdRes.container, MyBooksFragment())
                commit()
            }
            return true
        } else if (item.itemId == IdRes.nav_profile) {
            selectedNavItemId = IdRes.nav_profile
            // Profile is the only tab that gives the action bar a non-zero elevation.
            supportActionBar?.elevation = resources.getDimensionPixelSize(DimenRes.headerbar_elevation).toFloat()
            supportFragmentManager.beginTransaction().apply {
                val emptyRes = AnimRes.empty_anim
                setCustomAnimations(emptyRes, emptyRes, emptyRes, emptyRes)
                replace(IdRes.container, ProfileFragment())
                commit()
            }
            return true
        } else if (item.itemId == IdRes.nav_player) {
            // The player item opens the current book like the floating button and leaves
            // selectedNavItemId unchanged; with no current book it returns false.
            val book = currentBookHelper.getCurrentBook(this)
            if (book != null) {
                when (book.productType) {
                    ProductType.EBOOKS -> openBook(book, true, true)
                    ProductType.AUDIOBOOKS -> openBook(book, false, true)
                    else -> { }
                }
                return true
            }
        }
        return false
    }

    /**
     * The ads loading indicator serves as the player container toggled by the token broadcasts and
     * back handling.
     */
    fun getPlayerContainer(): View? = binding?.mainAdsLoadingIndicator

    /**
     * Registered in onCreate and removed in onDestroy.
     */
    private val fragmentListener = FragmentManager.OnBackStackChangedListener { reportBackStack() }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // Up pops one entry and then still falls through to super.
        if (id == android.R.id.home) {
            supportFragmentManager.popBackStack()
        }
        if (id == IdRes.action_search) {
            // Offline, the tap is consumed without action. An existing search fragment is popped
            // back to rather than added again, so only one search stays on the stack.
            if (networkHelper.isConnected(true)) {
                val fm = supportFragmentManager
                if (fm.findFragmentByTag(SearchFragment.TAG) == null) {
                    fm.beginTransaction()
                        .replace(IdRes.container, SearchFragment(), SearchFragment.TAG)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .addToBackStack(SearchFragment.TAG).commit()
                } else {
                    fm.popBackStack(SearchFragment.TAG, 0)
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun selectProfileTab() {
        // Switches the fragment directly and then updates the bar's highlighted item to match.
        val bottomNavigationView = binding!!.bottomNavigation
        val menuItem = bottomNavigationView.menu.findItem(IdRes.nav_profile)!!
        onNavigationItemSelected(menuItem)
        bottomNavigationView.selectedItemId = menuItem.itemId
    }

    companion object
}
