/*
 * Each setter stores its value and invalidates, so onDraw repaints the image. In the two drawing
 * states it then adds a track circle with a progress arc over it.
 */
package com.zenvivex.mirelia.ui.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image of LoadingIndicator with a download progress ring around it, drawn while downloading (state
 * 1) or paused (state 3).
 */
class ImageViewProgress @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Only 1 and 3 draw the ring; any other value shows the bare image.
     */
    private var state = 0
    private var progress = 0
    private var darkColor = Color.DKGRAY
    private var tintColor = Color.WHITE
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val ring = RectF()

    fun setState(state: Int) {
        this.state = state
        invalidate()
    }

    /** Percent, 0 to 100. */
    fun setProgress(progress: Int) {
        // For example, 130 draws a full ring and -5 draws none.
        this.progress = progress.coerceIn(0, 100)
        invalidate()
    }

    fun setDarkColor(darkColor: Int) {
        this.darkColor = darkColor
        invalidate()
    }

    fun setTintColor(tintColor: Int) {
        this.tintColor = tintColor
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (state != 1 && state != 3) return
        // A twelfth of the width, used on both axes: width 48 gives a 4 px stroke and a ring inset
        // 4 px on every side.
        val stroke = width / 12f
        paint.strokeWidth = stroke
        ring.set(stroke, stroke, width - stroke, height - stroke)
        paint.color = darkColor
        canvas.drawOval(ring, paint)
        paint.color = tintColor
        // Starts at the top; progress 25 sweeps 90° clockwise.
        canvas.drawArc(ring, -90f, 360f * progress / 100, false, paint)
    }
}
