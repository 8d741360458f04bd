/*
 * Field setters for AuthDialog. Each writes one dependency into the dialog without checks, and
 * none reads another, so any call order gives the same result.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

public abstract class DialogMembersInjector1 implements MembersInjector<AuthDialog> {

  public static void injectAdsProvidersManager(AuthDialog instance, AdProviderResolver adsProvidersManager) {
    instance.adsProvidersManager = adsProvidersManager;
  }

  public static void injectApiInterface(AuthDialog instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }

  /**
   * The PurchaseManager passed as settings is stored in inAppHelper, the same field name that
   * DialogMembersInjector4 fills on BaseDownloadDialog.
   */
  public static void injectSettings(AuthDialog instance, PurchaseManager settings) {
    instance.inAppHelper = settings;
  }

  public static void injectPrefUtils(AuthDialog instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  /**
   * The PromoManager parameter is named tracker, but it goes into promoManager, not into
   * trackingUtils.
   */
  public static void injectTracker(AuthDialog instance, PromoManager tracker) {
    instance.promoManager = tracker;
  }

  public static void injectTrackingUtils(AuthDialog instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  /**
   * The reference is stored as given, so the dialog and the caller hold the same User object.
   */
  public static void injectUser(AuthDialog instance, User user) {
    instance.user = user;
  }
}
