package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.utils.AppPreferences;
import com.zenvivex.mirelia.infrastructure.utils.EventTracker;

import clock.Clock;
import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DeviceInfoFactory implements Factory {
  /**
   * Binds EventTracker through createTrackingUtils. It needs ApiInterface, and UserFactory needs
   * EventTracker, so the tracker is built before the User.
   */
  public static EventTracker provideDeviceInfo(UtilsModule utilsModule, Clock clock, NetworkHelper networkHelper, AppPreferences appPreferences, ApiInterface apiInterface, Context context) {
    return (EventTracker) Preconditions.d(utilsModule.createTrackingUtils(clock, networkHelper, appPreferences, apiInterface, context));
  }
}
