package session

import android.content.Context
import android.os.SystemClock
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.User
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import network.NetworkHelper

/**
 * Counts the seconds listened while playing and sends them in bulk: to the ad statistics in
 * ADS mode, to the listening durations otherwise.
 */
class AdSession private constructor(
    private val mode: PlayerMode,
    private val apiInterface: ApiInterface,
    private val networkHelper: NetworkHelper,
    private val scope: CoroutineScope,
) {
    private val pending = mutableListOf<ApiInterface.StatsRecord>()
    private var pendingSeconds = 0L
    /** elapsedRealtime when playing was last reported, 0 while paused. */
    private var playingSince = 0L

    /** Returns the whole seconds listened since the previous call. */
    @Synchronized
    fun updateState(isPlaying: Boolean, bookId: Int, offline: Boolean, speed: Float): Long {
        val now = SystemClock.elapsedRealtime()
        val seconds = if (playingSince > 0) (now - playingSince) / 1000 else 0L
        // The part of a second not counted yet stays in the next interval.
        playingSince = if (isPlaying) now - (if (playingSince > 0) (now - playingSince) % 1000 else 0L) else 0L
        if (seconds > 0) {
            // Consecutive seconds of one book and source add up in one record.
            val last = pending.lastOrNull()
            if (last != null && last.product_id == bookId.toLong() && last.stream == !offline) {
                pending[pending.size - 1] = ApiInterface.StatsRecord(last.product_id, last.duration + seconds, last.stream)
            } else {
                pending.add(ApiInterface.StatsRecord(bookId.toLong(), seconds, !offline))
            }
            pendingSeconds += seconds
            if (pendingSeconds >= 60) flush()
        }
        return seconds
    }

    @Synchronized
    private fun flush() {
        if (pending.isEmpty() || !networkHelper.isNetworkAvailable(false)) return
        val records = pending.toList()
        pending.clear()
        pendingSeconds = 0
        scope.launch {
            val result = if (mode == PlayerMode.ADS) apiInterface.postAdStats(records) else apiInterface.postWriteDurations(records)
            // Unsent records wait for the next flush.
            if (result.isFailure) synchronized(this@AdSession) { pending.addAll(records) }
        }
    }

    fun close() = flush()

    companion object {
        fun create(
            mode: PlayerMode,
            context: Context,
            user: User,
            apiInterface: ApiInterface,
            networkHelper: NetworkHelper,
            scope: CoroutineScope,
        ): AdSession? = AdSession(mode, apiInterface, networkHelper, scope)
    }
}
