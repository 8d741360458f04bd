/*
 * Resolves host names by optionally trying the system resolver first, then asking a list of
 * fallback resolvers in order until one returns addresses.
 */
package app.network

import java.net.InetAddress
import java.net.UnknownHostException
import okhttp3.Dns
import okhttp3.OkHttpClient

class FallbackDns(client: OkHttpClient, private val useFallback: Boolean) : Dns {

    private val fallbacks = DnsResolvers.create(client, false)

    override fun lookup(hostname: String): List<InetAddress> {
        // When useFallback is false, the system lookup is skipped entirely and only the fallback
        // resolvers are asked.
        var addresses = if (useFallback)
            try {
                Dns.SYSTEM.lookup(hostname)
            } catch (e: UnknownHostException) {
                emptyList()
            }
        else
            emptyList()
        // Ask each resolver in turn until one returns addresses.
        val iterator = fallbacks.iterator()
        while (addresses.isEmpty() && iterator.hasNext())
            addresses = iterator.next().lookup(hostname)
        // This is an empty list if every resolver came up empty.
        return addresses
    }
}
