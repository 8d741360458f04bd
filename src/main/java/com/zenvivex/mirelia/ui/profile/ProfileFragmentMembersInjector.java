/*
 * Static setters that assign each dependency of a ProfileFragment to one field by plain
 * assignment, with no null checks. The setters are independent of one another, so this class
 * imposes no call order. Several method names differ from the field they fill, so go by the
 * assignment and not the name: injectSessionStore fills inAppHelper and injectBillingHelper fills
 * promoManager.
 */
package com.zenvivex.mirelia.ui.profile;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;

import dagger.MembersInjector;

public abstract class ProfileFragmentMembersInjector implements MembersInjector<ProfileFragment> {
  /**
   * The AdProviderResolver lands in adsProvidersManager; a later call replaces it.
   */
  public static void injectAdsProvidersManager(ProfileFragment instance,
      AdProviderResolver adsProvidersManager) {
    instance.adsProvidersManager = adsProvidersManager;
  }

  public static void injectApiInterface(ProfileFragment instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }

  public static void injectConfigHelper(ProfileFragment instance, AdsConfigManager configHelper) {
    instance.configHelper = configHelper;
  }

  /**
   * The PurchaseManager is kept in inAppHelper, whatever the method name suggests.
   */
  public static void injectSessionStore(ProfileFragment instance, PurchaseManager inAppHelper) {
    instance.inAppHelper = inAppHelper;
  }

  public static void injectPrefUtils(ProfileFragment instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  /**
   * The PromoManager is kept in promoManager.
   */
  public static void injectBillingHelper(ProfileFragment instance, PromoManager promoManager) {
    instance.promoManager = promoManager;
  }

  public static void injectRouter(ProfileFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(ProfileFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  /**
   * The User is stored by reference, so the fragment sees the same object that was passed in and
   * any later changes made to it.
   */
  public static void injectUser(ProfileFragment instance, User user) {
    instance.user = user;
  }
}
