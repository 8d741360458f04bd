package app.di;

import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import clock.Clock;
import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class AppNavigatorFactory implements Factory {
  /**
   * Binds AppNavigator through createAppNavigator. It takes CurrentBookHelper, User and
   * ProgressSync, so those resolve first; making any of them depend on AppNavigator would form a
   * cycle.
   */
  public static AppNavigator provideAppNavigator(UtilsModule utilsModule, Clock clock, NetworkHelper networkHelper, AdsConfigManager adsConfigManager, PrefUtils appPreferences, User user, AdsManager adsManager, ProgressSync progressSync, CurrentBookHelper currentBookHelper) {
    return (AppNavigator) Preconditions.checkNotNullFromProvides(utilsModule.createAppNavigator(clock, networkHelper, adsConfigManager, appPreferences, user, adsManager, progressSync, currentBookHelper));
  }
}
