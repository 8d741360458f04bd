/*
 * Static setters that give a SearchBooksFragment its ProgressSync and AppNavigator by direct field
 * assignment, in no fixed order and with no null checks.
 */
package com.zenvivex.mirelia.ui.search;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;

import dagger.MembersInjector;

public abstract class SearchDetailMembersInjector implements MembersInjector<SearchBooksFragment> {
  public static void injectBooksManager(SearchBooksFragment instance,
      ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(SearchBooksFragment instance, AppNavigator router) {
    instance.router = router;
  }
}
