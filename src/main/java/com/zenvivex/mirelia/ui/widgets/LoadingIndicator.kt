/*
 * Shows a download state as a tinted icon, an optional progress label and a secondary
 * ImageViewProgress, switching between the integer states 0 to 3 (not downloaded, downloading,
 * downloaded, paused). The constructors inflate a child layout and read an optional tint
 * attribute. updateState swaps drawables, the content description and the spin animation for the
 * chosen state. updateProgress only writes to the label and queue image while the state is 1.
 * setTintColor stores a new colour and then forces every view to be reapplied with it.
 */
package com.zenvivex.mirelia.ui.widgets

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import app.resources.DrawableIds
import app.resources.IdRes
import app.resources.LayoutRes
import app.resources.StringResources
import app.resources.StyleableIds

/**
 * Indicator for showing book downloading state
 */
class LoadingIndicator : RelativeLayout {

    /**
     * Child views cached from the inflated layout; they stay null only if the layout lacks the
     * matching ids.
     */
    private var stateLabel: TextView? = null
    private var queueImage: ImageViewProgress? = null
    private var stateImage: ImageView? = null

    // -1 until the first state is applied
    private var state = -1
    private var spinAnimation: RotateAnimation? = null
    /**
     * Colour applied with SRC_IN to every state drawable and to the label; defaults to white
     * unless the tint attribute or setTintColor overrides it.
     */
    private var tintColor = Color.WHITE

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is false, so the content's layout params are generated by this
        // RelativeLayout, which makes the cast below valid and lets the centring rule be added
        // before addView.
        val content = inflater.inflate(LayoutRes.layout_loading_indicator, this, false)
        val layoutParams = content.layoutParams as RelativeLayout.LayoutParams
        layoutParams.addRule(CENTER_IN_PARENT)
        addView(content, layoutParams)

        stateLabel = content.findViewById(IdRes.state_label)
        queueImage = content.findViewById(IdRes.queue_image)
        stateImage = content.findViewById(IdRes.state_image)
        contentDescription = context.getString(StringResources.action_download)

        if (attrs == null) {
            return
        }
        // Only attributes actually set are visited through getIndex, so an unset tint leaves
        // tintColor at white; recycle releases the TypedArray afterwards.
        val attributes = context.obtainStyledAttributes(attrs, StyleableIds.LoadingIndicator)
        val indexCount = attributes.indexCount
        for (i in 0 until indexCount) {
            val index = attributes.getIndex(i)
            if (index == StyleableIds.LoadingIndicator_tint) {
                tintColor = attributes.getColor(index, Color.WHITE)
            }
        }
        attributes.recycle()
    }

    private fun startSpin() {
        // The null check means repeated calls while already spinning do not restart the rotation.
        if (spinAnimation == null) {
            // Rotates one full turn about the view's centre (pivot 0.5, 0.5 of its own size),
            // taking 1750 ms per turn and repeating forever.
            spinAnimation = RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            spinAnimation?.fillAfter = true
            spinAnimation?.repeatCount = Animation.INFINITE
            spinAnimation?.duration = 1750
            stateImage?.setAnimation(spinAnimation)
            spinAnimation?.start()
        }
    }

    private fun stopSpin() {
        // Clearing the field lets the next startSpin build and attach a fresh animation.
        spinAnimation?.cancel()
        spinAnimation = null
    }

    fun updateState(newState: Int) {
        // Reapplying the same state is skipped, so callers that need a redraw with new colours
        // must first change state, as setTintColor does.
        if (state == newState) {
            return
        }
        state = newState
        stateLabel?.setTextColor(tintColor)
        when (newState) {
            // not downloaded
            0 -> {
                contentDescription = context.getString(StringResources.action_download)
                stopSpin()
                // Cancelling the animation keeps its last rotation because fillAfter is set, so
                // the rotation is zeroed explicitly.
                stateImage?.rotation = 0f
                stateLabel?.visibility = GONE
                val drawable = ResourcesCompat.getDrawable(resources, DrawableIds.ic_download_activated, null)
                // mutate gives this view its own drawable state, so the colour filter does not
                // leak to other users of the same resource.
                drawable?.mutate()?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN)
                stateImage?.setImageDrawable(drawable)
                queueImage?.setImageDrawable(null)
                queueImage?.setState(newState)
            }
            // downloading
            1 -> {
                // The label stays visible here and its text is filled in later by updateProgress.
                contentDescription = context.getString(StringResources.book_downloading)
                stateLabel?.visibility = VISIBLE
                val drawable = ResourcesCompat.getDrawable(resources, DrawableIds.ic_circle_progress, null)
                drawable?.mutate()?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN)
                stateImage?.setImageDrawable(drawable)
                queueImage?.setState(newState)
                startSpin()
            }
            // downloaded
            2 -> {
                contentDescription = context.getString(StringResources.book_downloaded)
                stopSpin()
                stateLabel?.visibility = GONE
                queueImage?.setImageDrawable(null)
                queueImage?.setState(newState)
                val drawable = ResourcesCompat.getDrawable(resources, DrawableIds.my_indicator_local, null)
                drawable?.mutate()?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN)
                stateImage?.setImageDrawable(drawable)
            }
            // paused
            3 -> {
                contentDescription = context.getString(StringResources.resume_download)
                stopSpin()
                stateLabel?.visibility = GONE
                val drawable = ResourcesCompat.getDrawable(resources, DrawableIds.ic_circle_pause, null)
                drawable?.mutate()?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN)
                stateImage?.setImageDrawable(drawable)
                val queueImageDrawable = ResourcesCompat.getDrawable(resources, DrawableIds.ic_pause_small, null)
                queueImageDrawable?.mutate()?.colorFilter = BlendModeColorFilterCompat.createBlendModeColorFilterCompat(tintColor, BlendModeCompat.SRC_IN)
                queueImage?.setImageDrawable(queueImageDrawable)
                queueImage?.setState(newState)
            }
        }
        invalidate()
    }

    fun updateProgress(progress: Int) {
        // Progress updates in any other state, including before the first updateState, are
        // ignored.
        if (state == 1) {
            stateLabel?.text = resources.getString(StringResources.progress_format, progress)
            queueImage?.setProgress(progress)
        }
    }

    fun setDarkColor(darkColor: Int) {
        // Throws if the queue image was not found in the inflated layout.
        queueImage!!.setDarkColor(darkColor)
        updateState(state)
    }

    fun setTintColor(tintColor: Int) {
        this.tintColor = tintColor
        queueImage!!.setTintColor(this.tintColor)
        val currentState = state
        // Resetting to -1 defeats the equality check in updateState, so the current state's
        // drawables and label colour are rebuilt with the new tint.
        state = -1
        updateState(currentState)
    }
}
