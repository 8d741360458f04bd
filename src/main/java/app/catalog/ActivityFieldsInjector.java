package app.catalog;

import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

import app.di.AudioPlayer;

/**
 * Static setters write fields directly, so those CatalogFragment fields must be visible within
 * app.catalog.
 */
public abstract class ActivityFieldsInjector implements MembersInjector<CatalogFragment> {

  public static void injectFirstDependency(CatalogFragment catalogFragment, AppNavigator router) {
    catalogFragment.router = router;
  }

  public static void injectSecondDependency(CatalogFragment catalogFragment, TrackingUtils trackingUtils) {
    catalogFragment.trackingUtils = trackingUtils;
  }

  /**
   * The AudioPlayer instance is stored in the viewModelFactory field.
   */
  public static void injectThirdDependency(CatalogFragment catalogFragment, AudioPlayer viewModelFactory) {
    catalogFragment.viewModelFactory = viewModelFactory;
  }
}
