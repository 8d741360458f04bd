/*
 * Keeps a round-robin cursor over the fixed ApiHosts list: currentHost reads the host at the
 * cursor, advance moves it on, and isReachable probes any host with a plain TCP connect.
 */
package app.network

import app.resources.ApiHosts
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket

class HostPool {

    private var index = 0
    private val hosts = ApiHosts.hosts

    /**
     * Use next host.
     */
    @Synchronized
    fun advance() {
        // Wraps to the first host after the last, so with three hosts the index goes 0, 1, 2, 0.
        if (++index >= hosts.size) {
            index = 0
        }
    }

    /**
     * Check if host exists in pool.
     */
    fun containsHost(host: String): Boolean {
        return host in hosts
    }

    fun currentHost(): String = hosts[index]

    /**
     * Check if host is available
     */
    @Suppress("SameParameterValue")
    fun isReachable(host: String, port: Int = 443, timeout: Int = 1000): Boolean {
        // A failed DNS lookup throws UnknownHostException, which is an IOException, so it also
        // yields false; use closes the socket on both paths.
        return try {
            Socket().use {
                val address = InetSocketAddress(InetAddress.getByName(host), port)
                it.connect(address, timeout)
            }
            true
        } catch (e: IOException) {
            LogUtils.logWarning(this, "Host $host is not available. ${e.message}")
            false
        }
    }
}
