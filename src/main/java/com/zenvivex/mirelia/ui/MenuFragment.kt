/*
 * Base fragment that adds a search action to the host activity's menu while its view is resumed
 * and tints the search icon with the primary colour. The menu provider is tied to
 * viewLifecycleOwner, so it is registered on each view creation and dropped when that view is
 * destroyed. The transition hooks repeat those of AnimatedFragment: the end callback calls
 * transitionListener once and clears it, unless AppUtils.isCapturing is set.
 */
package com.zenvivex.mirelia.ui

import android.animation.Animator
import android.animation.AnimatorInflater
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Build
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.os.Bundle
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.MenuProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import app.resources.ColorRes as Colors
import app.resources.IdRes as Ids
import app.resources.MenuRes
import com.zenvivex.mirelia.infrastructure.utils.AppUtils

abstract class MenuFragment : Fragment() {
    /**
     * Uses AnimatedFragment's listener type, so one listener implementation serves both base
     * classes.
     */
    var transitionListener: AnimatedFragment.TransitionListener? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With RESUMED, the search entry appears only while the view lifecycle is at least resumed
        // and is removed when it falls below.
        activity?.addMenuProvider(object : MenuProvider {
            override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
                menuInflater.inflate(MenuRes.search_base, menu)
                // search_base must contain action_search; otherwise findItem returns null and the
                // tinting below throws.
                val searchItem = menu.findItem(Ids.action_search)

                // MenuItem.setIconTintList exists only from API 26, so older versions tint the
                // drawable itself.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    searchItem.iconTintList = ColorStateList.valueOf(
                        resources.getColor(Colors.primary_color, null)
                    )
                } else {
                    // mutate gives the icon its own drawable state, so the colour filter does not
                    // tint other users of the same drawable resource.
                    val iconDrawable = searchItem.icon?.mutate()
                    iconDrawable?.colorFilter = PorterDuffColorFilter(
                        ResourcesCompat.getColor(resources, Colors.primary_color, null),
                        PorterDuff.Mode.SRC_IN
                    )
                    searchItem.icon = iconDrawable
                }
            }

            // Claims only the search item as handled, without acting on it here. Other items
            // return false, so another provider can take them.
            override fun onMenuItemSelected(menuItem: MenuItem) = menuItem.itemId == Ids.action_search
        }, viewLifecycleOwner, Lifecycle.State.RESUMED)
    }

    /**
     * A nextAnim of 0 returns null, leaving the default transition.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int) =
        if (nextAnim == 0) null else AnimationUtils.loadAnimation(activity, nextAnim)?.apply {
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationRepeat(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    // Skipped while capturing, which keeps the listener for a later end.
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

                // An Animator's cancel is followed by onAnimationEnd, so a cancelled transition
                // still notifies the listener.
                override fun onAnimationCancel(animator: Animator) {}
            })
        }
}
