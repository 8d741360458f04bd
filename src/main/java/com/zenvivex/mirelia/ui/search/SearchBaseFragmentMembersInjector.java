/*
 * Lets the injection path give a TrackedSearchFragment its TrackingUtils by assigning the
 * fragment's non-private field, with no null check.
 */
package com.zenvivex.mirelia.ui.search;

import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

/**
 * Single setter that stores the TrackingUtils in TrackedSearchFragment.trackingUtils.
 */
public abstract class SearchBaseFragmentMembersInjector implements MembersInjector<TrackedSearchFragment> {
  public static void injectTrackingUtils(TrackedSearchFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }
}
