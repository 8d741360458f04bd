/*
 * Static setters that give each dependency of a ReaderActivity to one field by plain assignment,
 * with no null checks. This class fixes no order among them, and each call overwrites the field's
 * previous value. Field names often differ from the injected type. Code that reads a field
 * therefore gets the type recorded in its setter here, not what the field name implies. Because
 * every setter takes a distinct parameter type, passing the wrong dependency to a setter fails at
 * compile time.
 */
package com.zenvivex.mirelia.ui.reader;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.ads.AdsManager;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.CurrentBookHelper;
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.BookmarksManager;
import com.zenvivex.mirelia.infrastructure.storage.PreferenceStore;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AdsConfigManager;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.BookCounterStore;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PromoManager;
import com.zenvivex.mirelia.infrastructure.utils.PromoPrompter;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.RemoteConfigManager;

import clock.Clock;
import network.NetworkHelper;
import dagger.MembersInjector;

public abstract class ReaderActivityMembersInjector implements MembersInjector<ReaderActivity> {
  /**
   * The BookCounterStore is kept under the name addFreeTimeButtonCounterHelper.
   */
  public static void injectAddFreeTimeButtonCounterHelper(ReaderActivity instance,
      BookCounterStore addFreeTimeButtonCounterHelper) {
    instance.addFreeTimeButtonCounterHelper = addFreeTimeButtonCounterHelper;
  }

  public static void injectAdsManager(ReaderActivity instance, AdsManager adsManager) {
    instance.adsManager = adsManager;
  }

  /**
   * The AdProviderResolver fills adsProvidersManager. That is a separate field from adsManager
   * above, which takes an AdsManager.
   */
  public static void injectAdsProvidersManager(ReaderActivity instance,
      AdProviderResolver adsProvidersManager) {
    instance.adsProvidersManager = adsProvidersManager;
  }

  public static void injectApiInterface(ReaderActivity instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }

  public static void injectBookmarksManager(ReaderActivity instance,
      BookmarksManager bookmarksManager) {
    instance.bookmarksManager = bookmarksManager;
  }

  /**
   * booksManager receives a ProgressSync, not the BookmarksManager set just above.
   */
  public static void injectBooksManager(ReaderActivity instance, ProgressSync progressSync) {
    instance.booksManager = progressSync;
  }

  public static void injectClock(ReaderActivity instance, Clock clock) {
    instance.clock = clock;
  }

  /**
   * configHelper holds an AdsConfigManager, a different type from the RemoteConfigManager kept in
   * firebaseHelper.
   */
  public static void injectConfigHelper(ReaderActivity instance, AdsConfigManager configHelper) {
    instance.configHelper = configHelper;
  }

  public static void injectCurrentBookHelper(ReaderActivity instance,
      CurrentBookHelper currentBookHelper) {
    instance.currentBookHelper = currentBookHelper;
  }

  /**
   * firebaseHelper holds a RemoteConfigManager.
   */
  public static void injectFirebaseHelper(ReaderActivity instance,
      RemoteConfigManager firebaseHelper) {
    instance.firebaseHelper = firebaseHelper;
  }

  /**
   * inAppHelper holds the PurchaseManager.
   */
  public static void injectInAppHelper(ReaderActivity instance, PurchaseManager inAppHelper) {
    instance.inAppHelper = inAppHelper;
  }

  public static void injectNetworkHelper(ReaderActivity instance, NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  /**
   * PrefUtils fills prefUtils, while a separate PreferenceStore fills readerProgressStorage.
   * The two are distinct types and cannot be swapped.
   */
  public static void injectPrefUtils(ReaderActivity instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void injectPromoManager(ReaderActivity instance, PromoManager promoManager) {
    instance.promoManager = promoManager;
  }

  /**
   * purchaseDialogsHelper holds a PromoPrompter, kept apart from the PromoManager in promoManager.
   */
  public static void injectPurchaseDialogsHelper(ReaderActivity instance,
      PromoPrompter purchaseDialogsHelper) {
    instance.purchaseDialogsHelper = purchaseDialogsHelper;
  }

  public static void injectReaderProgressStorage(ReaderActivity instance,
      PreferenceStore readerProgressStorage) {
    instance.readerProgressStorage = readerProgressStorage;
  }

  public static void injectRemoteBooksDataSource(ReaderActivity instance,
      RemoteBooksDataSource remoteBooksDataSource) {
    instance.remoteBooksDataSource = remoteBooksDataSource;
  }

  public static void injectTrackingUtils(ReaderActivity instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  /**
   * The User is stored by reference, so the activity shares the object that was passed in.
   */
  public static void injectUser(ReaderActivity instance, User user) {
    instance.user = user;
  }
}
