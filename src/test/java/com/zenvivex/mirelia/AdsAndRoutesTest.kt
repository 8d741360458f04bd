// Not compiled yet: moves to src/test/java when AdsManager and AppNavigator join the build with the screens they name (it passed against stand-in screens).
package com.zenvivex.mirelia

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import analytics.FirebaseAnalyticsHelper
import app.resources.StringResources
import clock.Clock
import com.google.android.play.core.review.ReviewManagerFactory
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.PromoManager
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import java.lang.reflect.Proxy
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import network.NetworkHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** The free listening time of unpaid users, and the routes of deep links. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AdsAndRoutesTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private val prefs = PrefUtils(context, Dispatchers.IO)
    private val calls = ArrayList<String>()

    /** The server: records each request and never answers. */
    private val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ApiInterface::class.java)) { _, method, args ->
        synchronized(calls) { calls.add(method.name + args.orEmpty().dropLast(1).toList()) }
        COROUTINE_SUSPENDED
    } as ApiInterface
    private val network = NetworkHelper(context)
    private val tracking = TrackingUtils(Clock(), network, prefs, api, context)
    private val analytics = FirebaseAnalyticsHelper(context, api, tracking)
    private val user = User(context, Clock(), api, tracking, prefs, analytics)

    private val ads = AdsManager(
        AdProviderResolver(), PreferenceStore("ads", context), prefs, tracking,
        PromoPrompter(context, PromoManager(PreferenceStore("promo", context), user, api, Clock(), tracking), Clock(), prefs, tracking, ReviewManagerFactory.create(context)),
        user, CurrentBookHelper(), api, RemoteConfigManager(prefs, tracking, analytics, Clock()), context, Clock(),
    )

    @Test
    fun freeTimeIsSpentToZeroAndOnlyARewardAddsTime() {
        // Nothing is granted up front: the first second listened finds no free time.
        assertEquals(0, ads.consumeFreeTime(1, AdsManager.AdPlacement.PLAYER))
        ads.onRewardEarned(AdsManager.AdPlacement.PLAYER)
        assertEquals(600, ads.freeTimeLeft)
        assertEquals(599, ads.consumeFreeTime(1, AdsManager.AdPlacement.PLAYER))
        // Spent past the balance, it is over, never negative.
        assertEquals(0, ads.consumeFreeTime(700, AdsManager.AdPlacement.PLAYER))
        assertEquals(0, ads.getFreeTimeSeconds())
    }

    @Test
    fun deepLinksRouteToBooksAndSiteLogin() {
        val router = AppNavigator(Clock(), network, AdsConfigManager(api, CoroutineScope(Job().apply { cancel() })), prefs, user,
            ads, ProgressSync(PreferenceStore("books_manager", context), api, network, prefs), CurrentBookHelper())
        val scheme = context.getString(StringResources.app_scheme)
        assertEquals("book/42", router.getRouteFromUri(Uri.parse("$scheme://route/book/42")))
        // An id that is not a number is refused, bare or behind the route prefix.
        assertFalse(router.handleRoute("book/abc", null))
        assertFalse(router.handleRoute("route/book/abc", null))

        // Before the tutorial is done, a deep link waits as the cached route.
        assertTrue(router.handleDeepLink("$scheme://auth/siteToken/abc", context))
        assertEquals("auth/siteToken/abc", prefs.cachedValue)

        // The cached route logs in with the site token, which needs the network.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Behind the route prefix, the id is the segment after the type, not the trailing fallback.
        assertTrue(router.handleRoute("route/author/7/fallback", null))
        assertTrue(router.handleRoute(prefs.cachedValue!!, "reader@example.com"))
        shadowOf(Looper.getMainLooper()).idle()
        // The request leaves from a background coroutine; Result-returning methods carry a suffix.
        val login = { synchronized(calls) { calls.any { it.startsWith("loginExternalToken") && it.endsWith("[abc, reader@example.com]") } } }
        for (i in 0 until 50) if (!login()) Thread.sleep(20)
        assertTrue(calls.toString(), login())
    }
}
