/*
 * Builds PurchaseManager by hand from PrefUtils, a Retrofit ApiInterface, TrackingUtils and User,
 * then loads two subscriptions from JSON. It checks that the default plan and the one-day plan are
 * picked from that list. It checks that no price is known without Play product details. A purchase
 * launched for the default plan, followed by a restore call, must give one purchase_cancelled
 * broadcast, no completion callback, no pending requests and no paid state.
 */
package com.zenvivex.mirelia

import network.NetworkHelper
import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import analytics.FirebaseAnalyticsHelper
import clock.Clock
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Subscription
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.Retrofit

/** With no Play Store, buying and restoring go through PurchaseManager and leave the user unpaid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PurchaseManagerTest {
    @Test
    fun unpaidUserGetsNoPaidAccess() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        val prefs = PrefUtils(context, Dispatchers.IO)
        // Retrofit needs a valid base URL to build the ApiInterface proxy.
        val api = Retrofit.Builder().baseUrl("https://api.audiobooks.example/").build().create(ApiInterface::class.java)
        val tracking = TrackingUtils(Clock(), NetworkHelper(context), prefs, api, context)
        val user = User(context, Clock(), api, tracking, prefs, FirebaseAnalyticsHelper(context, api, tracking))
        val purchases = PurchaseManager(user, context, tracking)
        // Month is flagged default and has a 7-day trial; day has period 1, and the assertions
        // expect it as the one-day plan.
        purchases.subscriptions = Gson().fromJson(
            """[{"product_id":"month","period":30,"trial_period":7,"default_subscription":true},
               {"product_id":"day","period":1}]""",
            object : TypeToken<List<Subscription>>() {}.type
        )
        val cancelled = ArrayList<Intent>()
        // Registered before the purchase so its broadcast is caught; each intent is kept so the
        // count can be checked.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { cancelled.add(intent) }
        }, IntentFilter("purchase_cancelled"))

        assertEquals("day", purchases.oneDaySubscription?.productId)
        assertEquals("month", purchases.defaultSubscription?.productId)
        // With no product details there is no formatted price, and the numeric price must equal
        // 0.0 exactly, with zero tolerance.
        assertNull(purchases.getFormattedPriceForSku("month", "subs"))
        assertEquals(0.0, purchases.getPriceValueForSku("month", "subs"), 0.0)

        var completed = false
        // launchPurchaseFlow takes a real Activity; setup() drives it through create, start and
        // resume.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        purchases.launchPurchaseFlow("month", "subs", activity, "test") { completed = true }
        // Restore runs too, so the checks below cover it adding no requests and no paid state.
        purchases.restoreSubscriptions()
        // Runs everything queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertFalse(completed)
        // Exactly one broadcast, so the purchase and the restore together cancel only once.
        assertEquals(1, cancelled.size)
        assertTrue(purchases.getSubscriptionRequests().isEmpty())
        // isAnonymous is the stored paid state (see User): it stays off.
        assertFalse(user.isAnonymous)
    }
}
