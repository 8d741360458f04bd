/*
 * Base fragment that tells an optional listener when its transition animation ends. The Animation
 * and Animator hooks both load the given resource and attach an end callback. That callback calls
 * transitionListener and then clears it, so a listener runs at most once and must be set again for
 * the next transition.
 */
package com.zenvivex.mirelia.ui

import android.animation.Animator
import android.animation.AnimatorInflater
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import com.zenvivex.mirelia.infrastructure.utils.AppUtils

abstract class AnimatedFragment : Fragment() {
    var transitionListener: TransitionListener? = null

    /**
     * A nextAnim of 0 means no resource, so returning null leaves the default behaviour.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int) =
        if (nextAnim == 0) null else AnimationUtils.loadAnimation(activity, nextAnim)?.apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // While AppUtils.isCapturing is true, the listener is neither called nor
                    // cleared, so it stays for a later end.
                    if (!AppUtils.isCapturing) {
                        transitionListener?.onTransitionEnd()
                        transitionListener = null
                    }
                }
            })
        }

    override fun onCreateAnimator(transit: Int, enter: Boolean, nextAnim: Int) =
        if (nextAnim == 0) null else AnimatorInflater.loadAnimator(activity, nextAnim)?.apply {
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    if (!AppUtils.isCapturing) {
                        transitionListener?.onTransitionEnd()
                        transitionListener = null
                    }
                }

                // Cancel needs no handling here, because an Animator's cancel is followed by
                // onAnimationEnd, which does the notifying.
                override fun onAnimationCancel(animator: Animator) {}
            })
        }

    fun interface TransitionListener {
        fun onTransitionEnd()
    }
}
