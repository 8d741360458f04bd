/*
 * Captures a review manager, activity, PrefUtils, request code and callback at construction. When
 * the Play Core task completes, it passes them with the task to AppUtils.launchReviewFlow2.
 */
package com.zenvivex.mirelia.infrastructure.utils;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import callbacks.ResultCallback;

/**
 * Completion listener that hands the finished task over to AppUtils.
 */
public final class ReviewCompleteListener implements OnCompleteListener {
    public final int requestCode;
    public final PrefUtils helper;
    public final com.google.android.play.core.review.a_2 reviewManager;
    public final AppCompatActivity activity;
    public final ResultCallback callback;

    /**
     * All five references are stored as given, with no null checks, and the final fields keep them
     * fixed for the listener's lifetime.
     */
    public ReviewCompleteListener(final com.google.android.play.core.review.a_2 reviewManager,
                                  final AppCompatActivity activity,
                                  final PrefUtils helper,
                                  final int requestCode,
                                  final ResultCallback callback) {
        this.reviewManager = reviewManager;
        this.activity = activity;
        this.helper = helper;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    @Override
    public void onComplete(Task task) {
        // The arguments follow the constructor's order, with the completed task added last.
        AppUtils.launchReviewFlow2(reviewManager, activity, helper, requestCode, callback, task);
    }
}
