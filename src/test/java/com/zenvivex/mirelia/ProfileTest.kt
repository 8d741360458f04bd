/*
 * Drives MainActivity's profile screen against a Backend that is started anew for each test, and
 * reads results from both the UI and the backend's HTTP API. signIn asks for a login code through
 * the UI, confirms that code over HTTP on the backend, and advances the main looper so the app
 * notices. token reads the access token the app stored, and get sends it as X-AUTH-TOKEN. The
 * tests then check the merchant id, sign-out and the purchases list. They also check that a
 * subscribe or one-day pass attempt ends in a purchase_cancelled broadcast and leaves the user
 * unpaid.
 */
package com.zenvivex.mirelia

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import backend.Backend
import com.google.gson.JsonParser
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The profile: sign-in by code and sign-out; subscription status, purchases and subscribe. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {
    /**
     * Reassigned in setUp before every test; signIn and get build their URLs from its baseUrl.
     */
    private lateinit var backend: Backend

    @Before
    fun setUp() {
        // The sample catalog, with the audiobook 1004 and the e-book 1007 bought by every user.
        backend = AppRun.startBackend(AppRun.catalogWith("purchased", "[1004, 1007]"))
    }

    @Test
    fun codeConfirmedOnTheSiteSignsInAndSignOutForgetsTheUser() {
        val activity = AppRun.startMain(Intent())
        signIn(activity, "reader")
        // The merchant id comes from the server's subscription status, requested with the app's
        // own token, so the label check compares against what the server holds for this signed-in
        // user.
        val merchantId = get("client-api/subscription/status", token(activity))
            .get("merchant_id").asString
        assertEquals(activity.getString(R.string.merchant_id_format, merchantId), text(activity, R.id.merchant_id_button))
        // Finding the purchases entry shows it appears once the user is signed in.
        assertTrue(AppRun.find(activity.window.decorView, "purchases_button") != null)

        AppRun.tap(activity, "reset_button")
        // Confirms sign-out through the dialog's button1 view, which is the framework's id for a
        // dialog's positive button.
        tapInDialog("button1")
        assertEquals(activity.getString(R.string.missing_merchant_id), text(activity, R.id.merchant_id_button))
        // Sign-out must clear the stored token as well as reset the label.
        assertNull(token(activity))
    }

    @Test
    fun purchasesListedAndSubscribeAnsweredUnpaid() {
        val activity = AppRun.startMain(Intent())
        signIn(activity, "buyer")
        // The buyer has just signed in and holds no subscription, so the status label shows free
        // access.
        assertEquals(activity.getString(R.string.free_access_active), text(activity, R.id.subs_status_label))
        AppRun.tap(activity, "purchases_button")
        assertNotNull(AppRun.find(activity.window.decorView, "Stars of the Outer Ring"))
        // Switches the purchases list to its e-book tab, where the bought e-book 1007 is expected.
        AppRun.tap(activity, "Электронные книги")
        assertNotNull(AppRun.find(activity.window.decorView, "A Short Book on Habits"))
        // Goes back to the profile; settle lets the navigation finish before the next tap.
        activity.onBackPressed()
        AppRun.settle()

        val cancelled = mutableListOf<String>()
        // The receiver is registered before the tap so that it catches the cancellation sent
        // during the purchase attempt. It records every action, so the later check also proves
        // that exactly one broadcast arrived.
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { cancelled.add(intent.action!!) }
        }, IntentFilter("purchase_cancelled"))
        // Play Billing finds no Play Store here, so the plan has no product details and the purchase is cancelled.
        AppRun.tap(activity, "buy_subs_button_layout")
        // Taps the first plan button in the purchase dialog.
        ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.purchase_buttons_container).getChildAt(0).performClick()
        AppRun.settle()
        assertEquals(listOf("purchase_cancelled"), cancelled)
        assertEquals(activity.getString(R.string.free_access_active), text(activity, R.id.subs_status_label))
        // Checks the server side as well as the UI: the subscription must still be inactive.
        val status = get("client-api/subscription/status", token(activity))
        assertFalse(status.getAsJsonObject("subscription_status").get("active").asBoolean)
    }

    @Test
    fun oneDayPassStartsItsPurchase() {
        // Starts a second backend whose catalog adds a one-day entry with period 1 and no trial.
        // It is not stored in backend because this test calls neither signIn nor get.
        AppRun.startBackend(AppRun.catalog { it.getAsJsonArray("subscriptions").add(JsonParser.parseString(
            """{"id": 3, "product_id": "sample.pass.day", "name": "Day", "period": 1, "trial_period": 0}""")) })
        val activity = AppRun.startMain(Intent())
        AppRun.tap(activity, "nav_profile")
        val cancelled = mutableListOf<String>()
        LocalBroadcastManager.getInstance(activity).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { cancelled.add(intent.action!!) }
        }, IntentFilter("purchase_cancelled"))
        // The pass is Play's in-app product; with no Play Store its purchase ends cancelled and the user stays unpaid.
        assertTrue(AppRun.tap(activity, activity.getString(R.string.profile_buy_one_day)))
        assertEquals(listOf("purchase_cancelled"), cancelled)
        // The pass button is still shown, so the user was left without the pass.
        assertNotNull(AppRun.find(activity.window.decorView, "buy_one_day_button_layout"))
    }

    /** Opens the profile, asks for a code, confirms it on the stand-in as [username] and waits for the next poll. */
    private fun signIn(activity: Activity, username: String) {
        AppRun.tap(activity, "nav_profile")
        AppRun.tap(activity, "login_challenge_button_layout")
        tapInDialog("request_login_code_layout")
        // The code displayed on screen is the one confirmed, passed in the confirm URL path.
        val code = text(activity, R.id.code_label)
        val confirm = URL("${backend.baseUrl()}stand-in/confirm/$code?username=$username").openConnection() as HttpURLConnection
        assertEquals(200, confirm.responseCode)
        // Moves six seconds of virtual main-looper time, so the poll runs without any real
        // waiting; settle then drains the work that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
        AppRun.settle()
    }

    /**
     * Opens a GET on a backend path with the token header and parses the whole body as one JSON
     * object; a body that is not a JSON object throws and fails the test.
     */
    private fun get(path: String, token: String?) =
        (URL(backend.baseUrl() + path).openConnection() as HttpURLConnection).run {
            setRequestProperty("X-AUTH-TOKEN", token)
            JsonParser.parseString(inputStream.reader().readText()).asJsonObject
        }

    /** The access token the app stores, in the application's own preferences. */
    private fun token(activity: Activity) = (activity.application as MireliaApplication).prefUtils.accessToken

    /**
     * Reads a TextView's current text as a String; an id missing from the layout throws here.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Searches only the most recently shown dialog's window, so a view with the same key in the
     * activity is not matched; the assertion message names the key when nothing is found.
     */
    private fun tapInDialog(key: String) {
        val view = AppRun.find(ShadowDialog.getLatestDialog().window!!.decorView, key)
        assertNotNull(key, view)
        view.performClick()
        AppRun.settle()
    }
}
