package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import app.di.FavoritesViewModelAssistedFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
/**
 * Static setters for MyBooksFragment2; each assigns one field directly without null checks, so
 * those fields must stay non-private and non-final.
 */
public abstract class MyBooksFragmentMembersInjector implements MembersInjector<MyBooksFragment2> {
  public static void injectBooksManager(MyBooksFragment2 instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(MyBooksFragment2 instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(MyBooksFragment2 instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectShelfRepository(MyBooksFragment2 instance, FavoritesViewModelAssistedFactory shelfRepository) {
    instance.shelfRepository = shelfRepository;
  }
}
