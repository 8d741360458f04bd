/*
 * Static setters through which Dagger member injection assigns a GenreListFragment's progress-sync
 * store, router, tracking utilities and subgenre view-model factory. Each setter copies its
 * argument into the matching field unchecked, so null stays null, and those fields must be
 * accessible from this package.
 */
package app.catalog;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

public abstract class SecondFragmentFieldsInjector implements MembersInjector<GenreListFragment> {

  public static void injectBooksManager(GenreListFragment genreListFragment, ProgressSync booksManager) {
    genreListFragment.booksManager = booksManager;
  }

  public static void injectRouter(GenreListFragment genreListFragment, AppNavigator router) {
    genreListFragment.router = router;
  }

  public static void injectTrackingUtils(GenreListFragment genreListFragment,
      TrackingUtils trackingUtils) {
    genreListFragment.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(GenreListFragment genreListFragment,
      SubgenreListViewModelAssistedFactory viewModelFactory) {
    genreListFragment.viewModelFactory = viewModelFactory;
  }
}
