/*
 * Adds analytics to search result fragments. Subclasses set a tracking label, an optional screen
 * name, visibility and suppression, and trackEvent passes an event to TrackingUtils only when all
 * of these allow it. It also declares the two callbacks through which book and author results
 * reach subclasses.
 */
package com.zenvivex.mirelia.ui.search

import com.zenvivex.mirelia.infrastructure.models.Author
import com.zenvivex.mirelia.infrastructure.models.Book
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
abstract class TrackedSearchFragment : SearchBaseFragmentHiltBase() {
    var resultCount = Integer.MIN_VALUE
    private var screenName: String? = null
    private var trackingLabel: String? = null
    private var eventsSuppressed: Boolean = false
    private var userVisible: Boolean = false

    @Inject lateinit var trackingUtils: TrackingUtils

    abstract fun onBooksLoaded(books: List<Book>?)

    abstract fun onPeopleLoaded(people: List<Author>?)

    fun setTrackingLabel(trackingLabel: String?) {
        this.trackingLabel = trackingLabel
    }

    fun setScreenName(screenName: String?) {
        this.screenName = screenName
    }

    open fun setVisibleToUser(isVisibleToUser: Boolean) {
        userVisible = isVisibleToUser
    }

    fun setEventsSuppressed(isSuppressed: Boolean) {
        eventsSuppressed = isSuppressed
    }

    fun trackEvent(eventName: String, eventValue: Int) {
        // Events are dropped while the fragment is not visible to the user or while events are
        // suppressed.
        if (!userVisible || eventsSuppressed) {
            return
        }

        val activity = activity ?: return
        // With no label set, nothing is logged, so subclasses must call setTrackingLabel before
        // events can be recorded.
        val trackingLabel = trackingLabel ?: return
        var sessionLength: Int = 0

        try {
            // The depth of the activity's fragment back stack is sent as the session length; if
            // reading it throws, 0 is sent instead.
            sessionLength = activity.supportFragmentManager.backStackEntryCount
        } catch (e: Throwable) {
            // nothing to do, sessionLength = 0 by default
        }

        trackingUtils.logEvent(
            eventName,
            trackingLabel,
            null,
            0,
            sessionLength,
            screenName,
            eventValue,
            false
        )
    }
}
