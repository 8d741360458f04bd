/*
 * Builds the app's dependency graph for networking: one OkHttp client with a fixed interceptor
 * chain, a response cache, a dispatcher and TLS setup, plus the Gson, Retrofit and API bindings
 * layered on it. Each request first gets its host from the host pool, then authorization, then
 * common headers, cache rules and per-request timeouts. The last interceptor turns failures into
 * exceptions and may show a status dialog. On success it saves ad tokens and the country from
 * responses. The module holds shared mutable state (host overrides, incident throttle time, dialog
 * flag), so one instance serves every client it builds.
 */
package app.di

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.text.HtmlCompat
import clock.Clock
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.api.BadRequestException
import com.zenvivex.mirelia.infrastructure.api.EmptyBodyException
import com.zenvivex.mirelia.infrastructure.models.ErrorResponse
import com.zenvivex.mirelia.infrastructure.models.RemoteResponse
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import app.network.AuthorizationInterceptor
import app.network.BackendUrl
import app.network.FallbackDns
import app.network.HostPool
import app.network.RequirementCallAdapterFactory
import app.network.ResultCallAdapterFactory
import app.network.TlsSocketFactory
import app.resources.ApiHosts
import app.resources.StringResources
import network.NetworkHelper
import org.commonmark.renderer.html.HtmlRenderer as MarkupRenderer
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import dagger.Module
import dagger.Provides
import unsigned.Timeouts
import org.commonmark.parser.Parser as MarkupParser
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import javax.inject.Singleton
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Cache
import okhttp3.ConnectionSpec
import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okhttp3.TlsVersion
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class NetworkModule {

    companion object {
        /**
         * Minimum gap between status-page checks, in milliseconds: 5 × 60 × 1000 = 300,000, so
         * five minutes.
         */
        private val INCIDENT_CHECK_INTERVAL = 5 * 60 * 1000L
        /**
         * Defaults in milliseconds, 5 s to connect and 60 s to read; writes also default to the 60
         * s read value.
         */
        private val DEFAULT_CONNECT_TIMEOUT = 5000
        private val DEFAULT_READ_TIMEOUT = 60000

        /**
         * Header names a caller can put on a request to override its timeouts; they are stripped
         * before the request goes out.
         */
        private val CONNECT_TIMEOUT = "CONNECT_TIMEOUT"
        private val READ_TIMEOUT = "READ_TIMEOUT"
        private val WRITE_TIMEOUT = "WRITE_TIMEOUT"
    }

    /**
     * The same mutable map is handed to the call adapter factory below and to
     * AuthorizationInterceptor, so entries one writes are seen by the other.
     */
    private val hostOverrides = mutableMapOf<String, Boolean>()
    private val hostOverrideStore = RequirementCallAdapterFactory(hostOverrides)

    /**
     * Starts at 0 so the first failure always checks the status page; dialogShowing keeps a second
     * incident dialog from opening while one is up.
     */
    private var lastIncidentCheck:Long = 0
    private var dialogShowing = false

    /**
     * Adds the common client headers and the Cache-Control policy to the builder, then reads the
     * timeout override headers from the original request and removes them. It returns the
     * resulting Timeouts for applyTimeouts.
     */
    private fun Request.Builder.addHeadersAndGetTimeouts(
        request: Request,
        prefUtils: PrefUtils,
        networkHelper: NetworkHelper
    ): Timeouts {

        header("X-CLIENT-IDENTIFIER", "YOUR_CLIENT_IDENTIFIER")

        val appUtils = AppUtils

        // Optional identity headers are added only when a value exists, so requests sent before
        // login or before the SDK token is ready simply omit them.
        val appsflyerToken = appUtils.token
        if (appsflyerToken != null)
            header("X-APPSFLYER-UID", appsflyerToken)

        header("User-Agent", appUtils.userAgent)

        header("X-FEATURES", "F_SHARD,FREE_BOOKS,V2_CATALOG,JWT_AUTH,SUB_ONEDAY,SHOW_UNPUBLISHED")

        val accessToken = prefUtils.accessToken
        if (accessToken != null) header("X-AUTH-TOKEN", accessToken)

        val v2Token = prefUtils.v2Token
        if (v2Token != null) header("X-AD-TOKEN", v2Token)

        val deviceKey = appUtils.key
        if (deviceKey != null) header("X-DEVICE-ID", deviceKey)

        val requestUrl = request.url.encodedPath
        val isGetMethod = request.method == "GET"
        // Only GETs outside the sync, subscription, sales and ad paths are cacheable; for example
        // GET /books/1 is cached while GET /api/sync/state and any POST get no-cache.
        val shouldCache = isGetMethod
                && !requestUrl.contains("/sync/")
                && !requestUrl.contains("/subscription/")
                && !requestUrl.contains("/sales/")
                && !requestUrl.contains("/ad/")

        if (!shouldCache) {
            header("Cache-Control", "no-cache")
        } else {
            val maxStale = 60 * 60 * 24 * 14 // 14 days
            // Online, a cached copy is used for up to 60 s. Offline, only the cache is consulted
            // and an entry up to 60 × 60 × 24 × 14 = 1,209,600 s old is accepted.
            if (networkHelper.isNetworkConnected(false)) {
                val maxAge = 60 // read from cache for 1 minute
                header("Cache-Control", "public, max-age=$maxAge")
            } else {
                header("Cache-Control", "public, only-if-cached, max-stale=$maxStale")
            }
        }

        var connectTimeout = DEFAULT_CONNECT_TIMEOUT
        var readTimeout = DEFAULT_READ_TIMEOUT
        var writeTimeout = DEFAULT_READ_TIMEOUT

        // A header such as CONNECT_TIMEOUT: 15000 gives a 15 s connect timeout. A non-numeric
        // value makes Integer.valueOf throw NumberFormatException out of the interceptor.
        val connectTimeoutString = request.header(CONNECT_TIMEOUT)
        if (connectTimeoutString != null && connectTimeoutString.isNotEmpty())
            connectTimeout = Integer.valueOf(connectTimeoutString)

        val readTimeoutString = request.header(READ_TIMEOUT)
        if (readTimeoutString != null && readTimeoutString.isNotEmpty())
            readTimeout = Integer.valueOf(readTimeoutString)

        val writeTimeoutString = request.header(WRITE_TIMEOUT)
        if (writeTimeoutString != null && writeTimeoutString.isNotEmpty())
            writeTimeout = Integer.valueOf(writeTimeoutString)

        // Removing the override headers here keeps them from reaching the server; the builder, not
        // the original request, is what gets sent.
        removeHeader(CONNECT_TIMEOUT)
        removeHeader(READ_TIMEOUT)
        removeHeader(WRITE_TIMEOUT)

        return Timeouts(connectTimeout, readTimeout, writeTimeout)
    }

    /**
     * Returns a new chain whose connect, read and write timeouts apply only to this call; all
     * three values are taken as milliseconds.
     */
    private fun Interceptor.Chain.applyTimeouts(timeouts: Timeouts) =
        withConnectTimeout(timeouts.connectTimeout, TimeUnit.MILLISECONDS)
            .withReadTimeout(timeouts.readTimeout, TimeUnit.MILLISECONDS)
            .withWriteTimeout(timeouts.writeTimeout, TimeUnit.MILLISECONDS)

    /**
     * Fetches the public status page at most once per interval and shows a dialog for the first
     * visible incident. It must be called with the module's monitor held, because it reads and
     * writes lastIncidentCheck and dialogShowing.
     */
    private fun fetchIncidents(clock: Clock) {
        val now = clock.currentTimeMillis()
        // Example: if the last check was at 1,000,000 and now is 1,200,000, the gap of 200,000 is
        // under 300,000, so nothing is fetched.
        if (now - lastIncidentCheck < INCIDENT_CHECK_INTERVAL)
            return

        val apiEndpoint = "https://status.audiobooks.example/api/v1/incidents"
        val url = URL(BackendUrl.rewrite(apiEndpoint))
        var jsonString: String? = null
        var inputStream: BufferedInputStream? = null
        try {
            val urlConnection: HttpURLConnection =
                FirebasePerfUrlConnection
                    .instrument(url.openConnection()) as HttpURLConnection
            urlConnection.connectTimeout = DEFAULT_CONNECT_TIMEOUT
            urlConnection.readTimeout = DEFAULT_READ_TIMEOUT
            inputStream = BufferedInputStream(urlConnection.inputStream)
            val reader = BufferedReader(InputStreamReader(inputStream))
            val stringBuilder = StringBuilder()
            var inputString: String?
            while (reader.readLine().also { inputString = it } != null) {
                stringBuilder.append(inputString)
            }
            jsonString = stringBuilder.toString()
        } catch (e2:IOException) {
            // ignore
        } finally {
            try {
                inputStream?.close()
            } catch (e: IOException) {
                // ignore
            }
        }
        // The timestamp is updated even when the fetch failed, so a failed fetch also waits the
        // full interval before the next try.
        lastIncidentCheck = clock.currentTimeMillis()

        // Null or empty text from a failed or empty download ends the check here.
        if (TextUtils.isEmpty(jsonString))
            return

        try {
            val json = JSONObject(jsonString!!)
            val data = json.getJSONArray("data")
            var lastIncident: JSONObject? = null
            // Invisible incidents are skipped. The first visible one always ends the loop, and it
            // is kept only when its status differs from 4, so later visible incidents are never
            // looked at.
            for (i in 0 until data.length()) {
                val incident = data.getJSONObject(i)
                if (incident.getInt("visible") != 1)
                    continue
                if (incident.getInt("status") != 4)
                    lastIncident = incident

                break
            }

            if (lastIncident == null)
                return

            val name = lastIncident.getString("name")
            val text = lastIncident.getString("message")
            // isNull is checked first so a JSON null scheduled time yields a Kotlin null and no
            // date is appended.
            val scheduledDate = if (lastIncident.isNull("scheduled_at")) null
                else lastIncident.getString("scheduled_at")

            val titleBuilder = StringBuilder(name)
            if (scheduledDate != null && scheduledDate.isNotEmpty()) {
                val inFormat: DateFormat =
                    SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                // The scheduled time is parsed as Moscow time and shown in the device's default
                // zone and locale, so the displayed hour follows the user's clock.
                inFormat.timeZone = TimeZone.getTimeZone("Europe/Moscow")
                // Unparseable text throws ParseException, which the catch below swallows, so no
                // dialog appears for that incident.
                val dt = inFormat.parse(scheduledDate)
                if (dt != null) {
                    val formatter: DateFormat =
                        DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
                    val formattedDate = formatter.format(dt)
                    titleBuilder.append(": ").append(formattedDate)
                }
            }
            // The incident message is Markdown: it is rendered to HTML and then to a styled
            // Spanned for the dialog body.
            val ast = MarkupParser.builder().build().parse(text)
            val renderer = MarkupRenderer.builder().build()
            val message = HtmlCompat.fromHtml(renderer.render(ast),
                HtmlCompat.FROM_HTML_MODE_LEGACY)

            // With no current activity the method returns before setting the flag, so a later
            // check may still show the dialog.
            val activity = MireliaApplication.currentActivity ?: return
            if (dialogShowing)
                return

            // The flag is set before posting and cleared by each of the two buttons and by cancel,
            // so only one dialog is open at a time.
            dialogShowing = true
            // The dialog is built on the main thread because this code runs on an OkHttp worker
            // thread.
            Handler(Looper.getMainLooper())
                .post(Runnable {
                    val builder =
                        AlertDialog.Builder(activity)
                    builder.setPositiveButton(StringResources.details,
                        DialogInterface.OnClickListener { dialog, which ->
                            val openURL = Intent(Intent.ACTION_VIEW)
                            openURL.data = Uri.parse("https://status.audiobooks.example")
                            activity.startActivity(openURL)
                            dialogShowing = false
                        })
                    builder.setNeutralButton(StringResources.ok, DialogInterface.OnClickListener { dialog, which ->
                        dialogShowing = false
                    })
                    builder.setOnCancelListener(DialogInterface.OnCancelListener { dialog ->
                        dialogShowing = false
                    })
                    builder.setTitle(titleBuilder.toString())
                    builder.setMessage(message)
                    builder.show()
                })
        } catch (e: JSONException) {
        } catch (e: ParseException) {
        }
    }

    /**
     * Below API 22 it installs TlsSocketFactory over the default SSL socket factory, using the
     * first X509 trust manager from the default factory. It also allows TLS 1.0–1.2 plus cleartext
     * and the compatible spec. On newer devices the builder is returned unchanged.
     */
    private fun enableLegacyTls(httpBuilder: OkHttpClient.Builder): OkHttpClient.Builder {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            try {
                val trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm())
                trustManagerFactory.init(null as KeyStore?)
                var x509TrustManager: X509TrustManager? = null
                for (trustManager in trustManagerFactory.trustManagers!!) {
                    if (trustManager is X509TrustManager) {
                        x509TrustManager = trustManager
                        break
                    }
                }
                httpBuilder.sslSocketFactory(TlsSocketFactory(SSLContext.getDefault().socketFactory), x509TrustManager!!)

                val cs: ConnectionSpec = ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                    .tlsVersions(
                        TlsVersion.TLS_1_0.javaName,
                        TlsVersion.TLS_1_1.javaName,
                        TlsVersion.TLS_1_2.javaName
                    )
                    .build()

                httpBuilder.connectionSpecs(
                    listOf(
                        cs,
                        ConnectionSpec.CLEARTEXT,
                        ConnectionSpec.COMPATIBLE_TLS
                    )
                )
            } catch (exc: Exception) {
                // Any setup failure is only logged, and the builder keeps whatever was set before
                // the exception.
                LogUtils.logSevere(NetworkModule::class.java, "Error while setting TLS: $exc")
            }
        }

        return  httpBuilder
    }

    @Provides
    @Singleton
    fun provideHttpClient(): OkHttpClient {
        return OkHttpClient()
    }

    @Provides
    @Singleton
    fun provideNetworkHelper(context: Context) = NetworkHelper(context)

    /**
     * Application interceptors run in the order they are added. So a request is first re-hosted,
     * then authorized, then given headers and timeouts; the response passes back through the error
     * and token handling last.
     */
    @Provides
    @Singleton
    fun provideOkHttpClient(
        context: Context,
        prefUtils: PrefUtils,
        gson: Gson,
        dns: Dns,
        networkHelper: NetworkHelper,
        hostsManager: HostPool,
        adsProvidersManager: AdProviderResolver,
        clock: Clock
    ): OkHttpClient {

        val httpBuilder = OkHttpClient.Builder()

        httpBuilder.addInterceptor(HostsInterceptor(hostsManager))

        httpBuilder.addInterceptor(AuthorizationInterceptor(hostOverrides, prefUtils))

        httpBuilder.addInterceptor(object: Interceptor {
            override  fun intercept(chain: Interceptor.Chain): Response {
                var request: Request = chain.request()
                val requestBuilder = request.newBuilder()

                // Headers are built from the request as it left the earlier interceptors, so host
                // and authorization changes are already in place.
                val timeouts = requestBuilder.addHeadersAndGetTimeouts(request,
                    prefUtils,
                    networkHelper)
                request = requestBuilder.build()

                return chain
                    .applyTimeouts(timeouts)
                    .proceed(request)
            }
        })

        httpBuilder.addInterceptor(object: Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                val request = chain.request()
                // A transport failure triggers a throttled status-page check and is then rethrown
                // unchanged to the caller.
                val response = try {
                    chain.proceed(request)
                } catch (exc: IOException) {
                    // Synchronizing on the module serializes concurrent calls, so
                    // lastIncidentCheck and dialogShowing are updated by one thread at a time.
                    synchronized(this@NetworkModule) {
                        fetchIncidents(clock)
                    }
                    throw exc
                }

                if (!response.isSuccessful) {
                    // A 400 with a JSON body that Gson maps to ErrorResponse becomes
                    // BadRequestException carrying its code. An empty, non-JSON or unparseable
                    // body becomes EmptyBodyException.
                    if (response.code == 400) {
                        val body = response.body
                        val responseString = body?.string()
                        body?.close()

                        if (responseString.isNullOrEmpty()
                            || body?.contentType()?.subtype != "json") {

                            throw EmptyBodyException(request.url.toString())
                        }

                        val errorObj = try {
                            gson.fromJson(responseString, ErrorResponse::class.java)
                        } catch (iexc: Throwable) {
                            null
                        }
                        if (errorObj != null) {
                            throw BadRequestException(errorObj.code, request.url.toString())
                        }
                        throw EmptyBodyException(request.url.toString())
                    }

                    // Other error codes, such as 500, also trigger a status check, but the
                    // response is returned so the caller sees the code.
                    synchronized(this@NetworkModule) {
                        fetchIncidents(clock)
                    }
                    return response
                }

                val body = response.body

                var v2Token:String? = null
                // The geo header is stored lowercased with Locale.ROOT, for example DE becomes de.
                // This happens only for successful responses that have a body.
                val countryCode = response.header("X-Geo-Country")
                if (body != null && countryCode != null && !countryCode.isEmpty()) {
                    adsProvidersManager.country = countryCode.lowercase(Locale.ROOT)
                }

                // Non-JSON successful responses, such as images, pass through with their stream
                // untouched.
                if (body == null || body.contentType()?.subtype != "json") {
                    return response
                }

                // string() consumes the body, so the response must be rebuilt with a fresh body
                // below or callers would read nothing.
                val originalBody = body.string()

                val remoteResponse = gson
                    .fromJson(originalBody, RemoteResponse::class.java)
                // A token found in the JSON overwrites the stored one; responses without one leave
                // it as is.
                if (remoteResponse != null) {
                    v2Token = remoteResponse.adToken
                    if (v2Token != null)
                        prefUtils.v2Token = v2Token
                }

                // This runs after the store above, so the reset wins even if the same response
                // also carried a token.
                if (remoteResponse?.message == "ad_account_inconsistency") {
                    prefUtils.v2Token = null
                }

                body.close()
                // The new body reuses the original content type, so the Gson converter downstream
                // parses the same text.
                return response
                    .newBuilder()
                    .body(originalBody.toResponseBody(body.contentType()))
                    .build()
            }
        })

        // 10 × 1024 × 1024 = 10,485,760 bytes of disk cache under the app cache directory; this is
        // what the Cache-Control headers above act on.
        val cacheSize = (10 * 1024 * 1024).toLong()
        val myCache = Cache(File(context.cacheDir, "responses"),
            cacheSize
        )
        httpBuilder.cache(myCache)

        val dispatcher = Dispatcher()
        // The per-host limit equals the total, so a single host may use all 10 concurrent slots.
        dispatcher.maxRequests = 10
        dispatcher.maxRequestsPerHost = 10
        httpBuilder.dispatcher(dispatcher)

        // TLS tweaks and the injected resolver are applied last, just before building the client.
        enableLegacyTls(httpBuilder)
        httpBuilder.dns(dns)

        return httpBuilder.build()
    }

    @Provides
    @Singleton
    fun provideGson(): Gson {
        return GsonBuilder().create()
    }

    @Provides
    @Singleton
    fun provideHostPool(): HostPool {
        return HostPool()
    }

    @Provides
    @Singleton
    fun provideConverterFactory(gson: Gson):Converter.Factory {
        return GsonConverterFactory.create(gson)
    }

    @Provides
    @Singleton
    fun provideRetrofitBuilder(
        converterFactory: Converter.Factory,
        client: OkHttpClient,
        networkHelper: NetworkHelper,
        hostsManager: HostPool
    ): Retrofit.Builder {
        // Retrofit asks call adapter factories in the order added, so hostOverrideStore gets the
        // first chance to adapt each method.
        return Retrofit.Builder()
            .addCallAdapterFactory(hostOverrideStore)
            .addCallAdapterFactory(ResultCallAdapterFactory
                .create(SupervisorJob() + Dispatchers.IO, networkHelper, hostsManager))

            .addConverterFactory(converterFactory)
            .client(client)
    }

    @Provides
    @Singleton
    fun provideRetrofit(builder: Retrofit.Builder): Retrofit {
        // The base URL uses the first configured host; HostsInterceptor may swap it per request
        // for the pool's current host.
        return builder
            .baseUrl("https://" + ApiHosts.hosts.first() + "/")
            .build()
    }

    @Provides
    @Singleton
    fun provideApiInterface(retrofit: Retrofit): ApiInterface {
        return ResultCallAdapterFactory.unboxResults(retrofit.create(ApiInterface::class.java), ApiInterface::class.java)
    }

    @Provides
    @Singleton
    fun provideDnsResolver(client: OkHttpClient): Dns {
        return FallbackDns(client, true)
    }

    @Provides
    @Singleton
    fun providePlainHttpClient(): OkHttpClient {
        return OkHttpClient()
    }

    // Sends requests for hosts handled by the hosts manager to the host it currently picks
    class HostsInterceptor(private val hostsManager: HostPool) : Interceptor {
        /**
         * Only the host is replaced. Scheme, path, query and headers are kept, and unmanaged hosts
         * pass through untouched, unless the host setting (BackendUrl) sends every call to its server.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request()
            if (!hostsManager.containsHost(request.url.host)) {
                return chain.proceed(request.newBuilder().url(BackendUrl.rewrite(request.url)).build())
            }
            val host = hostsManager.currentHost()
            // The host is swapped first and BackendUrl.rewrite is applied after, so the rewrite
            // sees the host the pool picked.
            val url = BackendUrl.rewrite(request.url.newBuilder().host(host).build())
            return chain.proceed(request.newBuilder().url(url).build())
        }
    }
}
