/*
 * Static setters for RecommendationsFragment's four injected fields. Each assigns its argument
 * directly with no null check, so those fields must stay non-private and non-final. No state is
 * kept, and the calls touch separate fields, so they may run in any order. The view model factory
 * arrives as a RecommendationsAssistedFactory.
 */
package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import di.RecommendationsAssistedFactory;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
public abstract class MyBooksDetailsPageMembersInjector implements MembersInjector<RecommendationsFragment> {
  public static void injectBooksManager(RecommendationsFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectRouter(RecommendationsFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(RecommendationsFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectViewModelFactory(RecommendationsFragment instance, RecommendationsAssistedFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
