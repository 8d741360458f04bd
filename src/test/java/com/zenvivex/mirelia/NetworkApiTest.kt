/*
 * Builds ApiInterface by calling NetworkModule's providers in the order their dependencies need.
 * Before that, each test starts its own Backend and puts its address in the BackendUrl system
 * property. The plain Application config keeps HostApplication, and the Backend it would start,
 * out of these tests. The tests check a catalog read, the code-login flow ending in an authorised
 * call, and a rejected token arriving as BadRequestException. tearDown clears the property and
 * stops the server, so nothing carries over to the next test.
 */
package com.zenvivex.mirelia

import android.app.Application
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.test.core.app.ApplicationProvider
import app.di.NetworkModule
import app.network.BackendUrl
import backend.Backend
import clock.Clock
import com.google.gson.JsonParser
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.api.BadRequestException
import com.zenvivex.mirelia.infrastructure.api.NotAuthorizedException
import com.zenvivex.mirelia.infrastructure.models.ChallengeAuthBody
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import java.net.HttpURLConnection
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/** ApiInterface built as NetworkModule builds it, against the stand-in backend on this machine. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NetworkApiTest {
    /**
     * The same file both seeds the backend and supplies the expected title, so the test follows
     * whatever the catalog holds.
     */
    private val catalog = Path.of("stubs/backend/catalog.json")
    private val context = ApplicationProvider.getApplicationContext<Application>()
    private lateinit var backend: Backend
    private lateinit var prefs: PrefUtils
    private lateinit var api: ApiInterface

    @Before
    fun setUp() {
        backend = Backend.start(0, catalog)
        // Set before any NetworkModule provider runs, and cleared in tearDown.
        System.setProperty(BackendUrl.PROPERTY, "http://localhost:${backend.port()}/")
        prefs = PrefUtils(context, Dispatchers.IO)
        // Robolectric's default network lacks the internet capability, which reads as offline.
        val connectivity = context.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
        // Order matters: gson feeds the converter and the client, and the DNS resolver is built on
        // a separate plain HTTP client before the main OkHttpClient that uses it.
        val module = NetworkModule()
        val gson = module.provideGson()
        val hosts = module.provideHostPool()
        val networkHelper = module.provideNetworkHelper(context)
        val dns = module.provideDnsResolver(module.provideHttpClient())
        val client = module.provideOkHttpClient(context, prefs, gson, dns, networkHelper, hosts, AdProviderResolver(), Clock())
        val builder = module.provideRetrofitBuilder(module.provideConverterFactory(gson), client, networkHelper, hosts)
        api = module.provideApiInterface(module.provideRetrofit(builder))
    }

    @After
    fun tearDown() {
        System.clearProperty(BackendUrl.PROPERTY)
        backend.stop()
    }

    @Test
    fun catalogCallReturnsTheStandInsBook() = runBlocking {
        val books = JsonParser.parseString(Files.readString(catalog)).asJsonObject.getAsJsonArray("books")
        // The expected value is book 1003's title as listed in the catalog file.
        val expected = books.map { it.asJsonObject }.first { it.get("id").asInt == 1003 }.get("title").asString
        assertEquals(expected, api.getBook(1003).getOrThrow().getBook()?.title)
    }

    @Test
    fun authorizedCallNeedsTheCodeLogin() = runBlocking {
        // Fresh prefs have no access token, so the authorised call fails, and the failure arrives
        // inside the Result instead of being thrown.
        assertTrue(api.getSettings().exceptionOrNull() is NotAuthorizedException)

        val code = api.createChallenge(ChallengeAuthBody().apply { setUsername("reader") })
            .getOrThrow().challenge!!.code!!
        // Confirms the code directly on the backend for the same username, as a person would on
        // the site.
        val confirm = URL("http://localhost:${backend.port()}/stand-in/confirm/$code?username=reader")
            .openConnection() as HttpURLConnection
        assertEquals(200, confirm.responseCode)
        // Only after confirmation does the challenge carry the site token that is exchanged for a
        // user.
        val siteToken = api.getChallengeInfo(code).getOrThrow().challenge!!.siteAuthToken!!
        val user = api.loginExternalToken(siteToken, null).getOrThrow()
        // Stored so that the settings call below goes out authorised.
        prefs.accessToken = user.token

        assertTrue(user.isSiteAccount)
        assertTrue(api.getSettings().isSuccess)
    }

    @Test
    fun badRequestWithCodeBecomesBadRequestException() = runBlocking {
        // An unknown site token is rejected, and the client maps the response to
        // BadRequestException within the Result.
        assertTrue(api.loginExternalToken("unknown", null).exceptionOrNull() is BadRequestException)
    }
}
