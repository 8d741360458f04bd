package com.zenvivex.mirelia.ui.search;

import com.zenvivex.mirelia.infrastructure.utils.EventTracker;

import dagger.MembersInjector;

/**
 * Single setter that stores the EventTracker in TrackedSearchFragment.trackingUtils.
 */
public abstract class SearchBaseFragmentMembersInjector implements MembersInjector<TrackedSearchFragment> {
  public static void injectImageLoader(TrackedSearchFragment instance, EventTracker trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }
}
