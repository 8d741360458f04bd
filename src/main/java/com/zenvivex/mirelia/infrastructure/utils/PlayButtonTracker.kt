/*
 * Counts play-button presses per day and in total, keeping them in a preference store.
 * incrementCounter first rolls the stored day boundary forward, then returns the next counts
 * without writing them. saveCounter writes them later on the IO scope.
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

class PlayButtonTracker(
  private val storage: PreferenceStore,
  private val clock: Clock,
) {
  /**
   * Snapshot built by incrementCounter and passed back to saveCounter.
   */
  data class PlayButtonCounter(
    val day: Long,
    val inDayCounter: Long,
    val totalCounter: Long,
  )

  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

  init {
    scope.launch {
      // Seeding one millisecond before now makes the first reset step one day: the day counter
      // goes 0 to 1 and the boundary becomes now minus one plus 24 hours.
      storage.putIfAbsent(longPreferencesKey(PREF_DAY_TS), clock.currentTimeMillis() - 1)
    }
  }

  // Moves the stored day start forward one day at a time until it passes now,
  // clearing the per-day button counter and bumping the day number for each step.
  private fun resetDayCounters() {
    // Blocks the caller; after a three-day gap the loop runs three times, raising the day number
    // by three.
    runBlocking(scope.coroutineContext) {
      var nextDayTime = storage.getLong(PREF_DAY_TS, clock.currentTimeMillis() - 1)
      while (nextDayTime < clock.currentTimeMillis()) {
        nextDayTime += TimeUnit.DAYS.toMillis(1)
        storage.putLong(PREF_DAY_BUTTON_COUNTER, 0L)
        val day = storage.getLongOrZero(PREF_DAY_COUNTER)
        storage.putLong(PREF_DAY_COUNTER, day + 1)
        storage.putLong(PREF_DAY_TS, nextDayTime)
      }
    }
  }

  /**
   * Nothing is written here, so calls without saveCounter in between return the same numbers.
   */
  fun incrementCounter() = runBlocking(scope.coroutineContext) {
    resetDayCounters()
    val inDay = storage.getLongOrZero(PREF_DAY_BUTTON_COUNTER) + 1
    val day = storage.getLong(PREF_DAY_COUNTER, 1)
    val total = storage.getLongOrZero(PREF_TOTAL_BUTTON_COUNTER) + 1
    PlayButtonCounter(day, inDay, total)
  }

  fun saveCounter(counter: PlayButtonCounter) {
    scope.launch {
      storage.putLong(PREF_DAY_BUTTON_COUNTER, counter.inDayCounter)
      storage.putLong(PREF_TOTAL_BUTTON_COUNTER, counter.totalCounter)
    }
  }

  companion object {
    private const val PREF_TOTAL_BUTTON_COUNTER = "tbc"
    private const val PREF_DAY_BUTTON_COUNTER = "dbc"
    private const val PREF_DAY_COUNTER = "dc"
    private const val PREF_DAY_TS = "dt"
  }
}
