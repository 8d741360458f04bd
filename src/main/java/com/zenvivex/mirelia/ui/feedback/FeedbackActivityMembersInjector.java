/*
 * Nine static setters, one for each injected FeedbackActivity field from apiInterface to user.
 * Each writes its argument straight into the field with no null check, so those fields must stay
 * non-private and non-final for this package to reach them. The class keeps no state and, being
 * abstract, is never instantiated directly; the calls touch separate fields and may run in any
 * order.
 */
package com.zenvivex.mirelia.ui.feedback;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;

import clock.Clock;
import network.NetworkHelper;

import dagger.MembersInjector;

public abstract class FeedbackActivityMembersInjector implements MembersInjector<FeedbackActivity> {
  public static void injectApiInterface(FeedbackActivity instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }

  /**
   * Field names differ from argument types here: a ProgressSync goes into booksManager, and below
   * a LocalBooksDataSource goes into downloadedBooksDataSource and a PurchaseManager into
   * inAppHelper.
   */
  public static void injectBooksManager(FeedbackActivity instance, ProgressSync booksManager) {
    instance.booksManager = booksManager;
  }

  public static void injectClock(FeedbackActivity instance, Clock clock) {
    instance.clock = clock;
  }

  public static void injectDownloadedBooksDataSource(FeedbackActivity instance, LocalBooksDataSource downloadedBooksDataSource) {
    instance.downloadedBooksDataSource = downloadedBooksDataSource;
  }

  public static void injectInAppHelper(FeedbackActivity instance, PurchaseManager inAppHelper) {
    instance.inAppHelper = inAppHelper;
  }

  public static void injectNetworkHelper(FeedbackActivity instance, NetworkHelper networkHelper) {
    instance.networkHelper = networkHelper;
  }

  public static void injectPrefUtils(FeedbackActivity instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void injectTrackingUtils(FeedbackActivity instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void injectUser(FeedbackActivity instance, User user) {
    instance.user = user;
  }
}
