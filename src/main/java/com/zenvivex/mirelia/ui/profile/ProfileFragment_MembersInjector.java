/*
 * Static setters that store an ApiInterface and a TrackingUtils in the matching fields of a
 * LoginCodeFragment, with no checks.
 */
package com.zenvivex.mirelia.ui.profile;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

/**
 * Abstract with only static members, so it cannot be instantiated.
 */
public abstract class ProfileFragment_MembersInjector implements MembersInjector<LoginCodeFragment> {
  public static void injectApiInterface(LoginCodeFragment instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }

  public static void injectTrackingUtils(LoginCodeFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }
}
