/*
 * Static setters for AuthorBooksFragment, one for each injected field. Each writes its argument
 * straight into the field without a null check. No setter reads another, so they can run in any
 * order.
 */
package com.zenvivex.mirelia.ui.author.books;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import app.di.AuthorBooksViewModelFactory;

import dagger.MembersInjector;

public abstract class BooksFragmentMembersInjector implements MembersInjector<AuthorBooksFragment> {

  /**
   * The ProgressSync argument is stored in the field named booksManager.
   */
  public static void injectBooksManager(AuthorBooksFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(AuthorBooksFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(AuthorBooksFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(AuthorBooksFragment instance, AuthorBooksViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
