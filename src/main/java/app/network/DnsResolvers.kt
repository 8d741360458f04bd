package app.network

import okhttp3.Dns
import okhttp3.OkHttpClient

/**
 * Resolvers FallbackDns asks after the system DNS. The app ships no resolver addresses, so there
 * are none; the host setting (BackendUrl) is the way to reach a server whose name does not resolve.
 */
object DnsResolvers {
    @Suppress("UNUSED_PARAMETER")
    fun create(client: OkHttpClient, fallback: Boolean): List<Dns> = emptyList()
}
