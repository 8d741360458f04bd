package com.zenvivex.mirelia.infrastructure.ads

import android.content.Intent
import com.zenvivex.mirelia.MireliaApplication
import com.zenvivex.mirelia.infrastructure.models.Book
import com.google.gson.reflect.TypeToken
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

class AdsManager {

    /**
     * The key includes a leading space and must match exactly wherever this count is read, or a
     * separate count is used.
     */
    private suspend fun incrementIappvcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" iappvc", storage.getInt(" iappvc") + 1)
    }

    private suspend fun incrementAoavcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt("aoavc", storage.getInt("aoavc") + 1)
    }

    private suspend fun incrementYavcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt("yavc", storage.getInt("yavc") + 1)
    }

    private suspend fun incrementPfavcCount() = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" pfavc", storage.getInt(" pfavc") + 1)
    }

    // Moves the stored "yat" time (or now, if none is stored) one week ahead.
    private suspend fun postponeYat() = withContext<Unit>(Dispatchers.IO) {
        // One week is 604800000 ms, so a stored 1000 becomes 604801000.
        val postponedTime = storage.getLong("yat", timeProvider.currentTimeMillis()) + TimeUnit.DAYS.toMillis(7L)
        storage.putLong("yat", postponedTime)
    }

    // Raises the flag only the first time, when the stored marker is not set yet.
    private suspend fun setHvfaOnce(flag: Ref.BooleanRef) = withContext<Unit>(Dispatchers.IO) {
        if (!storage.getBoolean("hvfa", false)) {
            flag.element = true
            storage.putBoolean("hvfa", true)
        }
    }

    private suspend fun saveIavcState(state: CounterState) = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" iavc", state.count)
        storage.putLong("iatc", state.timestamp)
    }

    private suspend fun saveRavcState(state: CounterState) = withContext<Unit>(Dispatchers.IO) {
        storage.putInt(" ravc", state.count)
        storage.putLong(" ratc", state.timestamp)
    }

    /**
     * Runs on the main dispatcher, so startService is called from the main thread.
     */
    private suspend fun startServiceAction(serviceIntent: Intent) = withContext<Unit>(Dispatchers.Main) {
        context.startService(serviceIntent)
    }

    private suspend fun openBookAction(book: Book) = withContext<Unit>(Dispatchers.Main) {
        val activity = MireliaApplication.currentActivity
        // With no current activity the book is not opened and nothing is retried.
        if (activity != null) {
            activity.openBook(book, true, false, true)
        }
    }

    private inner class ShowAdsCollector : FlowCollector<Boolean> {
        /**
         * A false emission changes nothing; the analytics id is never cleared here.
         */
        override suspend fun emit(showAds: Boolean) {
            if (showAds) {
                setAnalyticsId(prefsUtils.analyticsId)
            }
        }
    }

    /**
     * The subclass keeps AdCacheRecord as the generic type for Gson.
     */
    class RecordTypeToken : TypeToken<AdCacheRecord>() {
    }
}
