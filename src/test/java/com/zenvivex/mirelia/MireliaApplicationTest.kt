/*
 * Checks that the application Robolectric creates comes up with FirebaseApp initialised with the
 * project id from resources, with Crashlytics callable, with the "mirelia_default" notification
 * channel registered and with the main-process flag set.
 */
package com.zenvivex.mirelia

import android.app.NotificationManager
import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app starts: Firebase from the resources' values, Crashlytics usable, the channel made. */
@RunWith(RobolectricTestRunner::class)
class MireliaApplicationTest {
    @Test
    fun startsWithFirebaseAndTheNotificationChannel() {
        // The configured host class extends MireliaApplication, which is why this cast holds.
        val app = ApplicationProvider.getApplicationContext<MireliaApplication>()
        assertEquals("mirelia-local", FirebaseApp.getInstance().options.projectId)
        // The call only has to return without throwing.
        FirebaseCrashlytics.getInstance().setCustomKey("merchant_id", "")
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        assertNotNull(manager.getNotificationChannel("mirelia_default"))
        assertTrue(MireliaApplication.mIsMainProcess)
    }
}
