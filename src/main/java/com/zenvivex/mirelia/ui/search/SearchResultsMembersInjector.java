/*
 * Static setters that give a SearchPersonFragment its ProgressSync, NetworkHelper and AppNavigator
 * by direct field assignment. The order is not fixed and there are no null checks; each call
 * replaces the earlier value.
 */
package com.zenvivex.mirelia.ui.search;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;

import network.NetworkHelper;
import dagger.MembersInjector;

public abstract class SearchResultsMembersInjector implements MembersInjector<SearchPersonFragment> {
  public static void injectBooksManager(SearchPersonFragment instance,
      ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectNetworkHelper(SearchPersonFragment instance,
      NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  public static void injectRouter(SearchPersonFragment instance, AppNavigator router) {
    instance.router = router;
  }
}
