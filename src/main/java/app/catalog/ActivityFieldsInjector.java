/*
 * Static setters that Dagger member injection calls to give a CatalogFragment its router, tracking
 * utilities and view-model factory. Each one writes its argument straight into the matching field
 * with no check, so those fields must be reachable from this package.
 */
package app.catalog;

import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

import app.di.CatalogViewModelAssistedFactory;

public abstract class ActivityFieldsInjector implements MembersInjector<CatalogFragment> {

  public static void injectRouter(CatalogFragment catalogFragment, AppNavigator router) {
    catalogFragment.router = router;
  }

  public static void injectTrackingUtils(CatalogFragment catalogFragment, TrackingUtils trackingUtils) {
    catalogFragment.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(CatalogFragment catalogFragment, CatalogViewModelAssistedFactory viewModelFactory) {
    catalogFragment.viewModelFactory = viewModelFactory;
  }
}
