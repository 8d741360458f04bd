/*
 * Swaps plain URLSpans in a SpannableStringBuilder for route spans that change colour instead of
 * underlining, and sends their taps to a supplied listener or to the main activity's route
 * navigation. LinkTouchMethod drives the pressed state. It marks the span under a down touch,
 * drops it when the finger moves off, and lets the base movement method fire the click on release.
 * Two character-trimming helpers also live here, and the trimChars extension is built on them.
 */
package com.zenvivex.mirelia.infrastructure.utils

import android.content.Context
import android.text.Selection
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.resources.ColorRes as Colors
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.ui.MainActivity

object LinkSpans {
    // ================================================================
    // Public API
    // ================================================================

    fun replaceUrlSpan(
        strBuilder: SpannableStringBuilder,
        span: URLSpan,
        color: Int,
        context: Context,
        listener: UrlClickListener?
    ) {
        // Start, end and flags are read while the URLSpan is still attached. After removeSpan they
        // would come back as -1 and 0, and the new span could not be placed on the same range.
        val start = strBuilder.getSpanStart(span)
        val end = strBuilder.getSpanEnd(span)
        val flags = strBuilder.getSpanFlags(span)

        // The pressed colour always comes from primary_color_variant; the caller chooses only the
        // normal colour.
        val pressedColor =
            ResourcesCompat.getColor(
                context.resources,
                Colors.primary_color_variant,
                null
            )

        // The replacement covers exactly the old range with the old flags, so it reacts to edits
        // at its edges the way the URLSpan did.
        strBuilder.setSpan(
            RouteClickSpan(
                span.url,
                color,
                pressedColor,
                listener
            ),
            start,
            end,
            flags
        )

        strBuilder.removeSpan(span)
    }

    /**
     * Same as replaceUrlSpan, with the normal colour fixed to link_color.
     */
    fun replaceLinkSpan(
        strBuilder: SpannableStringBuilder,
        span: URLSpan,
        context: Context,
        listener: UrlClickListener?
    ) {
        val linkColor =
            ResourcesCompat.getColor(
                context.resources,
                Colors.link_color,
                null
            )

        replaceUrlSpan(strBuilder, span, linkColor, context, listener)
    }

    // ================================================================
    // String helpers
    // ================================================================

    fun trimEndChars(str: String, stripChars: String): String {
        // Returns the input unchanged when either string is empty. Otherwise it drops trailing
        // characters that appear anywhere in stripChars: ("abc..!", ".!") gives "abc", and a
        // string made only of strip characters gives "".
        if (str.isEmpty() || stripChars.isEmpty()) return str

        var end = str.length
        while (end != 0 && stripChars.indexOf(str[end - 1]) != -1) {
            end--
        }
        return str.substring(0, end)
    }

    /**
     * Mirrors trimEndChars from the front: ("--x-", "-") gives "x-", and a string made only of
     * strip characters gives "".
     */
    fun trimStartChars(str: String, stripChars: String): String {
        if (str.isEmpty() || stripChars.isEmpty()) return str

        var start = 0
        val len = str.length

        while (start != len && stripChars.indexOf(str[start]) != -1) {
            start++
        }
        return str.substring(start)
    }

    // ================================================================
    // Nested types
    // ================================================================

    fun interface UrlClickListener {
        /**
         * RouteClickSpan passes its route here, which is the URL taken from the replaced URLSpan.
         */
        fun onUrlClick(url: String?)
    }

    /**
     * Holds the URL as a route plus two colours. LinkTouchMethod toggles pressed, and only
     * updateDrawState reads it, so setPressed by itself does not redraw.
     */
    private class RouteClickSpan(
        private val route: String,
        private val normalColor: Int,
        private val pressedColor: Int,
        private val listener: UrlClickListener?
    ) : ClickableSpan() {
        private var pressed = false

        fun setPressed(pressed: Boolean) {
            this.pressed = pressed
        }

        /**
         * A supplied listener takes every click. Without one, the route goes to navigateToRoute
         * with the "description_click" tag, and nothing happens if mainActivity is not a
         * MainActivity.
         */
        override fun onClick(widget: View) {
            if (listener != null) {
                listener.onUrlClick(route)
            } else {
                (MireliaApplication.mainActivity as? MainActivity)?.navigateToRoute(route, "description_click")
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            // The base call applies the paint's link colour and underline first, so both must be
            // overridden after it.
            super.updateDrawState(ds)
            ds.color = if (pressed) pressedColor else normalColor
            ds.isUnderlineText = false // remove underline
        }
    }

    class LinkTouchMethod : LinkMovementMethod() {

        /**
         * The span under the current gesture, kept between touch events. Null means the gesture
         * did not start on a link or has since left it.
         */
        private var activeSpan: RouteClickSpan? = null

        companion object {
            /**
             * A single instance is shared, so activeSpan always belongs to whichever gesture it
             * saw last.
             */
            private val instance = LinkTouchMethod()

            fun sharedInstance(): LinkTouchMethod = instance
        }

        private fun findSpanAt(
            textView: TextView,
            spannable: Spannable,
            event: MotionEvent
        ): RouteClickSpan? {
            // Maps the touch into layout coordinates. For example, x 120 with 16 px left padding
            // and scrollX 0 gives 104.
            val x =
                event.x.toInt() -
                        textView.totalPaddingLeft +
                        textView.scrollX

            val y =
                event.y.toInt() -
                        textView.totalPaddingTop +
                        textView.scrollY

            val layout = textView.layout
            val line = layout.getLineForVertical(y)
            // getOffsetForHorizontal returns the nearest character offset on that line, so a touch
            // past a line's end maps to its last offset.
            val offset = layout.getOffsetForHorizontal(line, x.toFloat())

            val spans =
                spannable.getSpans(
                    offset,
                    offset,
                    RouteClickSpan::class.java
                )

            // When spans overlap, only the first one returned is used; if there is no span, the
            // result is null.
            return spans.firstOrNull()
        }

        override fun onTouchEvent(
            textView: TextView,
            spannable: Spannable,
            event: MotionEvent
        ): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    activeSpan =
                        findSpanAt(textView, spannable, event)

                    // Press the span and select its whole range, so the link shows its pressed
                    // colour while held.
                    activeSpan?.let { span ->
                        span.setPressed(true)
                        Selection.setSelection(
                            spannable,
                            spannable.getSpanStart(span),
                            spannable.getSpanEnd(span)
                        )
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    val currentSpan =
                        findSpanAt(textView, spannable, event)

                    // Leaving the span cancels the press for the rest of the gesture. Moving back
                    // onto it does not restore the press, since only ACTION_DOWN sets activeSpan.
                    if (activeSpan != null && currentSpan != activeSpan) {
                        activeSpan?.setPressed(false)
                        activeSpan = null
                        Selection.removeSelection(spannable)
                    }
                }

                else -> {
                    // Every other action, including up and cancel, ends the gesture. The base
                    // method runs only while a press is active; on ACTION_UP it clicks the
                    // ClickableSpan under the finger, which reaches onClick.
                    activeSpan?.let {
                        it.setPressed(false)
                        super.onTouchEvent(
                            textView,
                            spannable,
                            event
                        )
                    }
                    activeSpan = null
                    Selection.removeSelection(spannable)
                }
            }

            // Reports every event as handled, including touches outside any link.
            return true
        }
    }
}
