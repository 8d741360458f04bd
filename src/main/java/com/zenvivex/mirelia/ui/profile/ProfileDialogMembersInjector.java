package com.zenvivex.mirelia.ui.profile;

import com.zenvivex.mirelia.infrastructure.utils.EventTracker;

import dagger.MembersInjector;

/**
 * Single setter that stores the EventTracker in PurchasesFragment.trackingUtils.
 */
public abstract class ProfileDialogMembersInjector implements MembersInjector<PurchasesFragment> {
  public static void injectImageLoader(PurchasesFragment instance, EventTracker trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }
}
