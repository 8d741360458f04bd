package com.zenvivex.mirelia

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenvivex.mirelia.ui.MainActivity
import java.lang.ref.WeakReference

class MireliaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mProcessName = getProcessName()
        mIsMainProcess = mProcessName == packageName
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
