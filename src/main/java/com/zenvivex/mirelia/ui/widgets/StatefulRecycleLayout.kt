/*
 * Wraps a RecyclerView with progress, empty and error overlays that are all inflated from one
 * layout. initViews inflates that tree and caches its child views. The tree is attached in the
 * single-argument constructor for instances built in code, or in onFinishInflate for instances
 * built from XML. The show and hide methods only change the overlays' visibility and contents.
 * Showing an empty state always hides the progress overlay, and showEmptyMessage also hides the
 * error overlay.
 */
package com.zenvivex.mirelia.ui.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.RecyclerView
import app.resources.IdRes
import app.resources.LayoutRes

/**
 * Layout for recycle views in empty states
 */
class StatefulRecycleLayout : RelativeLayout {

    private var rootView: View? = null
    private var progressLayout: View? = null
    private var emptyLayout: View? = null
    private var emptyLabel: TextView? = null
    private var emptyImage: ImageView? = null
    private var errorLayout: View? = null
    private var errorLabel: TextView? = null
    private var errorImage: ImageView? = null
    /**
     * Exposed so callers can set the adapter and layout manager; the setter stays private so only
     * initViews assigns it.
     */
    var recyclerView: RecyclerView? = null
        private set
    constructor(context: Context?) : super(context) {
        initViews()
        // An instance created in code gets no onFinishInflate call, so the inflated tree is
        // attached here instead.
        addView(rootView!!, rootView!!.layoutParams)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initViews()
    }

    private fun initViews() {
        // When built from XML, the inflated tree is attached in onFinishInflate, so it is added after any children
        // declared for this layout in XML.
        rootView = LayoutInflater.from(context).inflate(LayoutRes.recycle_view_with_empty_error_state, this, false)
        recyclerView = rootView?.findViewById(IdRes.empty_state_recycle_view)
        progressLayout = rootView?.findViewById(IdRes.progress_layout)
        emptyLayout = rootView?.findViewById(IdRes.empty_layout)
        emptyLabel = rootView?.findViewById(IdRes.empty_label)
        emptyImage = rootView?.findViewById(IdRes.empty_image)
        errorLayout = rootView?.findViewById(IdRes.error_layout)
        errorLabel = rootView?.findViewById(IdRes.error_label)
        errorImage = rootView?.findViewById(IdRes.error_image)
    }

    private fun setEmptyImageResource(@DrawableRes resourceId: Int) {
        // A resource id of 0 clears the image rather than passing an invalid id to
        // setImageResource.
        if (resourceId != 0) {
            emptyImage?.setImageResource(resourceId)
        } else {
            emptyImage?.setImageDrawable(null)
        }
    }

    fun hideEmptyState() {
        emptyLayout?.visibility = GONE
    }

    fun hideErrorState() {
        errorLayout?.visibility = GONE
    }

    fun hideProgress() {
        progressLayout?.visibility = GONE
    }

    /**
     * The visibility argument is applied as given, for example VISIBLE or GONE; unlike
     * showEmptyMessage, this leaves the error overlay unchanged.
     */
    fun showEmptyState(@StringRes text: Int, @DrawableRes drawable: Int, visibility: Int) {
        emptyLabel?.setText(text)
        setEmptyImageResource(drawable)
        emptyLayout?.visibility = visibility
        hideProgress()
    }

    /**
     * Takes literal text, which may be null, and also hides the error overlay so only the empty
     * overlay can show.
     */
    fun showEmptyMessage(text: String?, @DrawableRes drawable: Int, visibility: Int) {
        emptyLabel?.text = text
        setEmptyImageResource(drawable)
        emptyLayout?.visibility = visibility
        hideErrorState()
        hideProgress()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Fails with a NullPointerException if rootView were null, though initViews always assigns
        // it in every constructor.
        addView(rootView!!, rootView!!.layoutParams)
    }
}
