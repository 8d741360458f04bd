/*
 * Builds and starts a share flow for a book: a plain-text intent carrying a link, plus Instagram
 * and Facebook story intents that use two PNGs written into MediaStore. shareBook runs on the IO
 * scope, saving a white background first, then suspending while Picasso fetches the cover on the
 * main scope and a sticker is composed from it and saved. Both image Uris are kept in fields so
 * clearTemporaryUris can delete them later. That call also drops the launcher and context, after
 * which shareBook returns without doing anything. The chooser is launched on the main scope, where
 * exceptions go to Crashlytics.
 */
package com.zenvivex.mirelia.infrastructure.utils

import analytics.FirebaseAnalyticsHelper
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.res.ResourcesCompat
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.shared.ImageType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.resources.ColorRes
import app.resources.DrawableIds
import app.resources.StringResources

class ShareHelper(
    private var launcher: ActivityResultLauncher<Intent>?,
    private var context: Context?
) {
    /**
     * Corner radius in pixels, shared by roundCorners for the cover and by the frame drawn behind
     * it in createStickerImage.
     */
    private val cornerRadius = 10.0f
    /**
     * Set by each shareBook call, so a later call overwrites the Uri and clearTemporaryUris
     * deletes only the latest one.
     */
    private var backgroundUri: Uri? = null
    private var stickerUri: Uri? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. IO hosts bitmap work and
     * MediaStore writes, while Main hosts Picasso and the launcher.
     */
    private val backgroundScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val mainScope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    private suspend fun createBackgroundImage(context: Context, book: Book): Uri? = coroutineScope {
        // 1080 by 1920 is a 9:16 portrait canvas.
        val backgroundSize = Pair(1080, 1920)
        val backgroundImage = Bitmap.createBitmap(
            backgroundSize.first,
            backgroundSize.second,
            Bitmap.Config.ARGB_8888
        )

        // A new ARGB_8888 bitmap starts fully transparent, so it is filled with opaque white
        // before saving.
        backgroundImage.eraseColor(Color.WHITE)

        // Any failure from saveToGallery becomes null here, and a null background later leaves out
        // both story intents.
        runCatching {
            backgroundImage.saveToGallery(context, Bitmap.CompressFormat.PNG, "image/png", "background-${book.id}.png")
        }.getOrNull()
    }

    /**
     * Each path resumes the continuation once. It yields null when images is null or empty, when
     * no LargeSquare image exists, or when the download fails, and the saved sticker Uri
     * otherwise.
     */
    private suspend fun loadLargeSquareImage(context: Context, book: Book): Uri? = suspendCoroutine { continuation ->
        book.images?.let { images ->
            if (images.isNotEmpty()) {
                val image = ImageUtils.findImageByType(images, ImageType.LargeSquare)
                if (image == null) {
                    continuation.resume(null)
                } else {
                    // Picasso has to be started from the main thread
                    mainScope.launch {
                        val target = object : Target {
                            override fun onPrepareLoad(placeHolderDrawable: Drawable?) { }

                            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                                continuation.resume(null)
                            }

                            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                                // onBitmapLoaded arrives on the main thread, so composing and
                                // saving the sticker is moved onto the IO scope before resuming.
                                backgroundScope.launch {
                                    continuation.resume(this@ShareHelper.createStickerImage(bitmap, book, context))
                                }
                            }
                        }

                        Picasso
                            .get()
                            .load(image.url)
                            .into(target)
                    }
                }
            } else continuation.resume(null)
        } ?: continuation.resume(null)
    }

    /**
     * The background goes in as the intent data and the sticker as interactive_asset_uri. Null is
     * returned when resolveActivity finds no handler for the action, although the Uri grant has
     * already been issued by then.
     */
    private fun buildInstagramStoryIntent(backgroundUri: Uri, stickerUri: Uri, book: Book, context: Context): Intent? {
        val storiesIntent = Intent("com.instagram.share.ADD_TO_STORY").apply {
            putExtra("source_application", context.packageName)
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(backgroundUri, "image/png")
            putExtra("interactive_asset_uri", stickerUri)
            putExtra(Intent.EXTRA_STREAM, context.getString(StringResources.share_link_format, book.id))
        }

        context.grantUriPermission("com.instagram.android", stickerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        context.packageManager.resolveActivity(storiesIntent, 0)?.let {
            return storiesIntent
        }

        return null
    }

    /**
     * Same layout as the Instagram intent, plus the Facebook application id extra, and the same
     * null result when nothing resolves the action.
     */
    private fun buildFacebookStoryIntent(backgroundUri: Uri, stickerUri: Uri, book: Book, context: Context): Intent? {
        val storiesIntent = Intent("com.facebook.stories.ADD_TO_STORY").apply {
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            setDataAndType(backgroundUri, "image/png")
            putExtra("interactive_asset_uri", stickerUri)
            putExtra(Intent.EXTRA_STREAM, context.getString(StringResources.share_link_format, book.id))
            putExtra("com.facebook.platform.extra.APPLICATION_ID", context.getString(StringResources.facebook_app_id))
        }

        context.grantUriPermission("com.facebook.katana", stickerUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

        context.packageManager.resolveActivity(storiesIntent, 0)?.let {
            return storiesIntent
        }

        return null
    }


    /**
     * Masks the bitmap to a rounded rectangle of the same size. An opaque rounded rect is drawn
     * first, then SRC_IN keeps the input's pixels only where that mask has coverage.
     */
    private fun roundCorners(inputBitmap: Bitmap): Bitmap {
        val outputBitmap = Bitmap.createBitmap(inputBitmap.width, inputBitmap.height, Bitmap.Config.ARGB_8888)

        val canvas = Canvas(outputBitmap)
        val paint = Paint()
        val rect = Rect(0, 0, inputBitmap.width, inputBitmap.height)
        val rectF = RectF(rect)

        paint.isAntiAlias = true
        // Clears the canvas to transparent so the corners outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0)
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)
        // The transfer mode is set after the mask is drawn, so only the bitmap draw below is
        // clipped by it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(inputBitmap, rect, rect, paint)

        return outputBitmap
    }

    /**
     * The subject is the author names followed by the title in guillemets, or just the title when
     * no author names come back. For authors "A. Writer" and title "Book", it is "A. Writer
     * «Book»". A sticker Uri, when present, is attached with a read grant.
     */
    private fun buildShareTextIntent(book: Book, context: Context, stickerUri: Uri?): Intent {
        val authorNames = book.getAuthorNames(context)
        val title = if (authorNames.isNotEmpty()) "$authorNames \u00ab${book.title}\u00bb" else book.title
        val text = context.getString(StringResources.share_link_format, book.id)

        val sharingIntent = Intent().apply {
            type = "text/plain"
            action = Intent.ACTION_SEND
            putExtra(Intent.EXTRA_SUBJECT, title)
            putExtra(Intent.EXTRA_TEXT, text)
            putExtra(Intent.EXTRA_TITLE, book.title)
            stickerUri?.let {
                setDataAndType(it, "text/plain")
                flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
            }
        }

        return sharingIntent
    }

    /**
     * Layout, with p as padding: the logo is centred at the top, and the cover sits at (p, logoH +
     * 2p). A frame matching the cover's size is drawn shifted by p to the right and down. For a
     * 500x500 cover, p = 64 and a 200x100 logo, the canvas is 628x792 and the cover spans
     * (64,228)-(564,728). The frame spans (128,292)-(628,792).
     */
    private suspend fun createStickerImage(bitmap: Bitmap, book: Book, context: Context): Uri? = suspendCoroutine { continuation ->
        val padding = AppUtils.dpToPixels(32.0f, context)
        val logo = BitmapFactory.decodeResource(context.resources, DrawableIds.mirelia_logo)

        val canvasWidth = (bitmap.width + (padding * 2)).toInt()
        // The height adds the cover, the logo and three paddings: h + logoH + 3p.
        val canvasHeight = (bitmap.height + (padding * 2) + logo.height + padding).toInt()

        val image = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(image)
        // Despite its name, this value is the frame's top y, logoH + 3p, which is p below the
        // cover's top edge.
        val containerHeight = logo.height + (padding * 2) + padding
        val paint = Paint().apply {
            color = ResourcesCompat.getColor(context.resources, ColorRes.link_color, null)
        }

        // Draws a rounded rect on canvas with specified coordinates and sizes
        canvas.drawRoundRect(
            padding * 2.0f,
            containerHeight,
            canvasWidth.toFloat(),
            canvasHeight.toFloat(),
            cornerRadius,
            cornerRadius,
            paint
        )

        val roundedImage = roundCorners(bitmap)

        // The cover is drawn after the frame, so it overlaps it and leaves only the shifted right
        // and bottom strips of the frame visible.
        canvas.drawBitmap(roundedImage, padding, logo.height + padding + padding, Paint().apply {
            isAntiAlias = true
        })

        // Centres the logo horizontally across the full canvas width.
        val horizontalOffset = (canvasWidth - logo.width) / 2.0f
        canvas.drawBitmap(logo, horizontalOffset, 0.0f, Paint().apply {
            isAntiAlias = true
        })

        // A failed save resumes with null, so no story intents are built.
        continuation.resume(runCatching {
            image.saveToGallery(context, Bitmap.CompressFormat.PNG, "image/png", "sticker-${book.id}.png")
        }.getOrNull())
    }

    /**
     * Inserts a MediaStore image record and writes the bitmap into it. Any failure throws after
     * deleting the record, so no empty entry is left behind. RELATIVE_PATH is only set on API 29
     * and above. The quality value 95 has no effect on PNG, which is lossless.
     */
    private fun Bitmap.saveToGallery(
        context: Context,
        format: Bitmap.CompressFormat,
        mimeType: String,
        fileName: String
    ): Uri {
        // Set up the ContentValues with filename, MIME type, and the relative path inside the "Pictures" folder
        val contentValues = ContentValues().apply {
            put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
            put(MediaStore.MediaColumns.MIME_TYPE, mimeType)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
        }

        // Get a ContentResolver instance and insert the new image record
        val resolver = context.contentResolver
        // insert can return null, and that case becomes an IOException like the other failures.
        val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            ?: throw IOException("Failed to create new MediaStore record.")

        try {
            // Open an OutputStream on the Uri and save the image
            resolver.openOutputStream(uri)?.use { outputStream ->
                if (!compress(format, 95, outputStream)) {
                    throw IOException("Failed to save bitmap.")
                }
            } ?: throw IOException("Failed to open output stream.")
        } catch (e: Throwable) {
            // If the image saving fails, remove the DB entry to avoid cluttering the MediaStore
            resolver.delete(uri, null, null)
            // The exception is rethrown so that the callers' runCatching turns it into a null Uri.
            throw e
        }

        return uri
    }

    /**
     * Only SecurityException is swallowed, and other exceptions from delete propagate. With no
     * context, it returns before clearing the launcher. The Uri fields keep their values after
     * deletion.
     */
    fun clearTemporaryUris() {
        val context = context ?: return
        context.contentResolver.run {
            backgroundUri?.let {
                try {
                    delete(it, null, null)
                } catch (securityException: SecurityException) {
                    // Ignore if the URI couldn't be deleted
                }
            }

            stickerUri?.let {
                try {
                    delete(it, null, null)
                } catch (securityException: SecurityException) {
                    // Ignore if the URI couldn't be deleted
                }
            }
        }

        launcher = null
        this.context = null
    }

    /**
     * The steps run in sequence on the IO scope: background, then sticker. Story intents are
     * offered only when both Uris exist and the target app resolves them.
     */
    fun shareBook(book: Book, analyticsHelper: FirebaseAnalyticsHelper?) {
        backgroundScope.launch {
            val context = context ?: return@launch

            // Create the background image.
            backgroundUri = createBackgroundImage(context, book)

            // Load the book cover and build the sticker image from it.
            stickerUri = loadLargeSquareImage(context, book)

            val shareTextIntent = buildShareTextIntent(book, context, stickerUri)
            val intentsList = ArrayList<Intent>().apply {
                // Copies the mutable fields into locals so the null checks smart-cast.
                val safeBackgroundUri = backgroundUri
                val safeStickerUri = stickerUri

                if (safeBackgroundUri != null && safeStickerUri != null) {
                    buildInstagramStoryIntent(safeBackgroundUri, safeStickerUri, book, context)?.let { add(it) }
                    buildFacebookStoryIntent(safeBackgroundUri, safeStickerUri, book, context)?.let { add(it) }
                }
            }

            // ShareErrorHandler catches exceptions from this block, such as a failing launch. The
            // IO block has no handler of its own.
            mainScope.launch(ShareErrorHandler()) {
                val chooser = Intent.createChooser(shareTextIntent, context.resources.getText(StringResources.share_to))

                if (intentsList.isNotEmpty()) {
                    // Add in the Facebook and Instagram share intents
                    chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentsList.toTypedArray())
                }

                // Now show the user the system resolver when invoking the launcher
                launcher?.launch(chooser)
                // The share event is logged even when launcher is null and nothing was shown.
                analyticsHelper?.logShareEvent(book.productType.toString(), book.id)
            }
        }
    }

    /**
     * Records the exception in Crashlytics instead of letting it reach the thread's default
     * handler.
     */
    private class ShareErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
