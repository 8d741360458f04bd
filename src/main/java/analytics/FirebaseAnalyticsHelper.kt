package analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.utils.LogUtils
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils

/**
 * Analytics events of the account flows (new user, site user, receipt login), searches, and the
 * events the server queues for this account ("firebase-contraflow").
 */
class FirebaseAnalyticsHelper(
    private val context: Context,
    private val apiInterface: ApiInterface,
    private val trackingUtils: TrackingUtils,
) {
    private val analytics: FirebaseAnalytics
        get() = FirebaseAnalytics.getInstance(context)

    fun logEvent(name: String) {
        LogUtils.logInfo(this, "Logged event `$name`")
        analytics.logEvent(name, null)
    }

    fun logSearch(query: String?) {
        analytics.logEvent(FirebaseAnalytics.Event.SEARCH, Bundle().apply {
            putString(FirebaseAnalytics.Param.SEARCH_TERM, query)
        })
    }

    /**
     * Logs the events the server queued for this account, then moves the server's position past
     * the newest one, so each is logged once. Nothing moves when the list can't be read.
     */
    suspend fun flushEvents() {
        val events = apiInterface.getFirebaseEvents().getOrNull()?.events ?: return
        if (events.isEmpty()) return
        for (event in events) {
            val name = event.eventName ?: continue
            analytics.logEvent(name, Bundle().apply {
                event.productId?.let { putString(FirebaseAnalytics.Param.ITEM_ID, it) }
                event.params?.forEach { (key, value) -> putString(key, value) }
            })
        }
        apiInterface.updateFirebasePosition(events.maxOf { it.eventDate })
    }

    /** Sent at start for a logged-in account: the queued events. */
    suspend fun sendAnalyticsData() {
        flushEvents()
    }
}
