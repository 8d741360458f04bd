/*
 * Turns incoming push messages into app actions. A data message of type "event_flush" makes a
 * logged-in user's analytics events flush on a background coroutine. A message with a notification
 * body and a route logs an AppsFlyer event and posts a notification that opens MainActivity. For
 * book links, the book is fetched and its small square image loaded on ioScope, and the
 * notification is then posted from mainScope. New FCM tokens are registered through the injected
 * user on ioScope.
 */
package com.zenvivex.mirelia.infrastructure.fcm

import com.zenvivex.mirelia.infrastructure.utils.pendingIntentFlags
import analytics.FirebaseAnalyticsHelper
import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import androidx.core.app.NotificationCompat
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import com.zenvivex.mirelia.infrastructure.models.User
import com.zenvivex.mirelia.shared.ImageType
import com.zenvivex.mirelia.ui.MainActivity
import com.appsflyer.AppsFlyerLib
import com.google.firebase.messaging.RemoteMessage
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import app.resources.DrawableIds
import app.resources.StringResources

@AndroidEntryPoint
class MireliaFcmService : MireliaFcmServiceBase() {
    @Inject
    lateinit var user: User

    @Inject
    lateinit var firebaseAnalyticsHelper: FirebaseAnalyticsHelper

    @Inject
    lateinit var apiInterface: ApiInterface

    @Inject
    lateinit var trackingUtils: TrackingUtils

    /**
     * Both scopes live as long as the service object, and SupervisorJob keeps one failed launch
     * from cancelling the others in the same scope.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * The id extra is always set, and the route extra only when non-null. CLEAR_TOP with
     * SINGLE_TOP hands the intent to an existing MainActivity at the top of the task instead of
     * stacking a new one.
     */
    private fun showNotification(text: String, route: String?, id: Long, bitmap: Bitmap?) {
        val intent = Intent(this, MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("id", id)
        if (route != null) {
            intent.putExtra("route", route)
        }

        // Every notification uses request code 0, so whether an older PendingIntent's extras are
        // replaced depends on the flags from pendingIntentFlags.
        val pendingIntent = PendingIntent.getActivity(this, 0, intent, pendingIntentFlags)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat
            .Builder(this, getString(StringResources.default_notification_channel_id))
            .setSmallIcon(DrawableIds.ic_stat_icon)
            .setContentTitle(getString(StringResources.app_name))
            .setContentText(text)
            .setStyle(NotificationCompat.BigTextStyle().bigText(text))
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_HIGH)

        if (bitmap != null) {
            notificationBuilder.setLargeIcon(bitmap)
        }

        val notification = notificationBuilder.build()
        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Every notification posts under the fixed id 2, so a new push replaces the one already
        // shown instead of adding another.
        notificationManager.notify(2, notification)

        // Log notification shown event
        trackingUtils.logServerPushShown(id)
    }

    /**
     * The deep link is read as "type/id" from its first two slash-separated segments. "book/42"
     * fetches book 42 and shows it with an image. "genre/7" keeps the link as the route with no
     * image. "book/abc" parses to 0, so the link is kept and shown without an image. "unknown/5"
     * and plain "book" leave the route null.
     */
    private fun showRouteNotification(text: String, deepLink: String, id: Long) {
        val parts = deepLink.split("/")
        var route: String? = null

        if (parts.size > 1) {
            val resourceType = parts[0]
            val resourceId = parts[1]
            if (resourceType.isNotEmpty() && resourceId.isNotEmpty()) {
                when (resourceType) {
                    "book" -> {
                        route = deepLink
                        // A non-numeric or non-positive id skips the fetch, and the book link
                        // still falls through to the plain notification.
                        val bookId = resourceId.toIntOrNull() ?: 0
                        if (bookId > 0) {
                            // Show notification with the book's image, or without it if the book or its image is missing
                            ioScope.launch {
                                var bitmap: Bitmap? = null
                                val result = apiInterface.getBook(bookId)
                                // A failed call and a response without a book both leave book
                                // null, so the notification is still shown, just without an image.
                                val book = if (result.isSuccess) result.getOrNull()?.getBook() else null

                                if (book != null) {
                                    val images = book.images
                                    if (!images.isNullOrEmpty()) {
                                        val image = ImageUtils.findImageByType(images, ImageType.SmallSquare)
                                        if (image != null) {
                                            // Loaded here on the IO thread: Picasso holds a Target only weakly, so
                                            // one given to into() could be collected before it is called.
                                            bitmap = runCatching { Picasso.get().load(image.url).get() }.getOrNull()
                                        }
                                    }
                                }
                                // The bitmap is handed to the main scope, and the notification is
                                // built and posted from there.
                                mainScope.launch {
                                    showNotification(text, route, id, bitmap)
                                }
                            }
                            // Returning here keeps the default path below from posting a second
                            // notification without the image.
                            return
                        }
                    }
                    "collection", "author", "reader", "screen", "genre", "ads", "url" -> {
                        route = deepLink
                    }
                }
            }
        }

        // Default notification
        showNotification(text, route, id, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data = remoteMessage.data
        val notification = remoteMessage.notification

        // Flush events on request
        if ("event_flush" == data["type"] && user.checkIsLoggedIn) {
            ioScope.launch {
                firebaseAnalyticsHelper.flushEvents()
            }
        }

        if (notification != null) {
            val text = notification.body
            val route = data["route"]
            val id = data["id"]
            // A missing or empty id becomes 0, and that 0 is still passed on in the intent extras
            // and to the shown-event log.
            val idLong = if (!id.isNullOrEmpty()) id.toLong() else 0L

            // Messages with an empty body or no route show nothing here, apart from any flush
            // started above.
            if (!text.isNullOrEmpty() && route != null) {
                // Append AppsFlyer log
                val eventValues = HashMap<String, Any>()
                eventValues["af_destination_a"] = route
                AppsFlyerLib.getInstance().logEvent(this, "af_opened_from_push_notification", eventValues)

                showRouteNotification(text, route, idLong)
            }
        }
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is registered off the main thread, and the method returns at once without
        // waiting for it.
        ioScope.launch {
            user.registerFcmDevice(token)
        }
    }

    companion object
}
