/*
 * Sixteen static setters, each assigning one MainActivity field directly with no null check, so a
 * repeat call overwrites the field. Many names describe something other than what they store, so
 * map by type. setLocalStorage writes booksManager with a ProgressSync, setAnalytics writes clock
 * with a Clock and setMyBooksSource writes downloadedBooksDataSource. setPlaybackHelper writes
 * firebaseHelper with a RemoteConfigManager, setDialogHelper writes inAppHelper with a
 * PurchaseManager, setSettings writes networkHelper and setNetworkMonitor writes prefUtils.
 * setRatingHelper writes promoManager, setPermissionHelper writes purchaseDialogsHelper with a
 * PromoPrompter, setLicenseHelper writes router with an AppNavigator and setPreferences writes
 * trackingUtils.
 */
package com.zenvivex.mirelia.ui;

import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager;

import network.NetworkHelper;

import clock.Clock;

import dagger.MembersInjector;

public abstract class MainActivityMembersInjector implements MembersInjector<MainActivity> {
  public static void setAdsManager(MainActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  public static void setApi(MainActivity instance, ApiInterface api) {
    instance.apiInterface = api;
  }

  public static void setLocalStorage(MainActivity instance, ProgressSync localStorage) {
    instance.booksManager = localStorage;
  }

  /**
   * The parameter named analytics is a Clock and ends up in clock.
   */
  public static void setAnalytics(MainActivity instance, Clock analytics) {
    instance.clock = analytics;
  }

  public static void setCurrentBookHelper(MainActivity instance,
      CurrentBookHelper currentBookHelper) {
    instance.currentBookHelper = currentBookHelper;
  }

  public static void setMyBooksSource(MainActivity instance,
      LocalBooksDataSource downloadedBooksDataSource) {
    instance.downloadedBooksDataSource = downloadedBooksDataSource;
  }

  public static void setFavoritesDataSource(MainActivity instance,
      FavoritesDataSource favoritesDataSource) {
    instance.favoritesDataSource = favoritesDataSource;
  }

  public static void setPlaybackHelper(MainActivity instance, RemoteConfigManager firebaseHelper) {
    instance.firebaseHelper = firebaseHelper;
  }

  /**
   * inAppHelper receives the PurchaseManager; it is a separate field from purchaseDialogsHelper.
   */
  public static void setDialogHelper(MainActivity instance, PurchaseManager inAppHelper) {
    instance.inAppHelper = inAppHelper;
  }

  public static void setSettings(MainActivity instance, NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  public static void setNetworkMonitor(MainActivity instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void setRatingHelper(MainActivity instance, PromoManager ratingHelper) {
    instance.promoManager = ratingHelper;
  }

  /**
   * Takes a PromoPrompter into purchaseDialogsHelper; promoManager, set by setRatingHelper, is a
   * separate PromoManager field.
   */
  public static void setPermissionHelper(MainActivity instance,
      PromoPrompter purchaseDialogsHelper) {
    instance.purchaseDialogsHelper = purchaseDialogsHelper;
  }

  public static void setLicenseHelper(MainActivity instance, AppNavigator router) {
    instance.router = router;
  }

  public static void setPreferences(MainActivity instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void setUser(MainActivity instance, User user) {
    instance.user = user;
  }
}
