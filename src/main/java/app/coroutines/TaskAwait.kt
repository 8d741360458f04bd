package app.coroutines

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Awaits for completion of the given [Task] without blocking a thread.
 *
 * This suspending function is cancellable.
 * If the [Job] of the current coroutine is cancelled while this suspending function is waiting, this function
 * immediately resumes with [CancellationException].
 */
suspend fun <T> Task<T>.await(): T = awaitImpl(this, null)

@Suppress("UNCHECKED_CAST")
private suspend fun <T> awaitImpl(task: Task<T>, cancellationTokenSource: CancellationTokenSource?): T {
    // An already finished task is answered at once without registering a listener. An exception
    // wins over cancellation.
    if (task.isComplete) {
        val e = task.exception
        if (e != null) {
            throw e
        } else if (task.isCanceled) {
            throw CancellationException("Task $task was cancelled normally.")
        } else {
            return task.result as T
        }
    }
    // DirectExecutor resumes the coroutine on whichever thread completes the task.
    return suspendCancellableCoroutine { continuation ->
        task.addOnCompleteListener(DirectExecutor, OnCompleteListener<T> { task ->
            if (task.exception != null) {
                continuation.resumeWithException(task.exception!!)
            } else if (task.isCanceled)
                // A cancelled task cancels the continuation, so the caller sees
                // CancellationException.
                continuation.cancel()
            else
                continuation.resume(task.result as T)
        })
        // `await` always passes null, so cancelling the coroutine never cancels the Task itself.
        cancellationTokenSource?.let { source ->
            continuation.invokeOnCancellation {
                source.cancel()
            }
        }
    }
}
