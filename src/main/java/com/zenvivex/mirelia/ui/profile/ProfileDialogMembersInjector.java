/*
 * Lets the injection path hand a TrackingUtils to a PurchasesFragment by assigning the fragment's
 * non-private field directly, with no null check.
 */
package com.zenvivex.mirelia.ui.profile;

import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

/**
 * Single setter that stores the TrackingUtils in PurchasesFragment.trackingUtils.
 */
public abstract class ProfileDialogMembersInjector implements MembersInjector<PurchasesFragment> {
  public static void injectImageLoader(PurchasesFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }
}
