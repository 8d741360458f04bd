/*
 * Entry point installed in the activity component; FeedbackActivityBase casts its component to
 * this type and calls injectFeedbackActivity to fill FeedbackActivity's fields.
 */
package com.zenvivex.mirelia.ui.feedback;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@InstallIn(ActivityComponent.class)
@GeneratedEntryPoint
@OriginatingElement(
    topLevelClass = FeedbackActivity.class
)
public interface FeedbackActivityEntryPoint {
  void injectFeedbackActivity(FeedbackActivity feedbackActivity);
}
