package com.zenvivex.mirelia

import android.app.Activity
import android.app.Application

class MireliaApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        mProcessName = getProcessName()
        mIsMainProcess = mProcessName == packageName
    }

    companion object {
        /** The main screen while it is open; it sets and clears this itself. */
        var mainActivity: Activity? = null

        /**
         * Each process other than the main one keeps its own settings files, named after it.
         */
        var mIsMainProcess = true
        var mProcessName: String? = null
    }
}
