package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

/**
 * Each setter overwrites one AuthDialog field with no null check, so the last call wins; the
 * fields must stay visible to this package.
 */
public abstract class DialogMembersInjector1 implements MembersInjector<AuthDialog> {

  public static void injectAds(AuthDialog instance, AdProviderResolver ads) {
    instance.adsProvidersManager = ads;
  }

  public static void injectApi(AuthDialog instance, ApiInterface api) {
    instance.apiInterface = api;
  }

  public static void injectSettings(AuthDialog instance, PurchaseManager settings) {
    instance.inAppHelper = settings;
  }

  public static void injectCache(AuthDialog instance, PrefUtils cache) {
    instance.prefUtils = cache;
  }

  public static void injectTracker(AuthDialog instance, PromoManager tracker) {
    instance.promoManager = tracker;
  }

  public static void injectSession(AuthDialog instance, TrackingUtils session) {
    instance.trackingUtils = session;
  }

  public static void injectUser(AuthDialog instance, User user) {
    instance.user = user;
  }
}
