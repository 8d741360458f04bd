/*
 * Turns ProviderInstaller's asynchronous install into a two-outcome callback for the starting
 * activity.
 */
package playservices

import android.app.Activity
import android.content.Intent
import com.google.android.gms.security.ProviderInstaller

/**
 * Brings the security provider up to date through Play services at start.
 */
object AppStartHelper {

    interface Callback {
        fun onReady()
        /**
         * Receives Play services' error code and recovery intent unchanged; the intent may be
         * null.
         */
        fun onPlayServicesRequest(errorCode: Int, data: Intent?)
    }

    fun register(activity: Activity, callback: Callback) {
        // Returns at once; one of the two callbacks follows later.
        ProviderInstaller.installIfNeededAsync(activity, object : ProviderInstaller.ProviderInstallListener {
            override fun onProviderInstalled() = callback.onReady()
            override fun onProviderInstallFailed(errorCode: Int, recoveryIntent: Intent?) =
                callback.onPlayServicesRequest(errorCode, recoveryIntent)
        })
    }
}
