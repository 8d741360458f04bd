package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.AppPreferences;
import com.zenvivex.mirelia.infrastructure.utils.EventTracker;

import analytics.FirebaseAnalyticsHelper;
import clock.Clock;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UserFactory implements Factory {
  /**
   * Needs EventTracker and ApiInterface, and several data source factories take User, so User must
   * never depend on those data sources.
   */
  public static User provideUser(UtilsModule utilsModule, Context context, Clock clock, ApiInterface apiInterface, EventTracker eventTracker, AppPreferences appPreferences, FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
    return (User) Preconditions.d(utilsModule.createUser(context, clock, apiInterface, eventTracker, appPreferences, firebaseAnalyticsHelper));
  }
}
