/*
 * Binds the Play Core ReviewManager from a Context via UtilsModule.createReviewManager;
 * UtilsFactory takes this instance when building its PromoPrompter.
 */
package app.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ReviewManagerFactory implements Factory {
  public static com.google.android.play.core.review.ReviewManager provideReviewManager(UtilsModule utilsModule, Context context) {
    return (com.google.android.play.core.review.ReviewManager) Preconditions.checkNotNullFromProvides(utilsModule.createReviewManager(context));
  }
}
