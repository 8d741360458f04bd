package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import clock.Clock;
import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class TrackingUtilsFactory implements Factory {
  /**
   * Binds TrackingUtils through createTrackingUtils. It needs ApiInterface, and UserFactory needs
   * TrackingUtils, so the tracker is built before the User.
   */
  public static TrackingUtils provideTrackingUtils(UtilsModule utilsModule, Clock clock, NetworkHelper networkHelper, PrefUtils appPreferences, ApiInterface apiInterface, Context context) {
    return (TrackingUtils) Preconditions.checkNotNullFromProvides(utilsModule.createTrackingUtils(clock, networkHelper, appPreferences, apiInterface, context));
  }
}
