package com.zenvivex.mirelia

import android.app.Activity
import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.resources.InjectableApplication
import app.resources.StringResources
import com.appsflyer.AppsFlyerLib
import com.google.firebase.FirebaseApp
import com.zenvivex.mirelia.infrastructure.ads.AdsManager
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.ui.MainActivity
import java.lang.ref.WeakReference
import javax.inject.Inject

open class MireliaApplication : InjectableApplication() {

    @Inject lateinit var prefUtils: PrefUtils
    @Inject lateinit var router: AppNavigator
    @Inject lateinit var trackingUtils: TrackingUtils
    @Inject lateinit var adsManager: AdsManager

    /** The process flags name the settings files, so they are set before injection builds them. */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        mProcessName = if (Build.VERSION.SDK_INT >= 28) Application.getProcessName() else null
        mIsMainProcess = mProcessName == null || mProcessName == base.packageName
    }

    override fun onCreate() {
        // Injection (in super.onCreate) builds TrackingUtils and User, which use Crashlytics, so
        // the default FirebaseApp comes first, from the google_app_id etc. strings.
        FirebaseApp.initializeApp(this)
        super.onCreate()
        createNotificationChannel()
        // The X-APPSFLYER-UID header the API, player and downloads send.
        AppUtils.token = AppsFlyerLib.getInstance().getAppsFlyerUID(this)
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = track(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) = track(activity)
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                if (currentActivity === activity) current = null
                if (mainActivity === activity) main = null
            }
        })
    }

    /** The channel the push and promo notifications post to (StringResources.default_notification_channel_id). */
    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT < 26) return
        val channel = NotificationChannel(
            getString(StringResources.default_notification_channel_id),
            getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
    }

    private fun track(activity: Activity) {
        if (activity is AppCompatActivity) current = WeakReference(activity)
        if (activity is MainActivity) main = WeakReference(activity)
    }

    /** The one place callers ask for the current screen and the process they run in. */
    companion object holder {
        private var current: WeakReference<AppCompatActivity>? = null
        private var main: WeakReference<MainActivity>? = null

        /** The activity on screen (the last one created or resumed), while it lives. */
        val currentActivity: AppCompatActivity? get() = current?.get()

        /** The main screen while it lives. */
        val mainActivity: MainActivity? get() = main?.get()

        /**
         * Each process other than the main one keeps its own settings files, named after it.
         */
        var mIsMainProcess = true
        var mProcessName: String? = null
    }
}
