/*
 * Holds a PrefUtils, request code and callback, and forwards them with the finished Play Core task
 * to AppUtils.onReviewFlowComplete.
 */
package com.zenvivex.mirelia.infrastructure.utils;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import callbacks.ResultCallback;

/**
 * Completion listener that hands the finished task over to AppUtils.
 */
public final class TaskCompleteListener implements OnCompleteListener {
    public final PrefUtils monitor;
    public final int requestCode;
    private final ResultCallback callback;

    public TaskCompleteListener(final PrefUtils monitor,
                                final int requestCode,
                                final ResultCallback callback) {
        this.monitor = monitor;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        // Runs once the task finishes, whatever its outcome. The task goes last, after the three
        // stored values.
        AppUtils.onReviewFlowComplete(monitor, requestCode, callback, task);
    }
}
