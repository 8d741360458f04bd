package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities

/**
 * Connectivity state of the device.
 */
class NetworkHelper(private val context: Context) {
    /**
     * Whether the active network reaches the internet. The flag is the callers' request to tell
     * the user when it does not; no caller in the build asks for that yet.
     */
    fun isNetworkAvailable(notifyUser: Boolean): Boolean {
        val manager = context.getSystemService(ConnectivityManager::class.java) ?: return false
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }

    /** Whether a background sync may use the network now. */
    fun canSync(notifyUser: Boolean): Boolean = isNetworkAvailable(notifyUser)
}
