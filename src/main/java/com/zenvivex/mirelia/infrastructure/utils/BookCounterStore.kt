/*
 * Keeps daily and lifetime book counters in a preference store and moves the stored day forward
 * before each read. readCounts blocks the caller while the day advances, then returns the stored
 * counts plus one. A caller can pass those counts to saveCounts, which writes them without
 * waiting. Each elapsed day resets the per-day count and adds one to the days count.
 */
package com.zenvivex.mirelia.infrastructure.utils

import androidx.datastore.preferences.core.longPreferencesKey
import clock.Clock
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class BookCounterStore(
    private val params: PreferenceStore,
    private val clock: Clock
) {
    /**
     * The SupervisorJob stops one failed write from cancelling the scope, and the IO dispatcher
     * keeps blocking store access off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    class BookCounts(private val dayCount: Long, val booksToday: Long, val totalBooks: Long)

    init {
        scope.launch {
            // Seeds the day timestamp one millisecond before now, so the first advanceDays pass
            // rolls over once and the days count starts at one.
            params.putIfAbsent(longPreferencesKey(DAY_TIMESTAMP), clock.currentTimeMillis() - 1)
        }
    }

    fun readCounts(): BookCounts {
        return runBlocking(scope.coroutineContext) {
            advanceDays()
            // Each count is the stored value plus one, so the result already includes the next
            // book and saveCounts can store it as is.
            val dayBooksCount = params.getLongOrZero(DAY_BOOKS_COUNT) + 1
            val daysCount = params.getLong(DAYS_WITH_BOOK_COUNT, 1)
            val totalBooksCount = params.getLongOrZero(TOTAL_BOOKS_COUNT) + 1
            BookCounts(daysCount, dayBooksCount, totalBooksCount)
        }
    }

    fun saveCounts(counter: BookCounts) {
        // The writes run in the background, so a readCounts made straight after may still see the
        // old values.
        scope.launch {
            params.putLong(DAY_BOOKS_COUNT, counter.booksToday)
            params.putLong(TOTAL_BOOKS_COUNT, counter.totalBooks)
        }
    }

    // Moves the stored day forward one day at a time until it passes the current time,
    // resetting the per-day book count and counting each elapsed day.
    private fun advanceDays() {
        runBlocking(scope.coroutineContext) {
            var dayTS = params.getLong(DAY_TIMESTAMP, clock.currentTimeMillis() - 1)

            // If the stored timestamp is 2.5 days old, the loop runs three times: the timestamp
            // ends half a day ahead, the per-day count is zero, and the days count rises by three.
            while (dayTS < clock.currentTimeMillis()) {
                dayTS += TimeUnit.DAYS.toMillis(1)
                params.putLong(DAY_BOOKS_COUNT, 0)
                val daysCount = params.getLongOrZero(DAYS_WITH_BOOK_COUNT)
                params.putLong(DAYS_WITH_BOOK_COUNT, daysCount + 1)
                params.putLong(DAY_TIMESTAMP, dayTS)
            }
        }
    }

    companion object {
        private const val DAY_TIMESTAMP = "dt"
        private const val DAYS_WITH_BOOK_COUNT = "dc"
        private const val DAY_BOOKS_COUNT = "dbc"
        private const val TOTAL_BOOKS_COUNT = "tbc"
    }
}
