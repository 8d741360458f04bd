package com.zenvivex.mirelia.infrastructure.storage

import network.NetworkHelper
import com.zenvivex.mirelia.infrastructure.api.ApiInterface
import com.zenvivex.mirelia.infrastructure.models.Progress
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils
import java.util.Collections
import java.util.LinkedHashSet
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Manages audiobook playback progress with local caching and background synchronization.
 *
 * This class handles the persistence of playback progress locally and synchronizes it with a remote server
 * when network and authentication are available.
 *
 * Key responsibilities:
 * - Persist playback progress locally.
 * - Initiate delayed synchronization with a remote API in the background
 *   (after [syncDelayMillis] milliseconds).
 * - Retrieve locally cached progress information.
 * - Manage auxiliary page data like playback state and total audiobook duration.
 */
class ProgressSync(
    private val progressStore: PreferenceStore,
    private val api: ApiInterface,
    private val networkHelper: NetworkHelper,
    private val prefs: PrefUtils
) {

    private val timestampPrefix = "lts"
    private val statePrefix = "s"
    private val positionPrefix = "pp"
    private val durationPrefix = "dp"
    /**
     * Insertion-ordered set, so saving the same page many times queues its id once; wrapped for
     * access from the caller and IO threads.
     */
    private val idsToSubmit: MutableSet<Int> = Collections.synchronizedSet(LinkedHashSet<Int>())
    private val syncDelayMillis = 30_000L

    private var syncJob: Job? = null
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Fetches progress data from the server and saves it to the local cache,
     * then submits the locally stored progresses to the server.
     */
    suspend fun syncProgress() {
        // The fetch result is ignored, so local progresses are submitted even when the fetch fails
        // or there is no token.
        fetchRemoteProgresses()
        submitLocalProgresses()
    }

    /**
     * Submits pending page progress updates to the server.
     *
     * This method takes a snapshot of the set of pending progress IDs, clears the set,
     * then submits their corresponding progress data.
     *
     * **Conditions for Execution:**
     * - The network must be available.
     * - The user must be authenticated.
     *
     * If these conditions are not met, the method does nothing.
     *
     * If the submission fails, the progress IDs are re-added to the queue, ensuring they will be retried later.
     */
    private suspend fun submitPendingIds() {
        if (!networkHelper.isNetworkAvailable(false) || !prefs.hasAccessToken()) {
            return
        }

        // Copying iterates the set, which must hold the set's own lock.
        val submitItems = synchronized(idsToSubmit) {
            idsToSubmit.toSet()
        }

        // Ids added after this point stay queued for the next scheduled run.
        idsToSubmit.removeAll(submitItems)

        val progresses = submitItems.mapNotNull {
            val position = readPosition(it)

            // Non-positive positions are not sent; they count as nothing to submit rather than a
            // failure.
            if (position <= 0) {
                null
            } else {
                Progress(
                    productId = it,
                    progress = position.toDouble()
                )
            }
        }

        val submitSucceeded = uploadProgresses(progresses)

        /** If the submission fails, re-add pending progress to be re-submitted later */
        if (!submitSucceeded) {
            // If no upload was attempted because of network or token, the set was never cleared
            // and the ids stay queued.
            idsToSubmit.addAll(submitItems)
            return
        }

    }

    /**
     * Retrieves all remote progresses and saves them locally.
     *
     * This method fetches progress data from remote API.
     *
     * **Sync Logic:**
     * - If a remote entry's timestamp is not newer than the local one, it is ignored.
     * - If a remote entry's timestamp is newer than the local one, it is saved locally.
     *
     * If the user is not authenticated, the method exits immediately without performing any action.
     *
     * @return `true` if the API request was successful and data was retrieved, `false` otherwise.
     */
    private suspend fun fetchRemoteProgresses(): Boolean {
        if (!prefs.hasAccessToken()) {
            return false
        }

        val progressListResult = api.getAllProgresses()
        val progressListResponse = progressListResult.getOrNull()

        if (progressListResponse == null) {
            return false
        }

        if (progressListResponse.success) {
            progressListResponse.progresses?.forEach { entry ->
                updateCache(entry.productId, entry.progress.toInt(), entry.timestamp, false)
            }
        }

        // A successful response with a null list still reports true.
        return progressListResponse.success
    }

    /**
     * Fetches the progress of a single book page from the remote server.
     *
     * This method retrieves the progress data from remote API and updates the
     * local cache with the latest progress if it is newer than the cached value.
     *
     * @param productId The unique identifier of the page.
     * @return The page's progress position in seconds
     */
    suspend fun fetchPageProgress(productId: Int): Int {
        // With no network or token, the cached position is returned.
        if (!networkHelper.isNetworkAvailable(false) || !prefs.hasAccessToken()) {
            return readPosition(productId)
        }

        val bookProgressResult = api.getProgress(productId)
        val progressResponse = bookProgressResult.getOrNull()

        if (progressResponse == null) {
            return readPosition(productId)
        }
        if (progressResponse.success) {
            progressResponse.progress?.let { remoteProgress ->
                updateCache(productId, remoteProgress.progress.toInt(), remoteProgress.timestamp, false)
            }
        }

        return readPosition(productId)

    }

    private suspend fun submitLocalProgresses(): Boolean {
        // A null key list reports false with no upload.
        val progressKeys = progressStore.getKeys() ?: return false

        val progresses = progressKeys.mapNotNull {
            // Only position keys yield an id: "pp/42" gives 42; "lts/42", "s/42" and "dp/42" give
            // null.
            val productId = parsePageNumber(positionPrefix, it.name)

            if (productId == null) {
                return@mapNotNull null
            } else {
                val position = readPosition(productId)
                if (position <= 0) {
                    null
                } else {
                    Progress(productId =  productId, progress =  position.toDouble())
                }
            }
        }

        // Unlike uploadProgresses, an empty list reports false here.
        if (progresses.isEmpty()) {
            return false
        }

        return uploadProgresses(progresses)
    }

    private suspend fun uploadProgresses(progresses: List<Progress>): Boolean {
        if (!prefs.hasAccessToken()) {
            return false
        }

        // Empty counts as success, so submitPendingIds does not re-queue ids whose positions were
        // all zero.
        if (progresses.isEmpty()) {
            return true
        }

        val result = api.postProgresses(progresses)
        val mutationResponse = result.getOrNull()

        // A failed call or a missing response reports false.
        return mutationResponse?.success ?: false
    }

    fun readDuration(pageId: Int): Int {
        // Blocks the calling thread until the read on the IO dispatcher completes.
        return runBlocking(scope.coroutineContext) {
            val key = formatKey(durationPrefix, pageId)
            progressStore.getIntOrZero(key)
        }
    }

    fun readPosition(pageId: Int): Int {
        return runBlocking(scope.coroutineContext) {
            val key = formatKey(positionPrefix, pageId)
            progressStore.getIntOrZero(key)
        }
    }

    fun readState(pageId: Int): Int {
        return runBlocking(scope.coroutineContext) {
            val key = formatKey(statePrefix, pageId)
            progressStore.getInt(key, 0)
        }
    }

    fun readTimestamp(pageId: Int): Long {
        return runBlocking(scope.coroutineContext) {
            val key = formatKey(timestampPrefix, pageId)
            progressStore.getLongOrZero(key)
        }
    }

    private fun formatKey(prefix: String, pageId: Int): String {
        // Locale.US keeps the number in ASCII digits, so keys written and parsed match on every
        // device locale, e.g. "pp/42".
        return String.format(Locale.US, "%s/%d", prefix, pageId)
    }

    private fun parsePageNumber(prefix: String, key: String) : Int? {
        if (!key.startsWith(prefix)) {
            return null
        }
        val idStr = key.replace("$prefix/", "")
        try {
            return idStr.toInt()
        } catch (ex: NumberFormatException) {
            return null
        }
    }

    /**
     * Schedules the synchronization of pending progresses after a predefined delay.
     *
     * This method ensures that only one sync request is active at any given time.
     * If there is an already running sync job, the request is ignored. Otherwise,
     * it acquires a lock to prevent race conditions, waits for the configured delay,
     * and then calls [submitPendingIds] to synchronize progress.
     *
     * The synchronization process:
     * - Waits for [syncDelayMillis] milliseconds before executing.
     * - Calls [submitPendingIds] only if there is no active sync operation.
     * - Prevents multiple concurrent sync requests.
     */
    private fun scheduleSync() {
        // A job still inside its delay counts as active, so saves in that window join the pending
        // submit instead of starting another.
        if (syncJob?.isActive == true) {
            return
        }

        // Two callers can both pass the unlocked check; only the one that wins the lock launches
        // the job.
        synchronized(this) {
            // Check again inside the lock to be safe
            if (syncJob?.isActive == true) return

            syncJob = scope.launch {
                delay(syncDelayMillis)
                submitPendingIds()
            }
        }
    }

    private fun updateCache(pageId: Int, position: Int, timestamp: Long, scheduleSync: Boolean) {
        // Only a strictly newer timestamp replaces the cached position; an equal one is ignored.
        // The write completes before this returns.
        if (timestamp > readTimestamp(pageId)) {
            runBlocking(scope.coroutineContext) {
                val posKey = formatKey(positionPrefix, pageId)
                progressStore.putInt(posKey, position)

                val tsKey = formatKey(timestampPrefix, pageId)
                progressStore.putLong(tsKey, timestamp)
            }
        }
        // Remote updates pass false so fetched progress is not queued for upload again; local
        // saves queue even when their timestamp was not newer.
        if (scheduleSync) {
            idsToSubmit.add(pageId)
            scheduleSync()
        }
    }

    fun saveDuration(pageId: Int, duration: Int) {
        scope.launch {
            val key = formatKey(durationPrefix, pageId)
            progressStore.putInt(key, duration)
        }
    }

    fun saveProgress(pageId: Int, position: Int, timestamp: Long) {
        updateCache(pageId, position, timestamp, true)
    }

    fun saveState(pageId: Int, state: Int) {
        scope.launch {
            val key = formatKey(statePrefix, pageId)
            progressStore.putInt(key, state)
        }
    }
}
