/*
 * Provides stand-alone Android and Kotlin helpers. They cover date parsing and formatting, bitmap
 * averaging and scaling, keyboard and visibility control, list edits, parallel mapping,
 * RecyclerView range notices and email checks. The functions share no state.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.app.PendingIntent
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Build
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.recyclerview.widget.RecyclerView
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import kotlin.math.abs
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import app.resources.StringResources

/**
 * FLAG_IMMUTABLE exists only from API 23, so older versions get FLAG_UPDATE_CURRENT alone.
 */
val pendingIntentFlags: Int = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
} else {
    PendingIntent.FLAG_UPDATE_CURRENT
}

fun String.parseIsoDate(): Date {
    // Text that ISO_INSTANT cannot parse throws DateTimeParseException.
    return Date.from(Instant.from(DateTimeFormatter.ISO_INSTANT.parse(this)))
}

fun Bitmap.averageColor(): Int {
    return runCatching {
        // Scaling to one filtered pixel blends the image into a single colour, and any failure
        // yields 0.
        Bitmap.createScaledBitmap(this, 1, 1, true)
            ?.let { averageColorBitmap ->
                averageColorBitmap.getPixel(0, 0).also {
                    // createScaledBitmap can return the source itself, so only a distinct copy is
                    // recycled.
                    if (this != averageColorBitmap) {
                        averageColorBitmap.recycle()
                    }
                }
            }
    }.getOrNull() ?: 0
}

/**
 * Maps the fixed Russian period labels to localized strings, and any other label gives null.
 */
fun localizeSubscriptionPeriod(input: String, context: Context): String? {
    return when (input) {
        "1 месяц" -> context.getString(StringResources.subs_1_month)
        "3 месяца" -> context.getString(StringResources.subs_3_months)
        "1 год" -> context.getString(StringResources.subs_1_year)
        "7 дней" -> context.getString(StringResources.subs_7_days)
        else -> null
    }
}

fun View.hideKeyboard() {
    // Any failure here is swallowed.
    runCatching {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        if (imm?.isActive == true) {
            imm.hideSoftInputFromWindow(windowToken, 0)
        }
    }
}

fun Date.formatIsoDate(): String {
    // Uses the default time zone and writes the offset with no colon, such as +0300.
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(this)
}

suspend fun <T, R> Iterable<T>.mapParallel(transform: suspend (T) -> R): List<R> =
    coroutineScope {
        // Starts one async per element and waits for all of them. Results keep the input order,
        // and the first failure cancels the rest.
        this@mapParallel.map { value -> async { transform(value) } }.awaitAll()
    }

fun RecyclerView.Adapter<*>.notifyItemRangesDiff(
    startPosition: Int,
    totalCount: Int,
    newCount: Int
) {
    val diff = newCount - totalCount
    when {
        diff < 0 -> {
            notifyItemRangeChanged(startPosition, newCount - startPosition)
            notifyItemRangeInserted(newCount, abs(diff))
        }
        diff > 0 -> {
            notifyItemRangeChanged(startPosition, totalCount - startPosition)
            notifyItemRangeRemoved(totalCount, diff)
        }
        else -> {
            notifyItemRangeChanged(startPosition, totalCount - startPosition)
        }
    }
}

@Suppress("NOTHING_TO_INLINE")
inline fun <T> MutableList<T>.removeDuplicates(lockObject: Any) {
    synchronized(lockObject) {
        // LinkedHashSet keeps the first occurrence of each element, in its original order.
        val set = LinkedHashSet(this)
        clear()
        addAll(set)
    }
}

fun <T> MutableList<T>.replaceItem(oldItem: T, newItem: T): Boolean {
    val index = indexOf(oldItem)
    if (index == -1) {
        return false
    }
    // Replaces only the first match, and leaves the list unchanged when oldItem is absent.
    removeAt(index)
    add(index, newItem)
    return true
}

fun Bitmap.scaleBitmap(newWidth: Int, newHeight: Int): Bitmap? {
    val w = width
    val h = height
    if (w == 0 || h == 0) return null
    // Scaling 200x100 to 100x100 gives factors 0.5 and 1.0.
    val scaleWidth = newWidth.toFloat() / w
    val scaleHeight = newHeight.toFloat() / h
    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(this, 0, 0, w, h, matrix, false)
}

fun String.isValidEmail(): Boolean {
    // The local part is 1 to 64 characters, followed by a domain label and one or more
    // dot-separated labels. The whole string must match.
    val emailRegex = "[a-zA-Z0-9+._%\\-]{1,64}@[a-zA-Z0-9][a-zA-Z0-9\\-]{1,255}" +
        "(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+"
    val pattern = Pattern.compile(emailRegex)
    return pattern.matcher(this).matches()
}

// ext functions
fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}
