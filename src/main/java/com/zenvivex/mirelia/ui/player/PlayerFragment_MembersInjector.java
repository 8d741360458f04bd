/*
 * Static setters that each store one supplied dependency in the matching field of a
 * PlayerFragment. Every method is a plain assignment, with no null check and no guard against
 * overwriting an earlier value. The fields must therefore be visible from this package. Several
 * field names differ from their types, for example booksManager holds a ProgressSync.
 */
package com.zenvivex.mirelia.ui.player;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PlayButtonTracker;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager;

import network.NetworkHelper;

import app.di.PlayerViewModelFactory;

import dagger.MembersInjector;

/**
 * Declared abstract with only static members, so it is never instantiated; callers use the static
 * methods directly.
 */
public abstract class PlayerFragment_MembersInjector implements MembersInjector<PlayerFragment> {
  public static void injectAddFreeTimeButtonCounterHelper(PlayerFragment instance,
      BookCounterStore addFreeTimeButtonCounterHelper) {
    // The field name and the parameter type differ here; the method only assigns the value as
    // given.
    instance.addFreeTimeButtonCounterHelper = addFreeTimeButtonCounterHelper;
  }

  public static void injectAdsManager(PlayerFragment instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  /**
   * The adsProvidersManager field receives an AdProviderResolver as is.
   */
  public static void injectAdsProvidersManager(PlayerFragment instance, AdProviderResolver adsProvidersManager) {
    instance.adsProvidersManager = adsProvidersManager;
  }

  public static void injectApiInterface(PlayerFragment instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }

  /**
   * The booksManager field holds the ProgressSync instance; the names do not match, so look at the
   * type.
   */
  public static void injectBooksManager(PlayerFragment instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  /**
   * The configHelper field receives an AdsConfigManager.
   */
  public static void injectConfigHelper(PlayerFragment instance, AdsConfigManager configHelper) {
    instance.configHelper = configHelper;
  }

  /**
   * The counterHelper field takes a PlayButtonTracker, which is separate from the BookCounterStore
   * stored in addFreeTimeButtonCounterHelper.
   */
  public static void injectCounterHelper(PlayerFragment instance, PlayButtonTracker counterHelper) {
    instance.counterHelper = counterHelper;
  }

  public static void injectCurrentBookHelper(PlayerFragment instance, CurrentBookHelper currentBookHelper) {
    instance.currentBookHelper = currentBookHelper;
  }

  /**
   * The firebaseHelper field receives a RemoteConfigManager.
   */
  public static void injectFirebaseHelper(PlayerFragment instance, RemoteConfigManager firebaseHelper) {
    instance.firebaseHelper = firebaseHelper;
  }

  /**
   * The inAppHelper field receives a PurchaseManager.
   */
  public static void injectInAppHelper(PlayerFragment instance, PurchaseManager inAppHelper) {
    instance.inAppHelper = inAppHelper;
  }

  public static void injectNetworkHelper(PlayerFragment instance, NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  public static void injectPrefUtils(PlayerFragment instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void injectPromoManager(PlayerFragment instance, PromoManager promoManager) {
    instance.promoManager = promoManager;
  }

  /**
   * The purchaseDialogsHelper field receives a PromoPrompter.
   */
  public static void injectPurchaseDialogsHelper(PlayerFragment instance, PromoPrompter purchaseDialogsHelper) {
    instance.purchaseDialogsHelper = purchaseDialogsHelper;
  }

  /**
   * The router field receives an AppNavigator.
   */
  public static void injectRouter(PlayerFragment instance, AppNavigator router) {
    instance.router = router;
  }

  public static void injectTrackingUtils(PlayerFragment instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  /**
   * Stores whatever User object is passed in; a second call replaces the earlier one.
   */
  public static void injectUser(PlayerFragment instance, User user) {
    instance.user = user;
  }

  /**
   * The fragment gets the factory itself, not a view model, and uses it later to build its
   * PlayerViewModel.
   */
  public static void injectViewModelFactory(PlayerFragment instance, PlayerViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
