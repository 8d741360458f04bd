package app.catalog;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

import app.di.CatalogViewModel2AssistedFactory;

/**
 * Static setters assign GenreFragment2 fields directly, so those fields must be visible within
 * app.catalog.
 */
public abstract class FragmentFieldsInjector implements MembersInjector<GenreFragment2> {

  /**
   * The ProgressSync instance is stored in booksManager.
   */
  public static void injectLocalStorage(GenreFragment2 genreFragment2, ProgressSync localStorage) {
    genreFragment2.booksManager = localStorage;
  }

  public static void injectPreferenceStore(GenreFragment2 genreFragment2, AppNavigator preferenceStore) {
    genreFragment2.router = preferenceStore;
  }

  public static void injectAnalyticsTracker(GenreFragment2 genreFragment2, TrackingUtils analyticsTracker) {
    genreFragment2.trackingUtils = analyticsTracker;
  }

  /**
   * The BookRepository instance is stored in the viewModelFactory field.
   */
  public static void injectBookRepository(GenreFragment2 genreFragment2, CatalogViewModel2AssistedFactory bookRepository) {
    genreFragment2.viewModelFactory = bookRepository;
  }
}
