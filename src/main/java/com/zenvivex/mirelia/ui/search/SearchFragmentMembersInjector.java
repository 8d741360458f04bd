/*
 * A single static setter that gives a SearchFragment its FirebaseAnalyticsHelper by plain field
 * assignment, with no null check.
 */
package com.zenvivex.mirelia.ui.search;

import analytics.FirebaseAnalyticsHelper;

import dagger.MembersInjector;

public abstract class SearchFragmentMembersInjector implements MembersInjector<SearchFragment> {
  public static void injectFirebaseAnalyticsHelper(SearchFragment instance,
      FirebaseAnalyticsHelper firebaseAnalyticsHelper) {
    instance.firebaseAnalyticsHelper = firebaseAnalyticsHelper;
  }
}
