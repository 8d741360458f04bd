package app.catalog;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

/**
 * Static setters assign GenreListFragment fields directly, so those fields must be visible within
 * app.catalog.
 */
public abstract class SecondFragmentFieldsInjector implements MembersInjector<GenreListFragment> {

  /**
   * The ProgressSync instance is stored in booksManager.
   */
  public static void injectLocalStorage(GenreListFragment genreListFragment, ProgressSync localStorage) {
    genreListFragment.booksManager = localStorage;
  }

  public static void injectPreferenceStore(GenreListFragment genreListFragment, AppNavigator preferenceStore) {
    genreListFragment.router = preferenceStore;
  }

  public static void injectAnalyticsTracker(GenreListFragment genreListFragment,
      TrackingUtils analyticsTracker) {
    genreListFragment.trackingUtils = analyticsTracker;
  }

  /**
   * The BookmarkStore instance is stored in the viewModelFactory field.
   */
  public static void injectBookRepository(GenreListFragment genreListFragment,
      Factory2 viewModelFactory) {
    genreListFragment.viewModelFactory = viewModelFactory;
  }
}
