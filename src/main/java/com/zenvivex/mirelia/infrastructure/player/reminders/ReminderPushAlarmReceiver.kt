/*
 * Shows a local reminder notification for a book when an alarm broadcast arrives. onReceive reads
 * the book id, title, author, a related flag and an optional cover URL from the intent extras.
 * With a URL it loads the cover off the main thread under goAsync; otherwise it calls showReminder
 * directly. showReminder builds a notification whose tap opens MainActivity at the book's route
 * and picks its wording by the related flag. On Android O and later it also creates the channel
 * before posting.
 */
package com.zenvivex.mirelia.infrastructure.player.reminders

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.Build
import androidx.core.app.NotificationCompat
import app.resources.DrawableIds
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.utils.AppUtils
import com.zenvivex.mirelia.infrastructure.utils.pendingIntentFlags
import com.zenvivex.mirelia.ui.MainActivity
import com.squareup.picasso.Picasso
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class ReminderPushAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A missing or zero book_id yields 0, which means no reminder, so nothing is posted.
        val bookId = intent.getIntExtra("book_id", 0)
        if (bookId == 0) return

        val bookTitle = intent.getStringExtra("title")
        val author = intent.getStringExtra("author")
        val isRelated = intent.getBooleanExtra("related", false)
        val imgUrl = intent.getStringExtra("image_url")

        if (!imgUrl.isNullOrEmpty()) {
            // Picasso holds a Target only weakly and a receiver ends when onReceive returns, so the
            // cover is loaded on a thread while the broadcast is kept alive. A failed load still
            // posts the reminder, just without a large icon.
            val pending = goAsync()
            Thread {
                // Picasso's get() loads synchronously and refuses to run on the main thread;
                // runCatching turns any load failure into a null bitmap.
                val bitmap = runCatching { Picasso.get().load(imgUrl).get() }.getOrNull()
                showReminder(context, bookId, bookTitle, author, isRelated, bitmap)
                pending?.finish()
            }.start()
        } else showReminder(context, bookId, bookTitle, author, isRelated, null)
    }

    private fun showReminder(
        context: Context,
        bookId: Int,
        bookTitle: String?,
        author: String?,
        isRelated: Boolean,
        img: Bitmap?
    ) {
        // This check runs after any cover load, so a reminder with a URL but no title still
        // downloads the image before it is dropped.
        if (bookTitle.isNullOrEmpty()) return

        val intent = Intent(context, MainActivity::class.java).apply {
            // If MainActivity is already on top, SINGLE_TOP delivers this intent to it instead of
            // creating a new instance.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            // For bookId 42 the route is book/42.
            putExtra("route", "book/$bookId")
            putExtra("reminder", true)
            putExtra("book_id", bookId)
        }

        // Places MainActivity's manifest parents beneath it, so back navigation from the tapped
        // reminder follows that stack.
        val stackBuilderIntent = TaskStackBuilder.create(context)
        stackBuilderIntent.addParentStack(MainActivity::class.java)
        stackBuilderIntent.addNextIntent(intent)

        // Every reminder uses request code 0, and extras don't distinguish PendingIntents, so
        // whether an earlier one is reused depends on pendingIntentFlags.
        val contentIntent: PendingIntent? = stackBuilderIntent.getPendingIntent(
            0,
            pendingIntentFlags
        )

        val reminderBuilder =
            NotificationCompat.Builder(
                context,
                "com.zenvivex.freebooks.reminderpushchannel"
            )

        val contentTitle: String
        var contentText: String = bookTitle

        // When related, an author gives the recommendation format of author and title, and no
        // author leaves the bare title; when not related, the continue-listening format wraps the
        // title.
        if (isRelated) {
            contentTitle = context.getString(StringResources.local_reminder_recommendation)
            if (!author.isNullOrEmpty())
                contentText = context.getString(
                    StringResources.recommendation_push_format,
                    author,
                    bookTitle
                )
        } else {
            contentTitle = context.getString(StringResources.continue_listening_local_reminder)
            contentText = context.getString(
                StringResources.continue_listening_local_push,
                bookTitle
            )
        }

        reminderBuilder.setContentTitle(contentTitle)
        reminderBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(contentText))
        reminderBuilder.setContentText(contentText)
        reminderBuilder.setSmallIcon(DrawableIds.ic_stat_icon)
        reminderBuilder.setContentIntent(contentIntent)
        reminderBuilder.setAutoCancel(true)
        reminderBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        reminderBuilder.priority = NotificationCompat.PRIORITY_HIGH

        if (img != null) reminderBuilder.setLargeIcon(img)

        val reminderNotification = reminderBuilder.build()
        reminderNotification.flags = reminderNotification.flags or Notification.FLAG_AUTO_CANCEL

        val nMgr =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // From Android O on, a notification on a channel that was never created is dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) nMgr.createNotificationChannel(NotificationChannel(reminderNotification.channelId,
            context.getString(StringResources.continue_listening_local_reminder), NotificationManager.IMPORTANCE_HIGH))
        // Because the id is always 0, each new reminder replaces the one still shown.
        nMgr.notify(0, reminderNotification)
    }

    companion object
}
