/*
 * Feeds MireliaFcmService a RemoteMessage built from a Bundle, and calls
 * ReminderPushAlarmReceiver.onReceive directly. It then reads the posted notifications through
 * Robolectric's NotificationManager shadow. The push tests poll for up to ten seconds, settling
 * between checks, until notification id 2 appears; the cover reminder polls for id 0, while the
 * plain reminder is read right after onReceive. The checks read each notification's text extra and
 * the route extra of the intent held in its content PendingIntent. One test also opens
 * MainActivity with that intent and looks for the book's page.
 */
package com.zenvivex.mirelia

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import app.resources.StringResources
import com.google.firebase.messaging.RemoteMessage
import com.zenvivex.mirelia.infrastructure.fcm.MireliaFcmService
import com.zenvivex.mirelia.infrastructure.player.reminders.ReminderPushAlarmReceiver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A push shows a notification that opens its route in MainActivity; the reminder alarm shows its reminder. */
@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val context = ApplicationProvider.getApplicationContext<Application>()
    /**
     * A getter, so each use fetches the shadow of the current NotificationManager.
     */
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java))

    @Test
    fun pushNotificationOpensItsRoute() {
        // The body key supplies the expected notification text, and route supplies the extra that
        // the tap intent must carry.
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "A new mystery")
            putString("route", "book/1003")
            putString("id", "17")
        }
        Robolectric.setupService(MireliaFcmService::class.java).onMessageReceived(RemoteMessage(message))
        // The notification is waited for in a loop bounded by ten seconds of wall-clock time; if
        // it never appears, getNotification returns null and the next line fails.
        val end = System.currentTimeMillis() + 10_000
        while (notifications.getNotification(2) == null && System.currentTimeMillis() < end) AppRun.settle()

        val shown = notifications.getNotification(2)
        assertEquals("A new mystery", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // savedIntent is the Intent wrapped in the PendingIntent, which is what a tap on the
        // notification would send.
        val open = shadowOf(shown.contentIntent).savedIntent
        assertEquals("book/1003", open.getStringExtra("route"))
        // Starts MainActivity with that intent; the play button and the title show that the book's
        // page was opened.
        val main = AppRun.startMain(open)
        assertNotNull(AppRun.find(main.window.decorView, "floating_play_button"))
        assertNotNull(AppRun.find(main.window.decorView, "Fog over Marrow Bay"))
    }

    @Test
    fun pushForABookWithoutCoverStillShows() {
        val message = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.body", "Soon in the catalog")
            // Unlike the first push this one has no id extra, and only its appearance and route
            // are checked.
            putString("route", "book/9999")
        }
        Robolectric.setupService(MireliaFcmService::class.java).onMessageReceived(RemoteMessage(message))
        val end = System.currentTimeMillis() + 10_000
        while (notifications.getNotification(2) == null && System.currentTimeMillis() < end) AppRun.settle()

        assertEquals("book/9999", shadowOf(notifications.getNotification(2).contentIntent).savedIntent.getStringExtra("route"))
    }

    @Test
    fun reminderShowsOnItsChannelAndOpensTheBook() {
        // onReceive is called synchronously with a plain explicit Intent, so no broadcast has to
        // be delivered.
        ReminderPushAlarmReceiver().onReceive(context, Intent(context, ReminderPushAlarmReceiver::class.java)
            .putExtra("book_id", 1003).putExtra("title", "Fog over Marrow Bay"))

        // Read at once with no wait, so this reminder must be posted during onReceive.
        val shown = notifications.getNotification(0)
        assertEquals(context.getString(StringResources.continue_listening_local_push, "Fog over Marrow Bay"),
            shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // Android 8+ drops a notification whose channel was never created.
        assertNotNull(context.getSystemService(NotificationManager::class.java).getNotificationChannel(shown.channelId))
        // The last saved intent is checked, which is the one that ends on top when a PendingIntent
        // wraps several.
        assertEquals("book/1003", shadowOf(shown.contentIntent).savedIntents.last().getStringExtra("route"))
    }

    @Test
    fun recommendationReminderWaitsForItsCover() {
        ReminderPushAlarmReceiver().onReceive(context, Intent(context, ReminderPushAlarmReceiver::class.java)
            .putExtra("book_id", 1004).putExtra("title", "Stars of the Outer Ring").putExtra("author", "Bruno Kessler")
            .putExtra("related", true).putExtra("image_url", HostApplication.backend.baseUrl() + "media/cover.png"))
        val end = System.currentTimeMillis() + 10_000
        while (notifications.getNotification(0) == null && System.currentTimeMillis() < end) AppRun.settle()

        val shown = notifications.getNotification(0)
        assertEquals(context.getString(StringResources.recommendation_push_format, "Bruno Kessler", "Stars of the Outer Ring"),
            shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        // A large icon shows that the cover was put into the notification.
        assertNotNull(shown.getLargeIcon())
    }
}
