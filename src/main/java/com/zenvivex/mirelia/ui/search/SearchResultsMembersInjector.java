package com.zenvivex.mirelia.ui.search;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;

import network.NetworkHelper;
import dagger.MembersInjector;

/**
 * Setters for SearchPersonFragment fields. Each stores its argument unchanged, null included.
 */
public abstract class SearchResultsMembersInjector implements MembersInjector<SearchPersonFragment> {
  public static void injectBookmarksStore(SearchPersonFragment instance,
      ProgressSync progressSync) {
    instance.booksManager = progressSync;
  }

  /**
   * Stores a NetworkHelper in networkHelper. No view model factory is involved.
   */
  public static void injectViewModelFactory(SearchPersonFragment instance,
      NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  public static void injectAnalytics(SearchPersonFragment instance, AppNavigator router) {
    instance.router = router;
  }
}
