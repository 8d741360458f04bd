/*
 * Fills FavoritesFragment's four injected fields, booksManager, router, trackingUtils and
 * viewModelFactory, with one static call each. The target is passed in rather than held, so the
 * class keeps no state and the calls may run in any order.
 */
package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import app.di.FavoritesViewModelAssistedFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
/**
 * Static setters for FavoritesFragment; each assigns one field directly without null checks, so
 * those fields must stay non-private and non-final.
 */
public abstract class MyBooksFragmentMembersInjector implements MembersInjector<FavoritesFragment> {
  public static void injectBooksManager(FavoritesFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(FavoritesFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(FavoritesFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  /**
   * The fragment receives a FavoritesViewModelAssistedFactory, not a view model; nothing is
   * created here.
   */
  public static void injectViewModelFactory(FavoritesFragment instance, FavoritesViewModelAssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
