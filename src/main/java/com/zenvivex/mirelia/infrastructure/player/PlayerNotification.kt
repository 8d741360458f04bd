/*
 * Configures a media3 PlayerNotificationManager for one book, bound to a MediaController and a
 * media session token. The description adapter supplies author names, title, a tap intent and the
 * large icon. The icon comes from a cached cover file, or else from a Picasso download delivered
 * later through CoverLoadTarget, or else from the bundled empty cover. Both cover paths tint the
 * notification with the bitmap's average colour when it is non-zero, and reset detaches the player
 * before refreshing.
 */
package com.zenvivex.mirelia.infrastructure.player

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.session.MediaSession
import androidx.core.graphics.drawable.toBitmap
import androidx.media3.common.Player
import androidx.media3.session.MediaController
import androidx.media3.ui.PlayerNotificationManager
import app.resources.DrawableIds
import app.resources.StringResources
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.models.Image
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import com.zenvivex.mirelia.infrastructure.utils.averageColor
import com.zenvivex.mirelia.infrastructure.utils.pendingIntentFlags
import com.zenvivex.mirelia.infrastructure.utils.ImageUtils
import com.zenvivex.mirelia.shared.ImageType
import com.zenvivex.mirelia.ui.MainActivity
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.File
import java.io.FileOutputStream

/** Builds and manages the player notification for the current book. */
class PlayerNotification(
    context: Context,
    private val book: Book,
    token: MediaSession.Token,
    mediaController: MediaController,
    private val prefUtils: PrefUtils,
    private val booksManager: ProgressSync,
    notificationListener: PlayerNotificationManager.NotificationListener
) {
    /**
     * Built once in init and reused by createCurrentContentIntent; it reopens MainActivity with
     * the book serialized under open_player.
     */
    private val intent: Intent
    private val notification: PlayerNotificationManager

    init {
        intent = Intent(context, MainActivity::class.java)
        // SINGLE_TOP with CLEAR_TOP reuses an existing MainActivity and removes activities above
        // it, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.putExtra("open_player", book.toJson())

        // Notification id 1 on channel player_channel; the channel name is the resource set below.
        val descBuilder = PlayerNotificationManager.Builder(
            context,
            1,
            "player_channel"
        )

        descBuilder.setMediaDescriptionAdapter(object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun getCurrentContentText(player: Player): CharSequence {
                return book.getAuthorNames(context)
            }

            override fun getCurrentContentTitle(player: Player): CharSequence {
                return book.title ?: ""
            }

            override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                val coverFile = book.getNcoverFile(context, booksManager, prefUtils)
                var bitmap: Bitmap? = null
                // The file doubles as a cache: CoverLoadTarget writes downloaded covers to this
                // same path, so later calls decode it here. A file that fails to decode yields
                // null and falls through to the download.
                if (coverFile.exists()) {
                    bitmap = BitmapFactory.decodeFile(coverFile.absolutePath)
                    if (bitmap != null) {
                        val color = bitmap.averageColor()
                        if (color != 0) {
                            setNotificationColor(color)
                        }
                        return bitmap
                    }
                }
                val image: Image? = ImageUtils.findImageByType(book.images, ImageType.LargeSquare)
                if (image != null) {
                    val downloadUrl = image.url
                    if (downloadUrl != null) {
                        Picasso.get().load(downloadUrl).error(DrawableIds.cover_empty)
                            .into(CoverLoadTarget(this@PlayerNotification, callback, coverFile))
                        // Returning null tells the manager to wait; the bitmap arrives later
                        // through callback from CoverLoadTarget.
                        return null
                    }
                }
                // Reached when there is no LargeSquare image or it has no URL.
                return BitmapFactory.decodeResource(context.resources, DrawableIds.cover_empty)
            }

            override fun createCurrentContentIntent(player: Player): PendingIntent {
                return PendingIntent.getActivity(
                    context,
                    0,
                    intent,
                    pendingIntentFlags
                )
            }
        })
        descBuilder.setNotificationListener(notificationListener)
        descBuilder.setChannelNameResourceId(StringResources.player_notifications_channel_description)
        notification = descBuilder.setSmallIconResourceId(DrawableIds.ic_stat_icon).build()
        notification.setUseFastForwardAction(true)
        notification.setUseNextAction(false)
        notification.setUsePreviousAction(false)
        notification.setUseStopAction(false)
        // -1 equals NotificationCompat.PRIORITY_LOW.
        notification.setPriority(-1)
        // Colorized so the tint taken from the cover fills the notification background.
        notification.setColorized(true)
        notification.setPlayer(mediaController)
        notification.setMediaSessionToken(token)
    }

    private fun dismissNotification() {
        // Only requests a rebuild through invalidate; nothing here cancels the notification
        // directly.
        notification.invalidate()
    }

    private fun setNotificationColor(color: Int) {
        notification.setColor(color)
    }

    fun reset() {
        // Clears what init set with setPlayer(mediaController) before dismissing.
        notification.setPlayer(null)
        dismissNotification()
    }

    /**
     * Being nested rather than inner, it receives the owning PlayerNotification explicitly and can
     * still call its private setNotificationColor.
     */
    class CoverLoadTarget(
        private val notification: PlayerNotification,
        private val callback: PlayerNotificationManager.BitmapCallback,
        private val file: File
    ) : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            // errorDrawable is the cover_empty drawable set via error(); when it is null, no
            // bitmap reaches callback.
            if (errorDrawable != null) {
                callback.onBitmap(errorDrawable.toBitmap())
            }
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            // Cache the loaded cover; a failed write is ignored
            runCatching {
                // FileOutputStream truncates any previous cover, and use closes the stream even
                // when compress throws.
                FileOutputStream(file).use { out ->
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                }
            }
            // A colour of 0 is skipped, so the notification keeps its current colour.
            val color: Int = bitmap.averageColor()
            if (color != 0) {
                notification.setNotificationColor(color)
            }
            callback.onBitmap(bitmap)
        }
    }

    companion object
}
