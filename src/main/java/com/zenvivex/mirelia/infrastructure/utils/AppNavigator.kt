/*
 * Turns navigation requests, deep links and route strings into fragment transactions on the main
 * activity, or into external activities. Most open methods check connectivity, build a fragment
 * and hand it to navigateTo. navigateTo shows the fragment at once when the activity is resumed;
 * otherwise it parks it in pendingFragment until showPendingFragment is called.
 * handleRouteWithFallback splits a route string into type, id and optional fallback URL, then
 * dispatches to the matching open method. Opening a book can be gated by an interstitial ad, and
 * the book itself opens only once the ad callback reports a result.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.FrameLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.book.BookDetailsFragment
import app.catalog.GenreFragment
import app.collection.ui.CollectionFragment
import app.collection.ui.CollectionsFragment
import app.resources.AnimRes
import app.resources.IdRes
import app.resources.StringResources
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Collection
import com.zenvivex.mirelia.infrastructure.models.Genre
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.player.PlayerService
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.ui.MainActivity
import com.zenvivex.mirelia.ui.author.books.AuthorBooksFragment
import com.zenvivex.mirelia.ui.author.info.AuthorInfoFragment
import com.zenvivex.mirelia.ui.mybooks.FavoritesFragment as MyBooksListFragment
import com.zenvivex.mirelia.ui.mybooks.RecommendationsFragment
import com.zenvivex.mirelia.ui.player.PlayerFragment
import com.zenvivex.mirelia.ui.reader.ReaderActivity
import network.NetworkHelper
import clock.Clock
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class AppNavigator(
    private val clock: Clock,
    private val networkHelper: NetworkHelper,
    private val configHelper: AdsConfigManager,
    private val prefUtils: PrefUtils,
    private val user: User,
    private val adsManager: AdsManager,
    private val booksManager: ProgressSync,
    private val currentBookHelper: CurrentBookHelper,
) {
    /**
     * Main-thread scope with its own Job; in this class it only launches the site-user request for
     * "siteToken" routes.
     */
    private val scope = CoroutineScope(Job() + Dispatchers.Main)
    /**
     * Holds at most one fragment, so if navigateTo is called several times while the activity is
     * not resumed, only the last request survives.
     */
    private var pendingFragment: Fragment? = null

    /**
     * Resolved on every access from the application holder; it is null when the holder has no
     * activity or a different activity type, which makes callers return early.
     */
    private val mainActivity: MainActivity?
        get() = MireliaApplication.holder.mainActivity as? MainActivity

    /**
     * The player is added on top of player_layout under its tag, so the screen below stays; other
     * fragments replace the container's contents. Both go on the back stack so Back reverses them.
     * A second player is ignored while a tagged one already exists, and nothing happens without an
     * activity or with a destroyed manager.
     */
    private fun showFragment(fragment: Fragment) {
        val parent = mainActivity ?: return
        val fragmentManager = parent.supportFragmentManager
        if (fragmentManager.isDestroyed) return
        val isPlayer = fragment is PlayerFragment
        if (isPlayer && fragmentManager.findFragmentByTag(PlayerFragment.tag) != null) return
        val transaction = fragmentManager.beginTransaction()
        if (isPlayer) {
            transaction.setCustomAnimations(
                AnimRes.slide_in_bottom, AnimRes.slide_out_bottom,
                AnimRes.slide_in_bottom, AnimRes.slide_out_bottom
            )
            transaction.add(IdRes.player_layout, fragment, PlayerFragment.tag)
        } else {
            transaction.setCustomAnimations(
                AnimRes.enter_from_right, AnimRes.exit_to_left,
                AnimRes.enter_from_left, AnimRes.exit_to_right
            )
            transaction.replace(IdRes.container, fragment)
        }
        transaction.addToBackStack(null)
        transaction.commit()
    }

    private fun openBook(book: Book, autoPlay: Boolean, activity: MainActivity) {
        // Goes on if the book is playable locally or the network is available; otherwise it
        // returns silently.
        if (!AppUtils.isBookPlayable(book, activity, booksManager, user, prefUtils) && !networkHelper.isNetworkAvailable(true)) return
        // Counted before the type branch, so an ebook that fails the reader condition below still
        // increments the session count.
        adsManager.sessionCount++
        when (book.productType) {
            ProductType.AUDIOBOOKS -> {
                navigateTo(PlayerFragment.newInstance(book, autoPlay))
            }
            ProductType.EBOOKS -> {
                // The reader starts only when ads are enabled in config, the user is anonymous or
                // the book is purchased; otherwise nothing opens. The book travels as JSON under
                // the "book" extra.
                if (configHelper.adsEnabled || user.isAnonymous || book.isPurchased) {
                    val i = Intent(activity, ReaderActivity::class.java)
                    i.putExtra("book", book.toJson())
                    activity.startActivity(i)
                }
            }
            else -> throw IllegalArgumentException("Unsupported product type: " + book.productType)
        }
    }

    private fun openBookInfo(book: Book) {
        adsManager.sessionCount++
        navigateTo(BookDetailsFragment.FACTORY.newInstance(book))
    }

    /**
     * Clears the slot after showing it, so a parked fragment is shown at most once; does nothing
     * when nothing is pending.
     */
    @Synchronized
    fun showPendingFragment() {
        pendingFragment?.let { showFragment(it) }
        pendingFragment = null
    }

    /**
     * Only the "route" host yields a value; for example "<scheme>://route/book/12" gives the path
     * "/book/12" passed through trimChars("/"). Other hosts give null.
     */
    fun getRouteFromUri(uri: Uri?): String? {
        if (uri == null) return null
        return if ("route" == uri.host) {
            uri.path?.let { it.trimChars("/") }
        } else null
    }

    fun isAppScheme(scheme: String?, context: Context): Boolean {
        // A null or empty scheme returns false before the resource string is read.
        return !TextUtils.isEmpty(scheme) && context.getString(StringResources.app_scheme) == scheme
    }

    fun openAuthorBooks(author: Author, productType: ProductType) {
        navigateTo(AuthorBooksFragment(author, productType))
    }

    fun openBookChecked(book: Book, autoPlay: Boolean, activity: MainActivity, firstPlay: Boolean, testMode: Boolean) {
        if (!AppUtils.isBookPlayable(book, activity, booksManager, user, prefUtils) && !networkHelper.isNetworkAvailable(true)) return
        // The ad is skipped in test mode, for purchased books, for anonymous users, when this same
        // book is already playing, or when either the config switch or the manager switch is off.
        val needsAdvertisement = !testMode && !book.isPurchased && !user.isAnonymous &&
                !(PlayerService.isPlaying && book == currentBookHelper.getCurrentBook(activity)) &&
                configHelper.adsEnabled && adsManager.isAdsEnabled
        val indicatorView = activity.findViewById<FrameLayout>(IdRes.main_ads_loading_indicator)
        if (needsAdvertisement) {
            // Any current playback is paused through a local "player.command" broadcast before the
            // ad is requested.
            if (PlayerService.isPlaying) {
                val pauseIntent = Intent("player.command")
                pauseIntent.putExtra("player.command", "player.force_pause")
                LocalBroadcastManager.getInstance(activity).sendBroadcast(pauseIntent)
            }
            indicatorView.show()
            adsManager.showInterstitial(object : AdsManager.InterstitialCallbacks {
                // Makes the result handler run once, so the book opens a single time even if
                // onInterstitialResult fires more than once.
                private val handled = AtomicBoolean()

                override val isReady: Boolean
                    get() = true

                override fun onInterstitialShown() {
                    indicatorView.hide()
                }

                override val isFabPlacement: Boolean
                    get() = true

                override fun onInterstitialResult(shown: Boolean) {
                    if (!handled.compareAndSet(false, true)) return
                    indicatorView.hide()
                    if (shown) {
                        // The last check time is recorded only when an ad was actually shown; a
                        // failed ad still opens the book.
                        adsManager.setLastCheckTime(clock.currentTimeMillis())
                    }
                    openBook(book, autoPlay, activity)
                }
            })
        } else {
            indicatorView.hide()
            openBook(book, autoPlay, activity)
        }
    }

    fun openMyBooksList(productType: ProductType) {
        navigateTo(MyBooksListFragment(productType))
    }

    fun navigateTo(fragment: Fragment) {
        // Committing a transaction while the activity is not resumed risks a state-loss failure,
        // so the fragment is deferred to showPendingFragment instead.
        if (mainActivity?.isResumed == true) showFragment(fragment)
        else pendingFragment = fragment
    }

    fun openMyBooksTab(type: ProductType) {
        navigateTo(RecommendationsFragment(type))
    }

    fun handleDeepLink(link: String?, context: Context?): Boolean {
        if (link == null) return false
        if (context == null) return false

        val uri = Uri.parse(link)
        val scheme = uri.scheme
        if (scheme != context.getString(StringResources.app_scheme)) return false
        // For a hierarchical URI the scheme-specific part keeps its leading slashes, e.g.
        // "<scheme>://route/book/5" gives "//route/book/5", which is trimmed to "route/book/5";
        // handleRouteWithFallback later drops the "route" prefix.
        val route = when (uri.host) {
            "route", "auth" -> uri.schemeSpecificPart.trim('/')
            else -> null
        }
        if (route == null) return false

        // Until the tutorial has been shown, the route is cached in prefUtils instead of
        // navigated; the link counts as handled either way.
        if (prefUtils.isTutorialShown) {
            mainActivity?.navigateToRoute(route, "deeplink")
        } else prefUtils.cachedValue = route
        return true
    }

    fun openBookList(id: Int, productType: ProductType): Boolean {
        if (!networkHelper.isNetworkAvailable(true)) return false
        navigateTo(CollectionsFragment.newInstance(id, productType))
        return true
    }

    fun openAuthorInfo(author: Author): Boolean {
        if (!networkHelper.isNetworkAvailable(true)) return false
        navigateTo(AuthorInfoFragment.newInstance(author))
        return true
    }

    fun openPlayerForBook(book: Book): Boolean {
        val activity = mainActivity ?: return false
        if (!AppUtils.isBookPlayable(book, activity, booksManager, user, prefUtils) && !networkHelper.isNetworkAvailable(true)) return false

        val fragments = activity.supportFragmentManager.fragments
        // The check relies on the player being the last fragment in the manager's list and book
        // details sitting just below it.
        if (fragments.lastOrNull() is PlayerFragment) {
            val detailsFragment = if (fragments.size > 1) fragments[fragments.size - 2] else null
            // The player is covering details for this same book, so popping the player reveals
            // them and nothing new is opened.
            if (detailsFragment is BookDetailsFragment && detailsFragment.book == book) {
                activity.supportFragmentManager.let {
                    if (!it.isStateSaved) it.popBackStack()
                }
                return true
            } else {
                // For a different book, a one-shot listener removes itself and opens the details
                // once the pop completes. If the state is already saved, neither the listener nor
                // the pop happens, yet the method still returns true.
                if (!activity.supportFragmentManager.isStateSaved) activity.supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                    override fun onBackStackChanged() {
                        activity.supportFragmentManager.removeOnBackStackChangedListener(this)
                        openBookInfo(book)
                    }
                })
                activity.supportFragmentManager.let {
                    if (!it.isStateSaved) it.popBackStack()
                }
                return true
            }
        }
        // Without a player on top, details open directly through navigateTo.
        openBookInfo(book)
        return true
    }

    fun openCollection(collection: Collection): Boolean {
        if (!networkHelper.isNetworkAvailable(true)) return false
        navigateTo(CollectionFragment.newInstance(collection))
        return true
    }

    fun openGenre(genre: Genre, productType: ProductType): Boolean {
        if (!networkHelper.isNetworkAvailable(true)) return false
        navigateTo(GenreFragment.newInstance(genre, productType))
        return true
    }

    fun handleRoute(route: String, name: String?): Boolean {
        return handleRouteWithFallback(route, null, name)
    }

    fun handleRouteWithFallback(route: String, fallbackUrl: String?, name: String?): Boolean {
        // Web links go to any external activity that resolves ACTION_VIEW; no resolver or any
        // exception gives false.
        if (route.startsWith("http")) {
            return try {
                val context = mainActivity ?: return false
                val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(route))
                if (urlIntent.resolveActivity(context.packageManager) != null) {
                    context.startActivity(urlIntent)
                    return true
                }
                false
            } catch (_: Exception) {
                false
            }
        }

        // "author/7" gives type "author" and id "7", with fbUrl taken from fallbackUrl;
        // "book/42/x" gives fbUrl "x". Fewer than two parts, or a blank type or id, returns false.
        val items = route.split("/").toMutableList()
        if (items.size <= 1) return false

        var type = items[0].trim { it <= ' ' }
        var id = items[1].trim { it <= ' ' }
        if (type.isEmpty() || id.isEmpty()) return false

        var fbUrl: String?= null
        // The prefix is stripped only when more than two parts exist, so a bare "route/book" keeps
        // type "route", matches no branch below and returns false.
        if ((type == "auth" || type == "route") && items.size > 2) {
            // drop the "auth"/"route" prefix; the real type and id follow it
            items.removeAt(0)
            type = items.first()
            id = items[1].trim { it <= ' ' }
            fbUrl = if (items.size > 2) items[2].trim { it <= ' ' } else fallbackUrl
        } else if (items.size > 2) {
            fbUrl = items[2].trim { it <= ' ' }
        } else {
            fbUrl = fallbackUrl
        }

        // books may still be opened without a connection
        if (!networkHelper.isNetworkAvailable(true) && type != "book") return false

        // An id that does not parse as an integer makes the numeric branches return false.
        when (type) {
            "author", "person", "reader" -> {
                return openAuthorInfo(Author.create(id.toIntOrNull() ?: return false, fbUrl))
            }

            "book" -> {
                return openPlayerForBook(Book.create(id.toIntOrNull() ?: return false, fbUrl))
            }

            "genre" -> {
                // Genres always open as audiobooks, and this branch returns true whatever
                // openGenre reports.
                openGenre(Genre.createWithId(id.toIntOrNull() ?: return false), ProductType.AUDIOBOOKS)
                return true
            }

            "collection" -> {
                return openCollection(Collection.create(id.toIntOrNull() ?: return false, null))
            }

            "siteToken" -> {
                // The id is passed on as a token with "unknown" as the default name; the request
                // runs asynchronously and the route counts as handled immediately.
                scope.launch { user.requestSiteUser(id, name ?: "unknown") }
                return true
            }

            "url" -> {
                return try {
                    // The id segment itself is treated as the URL to view.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(id))
                    val context = mainActivity ?: return false
                    if (intent.resolveActivity(context.packageManager) != null) {
                        context.startActivity(intent)
                        return true
                    }
                    false
                } catch (_: Exception) {
                    false
                }
            }

            "screen" -> {
                // "profile" is the only screen id recognised; it switches the activity's tab
                // instead of pushing a fragment.
                if (id != "profile") return false
                val activity = mainActivity ?: return false
                activity.selectProfileTab()
                return true
            }
        }
        // Unrecognised types fall through to false.
        return false
    }
}
