/*
 * Static setters that Dagger member injection uses to fill a GenreFragment2 with a progress-sync
 * store, a router, tracking utilities and an assisted view-model factory. Each setter assigns its
 * argument directly to the matching field without any check, so a null argument leaves that field
 * null. The fields must be visible from this package.
 */
package app.catalog;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

import app.di.CatalogViewModel2AssistedFactory;

public abstract class FragmentFieldsInjector implements MembersInjector<GenreFragment2> {

  public static void injectBooksManager(GenreFragment2 genreFragment2, ProgressSync booksManager) {
    genreFragment2.booksManager = booksManager;
  }

  public static void injectRouter(GenreFragment2 genreFragment2, AppNavigator router) {
    genreFragment2.router = router;
  }

  public static void injectTrackingUtils(GenreFragment2 genreFragment2, TrackingUtils trackingUtils) {
    genreFragment2.trackingUtils = trackingUtils;
  }

  /**
   * The assisted factory is stored in the viewModelFactory field.
   */
  public static void injectViewModelFactory(GenreFragment2 genreFragment2, CatalogViewModel2AssistedFactory viewModelFactory) {
    genreFragment2.viewModelFactory = viewModelFactory;
  }
}
