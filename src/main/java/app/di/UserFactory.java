package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import analytics.FirebaseAnalyticsHelper;
import clock.Clock;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class UserFactory implements Factory {
  /**
   * Needs TrackingUtils and ApiInterface, and several data source factories take User, so User must
   * never depend on those data sources.
   */
  public static User provideUser(UtilsModule utilsModule, Context context, Clock clock, ApiInterface apiInterface, TrackingUtils eventTracker, PrefUtils appPreferences, FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
    return (User) Preconditions.checkNotNullFromProvides(utilsModule.createUser(context, clock, apiInterface, eventTracker, appPreferences, firebaseAnalyticsHelper));
  }
}
