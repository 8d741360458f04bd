/*
 * Direct field setters for AuthorInfoFragment, like those for the books fragment except that the
 * view model factory is an assisted one. Each setter is a single assignment that reads no other
 * field, so order is free, and a null argument is stored as it is.
 */
package com.zenvivex.mirelia.ui.author.info;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import app.di.AuthorInfoViewModelAssistedFactory;

import dagger.MembersInjector;

public abstract class InfoFragmentMembersInjector implements MembersInjector<AuthorInfoFragment> {

  /**
   * The ProgressSync argument ends up in the field named booksManager.
   */
  public static void injectBooksManager(AuthorInfoFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(AuthorInfoFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(AuthorInfoFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(AuthorInfoFragment instance, AuthorInfoViewModelAssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
