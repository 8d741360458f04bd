package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import di.RemoteBooksViewModelFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
/**
 * Static setters for MyBooksFragment4; each writes one field directly, with no null check, so the
 * target fields must stay non-private and non-final.
 */
public abstract class MyBooksDetailsFragmentMembersInjector implements MembersInjector<MyBooksFragment4> {
  public static void injectBooksManager(MyBooksFragment4 instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(MyBooksFragment4 instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(MyBooksFragment4 instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(MyBooksFragment4 instance, RemoteBooksViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
