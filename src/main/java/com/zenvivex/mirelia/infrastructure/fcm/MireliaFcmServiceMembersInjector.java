package com.zenvivex.mirelia.infrastructure.fcm;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

import analytics.FirebaseAnalyticsHelper;

/**
 * Static setters that assign one MireliaFcmService field each. There is no null check, and
 * calling a setter again overwrites that field.
 */
public abstract class MireliaFcmServiceMembersInjector implements MembersInjector<MireliaFcmService> {
  public static void setApi(MireliaFcmService instance, ApiInterface api) {
    instance.apiInterface = api;
  }

  public static void setSessionHelper(MireliaFcmService instance,
      FirebaseAnalyticsHelper sessionHelper) {
    instance.firebaseAnalyticsHelper = sessionHelper;
  }

  public static void setPreferences(MireliaFcmService instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void setUser(MireliaFcmService instance, User user) {
    instance.user = user;
  }
}
