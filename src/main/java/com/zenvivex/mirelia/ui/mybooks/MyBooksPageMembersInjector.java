package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import app.di.DownloadedBooksViewModelAssistedFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
/**
 * Static setters for DownloadedBooksFragment's injected fields; each assigns directly with no null check,
 * so those fields must stay non-private and non-final. Call order does not matter; each touches
 * one field.
 */
public abstract class MyBooksPageMembersInjector implements MembersInjector<DownloadedBooksFragment> {
  public static void injectBooksManager(DownloadedBooksFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectPrefUtils(DownloadedBooksFragment instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void injectRouter(DownloadedBooksFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(DownloadedBooksFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(DownloadedBooksFragment instance, DownloadedBooksViewModelAssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
