package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.utils.AppPreferences;
import com.zenvivex.mirelia.infrastructure.utils.EventTracker;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter;

import clock.Clock;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UtilsFactory implements Factory {
  /**
   * Binds PromoPrompter through createReviewHelper; reviewManager has the type
   * ReviewManagerFactory returns, so that binding resolves first.
   */
  public static PromoPrompter provideUtils(UtilsModule utilsModule, Context context, PromoManager promoManager, Clock clock, AppPreferences appPreferences, EventTracker eventTracker, com.google.android.play.core.review.a_2 reviewManager) {
    return (PromoPrompter) Preconditions.d(utilsModule.createReviewHelper(context, promoManager, clock, appPreferences, eventTracker, reviewManager));
  }
}
