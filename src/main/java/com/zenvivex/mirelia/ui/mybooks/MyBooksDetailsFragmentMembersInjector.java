package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import di.RemoteBooksViewModelFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
/**
 * Static setters for RemoteBooksFragment; each writes one field directly, with no null check, so the
 * target fields must stay non-private and non-final.
 */
public abstract class MyBooksDetailsFragmentMembersInjector implements MembersInjector<RemoteBooksFragment> {
  public static void injectBooksManager(RemoteBooksFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(RemoteBooksFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(RemoteBooksFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(RemoteBooksFragment instance, RemoteBooksViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
