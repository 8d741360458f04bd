package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import app.di.DownloadedBooksViewModelAssistedFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
/**
 * Static setters for MyBooksFragment's injected fields; each assigns directly with no null check,
 * so those fields must stay non-private and non-final. Call order does not matter; each touches
 * one field.
 */
public abstract class MyBooksPageMembersInjector implements MembersInjector<MyBooksFragment> {
  public static void injectBooksManager(MyBooksFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectPrefUtils(MyBooksFragment instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void injectRouter(MyBooksFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(MyBooksFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(MyBooksFragment instance, DownloadedBooksViewModelAssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
