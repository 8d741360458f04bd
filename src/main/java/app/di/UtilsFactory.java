/*
 * Binds PromoPrompter through UtilsModule.createPurchaseDialogsHelper, forwarding its six inputs
 * unchanged and rejecting a null result.
 */
package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter;

import clock.Clock;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UtilsFactory implements Factory {
  /**
   * Takes the ReviewManager that ReviewManagerFactory binds and the TrackingUtils from
   * TrackingUtilsFactory, so both resolve before the PromoPrompter is created.
   */
  public static PromoPrompter provideUtils(UtilsModule utilsModule, Context context, PromoManager promoManager, Clock clock, PrefUtils appPreferences, TrackingUtils eventTracker, com.google.android.play.core.review.ReviewManager reviewManager) {
    return (PromoPrompter) Preconditions.checkNotNullFromProvides(utilsModule.createPurchaseDialogsHelper(context, promoManager, clock, appPreferences, eventTracker, reviewManager));
  }
}
