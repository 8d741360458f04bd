package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * Connectivity state of the device.
 */
class NetworkHelper(private val context: Context) {

    /** Told when the device goes online or offline. */
    interface ConnectivityListener {
        fun onConnectivityChanged(connected: Boolean)
    }

    private val listeners = mutableSetOf<ConnectivityListener>()
    private var callback: ConnectivityManager.NetworkCallback? = null

    /**
     * Whether the active network reaches the internet. The flag is the callers' request to tell
     * the user when it does not; no caller in the build asks for that yet.
     */
    fun isNetworkAvailable(notifyUser: Boolean): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    // The names callers use for the same check.
    fun isConnected(notifyUser: Boolean) = isNetworkAvailable(notifyUser)
    fun checkConnection(notifyUser: Boolean) = isNetworkAvailable(notifyUser)
    fun isNetworkConnected(notifyUser: Boolean) = isNetworkAvailable(notifyUser)
    fun canSync(notifyUser: Boolean) = isNetworkAvailable(notifyUser)

    /** The first listener starts watching the default network; the last one removed stops it. */
    @Synchronized
    fun addListener(listener: ConnectivityListener) {
        listeners.add(listener)
        if (callback != null) return
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return
        callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) = notifyListeners(true)
            override fun onLost(network: Network) = notifyListeners(false)
        }.also { manager.registerDefaultNetworkCallback(it) }
    }

    @Synchronized
    fun removeListener(listener: ConnectivityListener) {
        listeners.remove(listener)
        val current = callback
        if (listeners.isEmpty() && current != null) {
            context.getSystemService(ConnectivityManager::class.java)?.unregisterNetworkCallback(current)
            callback = null
        }
    }

    private fun notifyListeners(connected: Boolean) {
        val current = synchronized(this) { listeners.toList() }
        current.forEach { it.onConnectivityChanged(connected) }
    }
}
