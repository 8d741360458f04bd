/*
 * Starts MainActivity from VIEW intents, the way a browser or another app would, and checks where
 * each link lands. open first resolves the intent through the package manager, so each test also
 * proves that a manifest filter routes the link to MainActivity. post sends raw HTTP requests to
 * the shared test backend. The sign-in test first uses it to obtain a site token through the
 * challenge flow, then to learn which account that token belongs to.
 */
package com.zenvivex.mirelia

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zenvivex.mirelia.ui.MainActivity
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Links the manifest's filters take: mirelia://route/book/<id> opens the book, mirelia://auth/siteToken/<token> signs in. */
@RunWith(RobolectricTestRunner::class)
class DeepLinkTest {
    private val backend = HostApplication.backend

    private fun open(link: String): MainActivity {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE)
        val context = ApplicationProvider.getApplicationContext<Application>()
        intent.setPackage(context.packageName)
        // resolveActivity gives null when no filter matches, so the assertion fails there instead
        // of the activity starting without the manifest's help.
        assertEquals(MainActivity::class.java.name, context.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        return AppRun.startMain(intent)
    }

    private fun post(path: String, body: String, type: String = "application/json"): JsonObject {
        val connection = URL(backend.baseUrl() + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", type)
        // use closes the request body stream. Reading inputStream then sends the request, and it
        // throws for an error status.
        connection.outputStream.use { it.write(body.toByteArray()) }
        return JsonParser.parseString(connection.inputStream.reader().readText()).asJsonObject
    }

    @Test
    fun bookLinkOpensTheBook() {
        val main = open("mirelia://route/book/1003")
        assertNotNull(AppRun.find(main.window.decorView, "floating_play_button"))
        assertNotNull(AppRun.find(main.window.decorView, "Fog over Marrow Bay"))
    }

    @Test
    fun appsFlyerLinkOpensTheRouteItWraps() {
        // Uri.encode escapes the inner link's ":" and "/" characters, so the whole route travels
        // as the single value of af_dp.
        val main = open("https://go.mirelia.example/mirelia?af_dp=" + Uri.encode("mirelia://route/book/1003"))
        assertNotNull(AppRun.find(main.window.decorView, "floating_play_button"))
        assertNotNull(AppRun.find(main.window.decorView, "Fog over Marrow Bay"))
    }

    @Test
    fun profileLinkSelectsTheProfileTab() {
        val main = open("mirelia://route/screen/profile")
        assertEquals(R.id.nav_profile, main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)
        assertTrue(AppRun.shows(main.findViewById(R.id.container), "Бесплатный доступ с рекламой"))
    }

    @Test
    fun siteTokenLinkSignsInTheSiteAccount() {
        // Challenge flow on the backend: create a challenge, confirm its code for a username, then
        // read the challenge info, which now carries the site token.
        val code = post("api/challengeAuth/newChallenge", "{}").getAsJsonObject("challenge").get("code").asString
        post("stand-in/confirm/$code?username=ada", "")
        val info = JsonParser.parseString(URL(backend.baseUrl() + "api/challengeAuth/info/$code").readText()).asJsonObject
        val token = info.getAsJsonObject("challenge").get("siteAuthToken").asString

        val main = open("mirelia://auth/siteToken/$token")
        // This exchanges the same token directly, giving the account the link should have signed
        // the app into.
        val account = post("client-api/auth/externalToken", "externalToken=$token", "application/x-www-form-urlencoded")
        assertEquals(account.get("merchant_id").asString, main.user.emailAddress)
    }
}
