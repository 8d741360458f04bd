/*
 * Static setters that each assign one DownloadManager field directly, with no null check, so a
 * later call replaces the earlier value. Several names differ from the field they write: setApi
 * writes apiInterface, setLocalStorage writes booksManager, setMyBooksSource writes
 * downloadedBooksDataSource and setPreferences writes trackingUtils. The setters reach the fields
 * directly, so those fields must stay visible in this package. The class has no instance members.
 */
package com.zenvivex.mirelia.infrastructure.downloads;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;
import dagger.MembersInjector;

import okhttp3.OkHttpClient;

public abstract class DownloadManagerMembersInjector implements MembersInjector<DownloadManager> {
  public static void setApi(DownloadManager instance, ApiInterface api) {
    instance.apiInterface = api;
  }

  public static void setLocalStorage(DownloadManager instance, ProgressSync localStorage) {
    // The ProgressSync goes into booksManager; no field named localStorage is written.
    instance.booksManager = localStorage;
  }

  public static void setMyBooksSource(DownloadManager instance,
      LocalBooksDataSource localBooksDataSource) {
    instance.downloadedBooksDataSource = localBooksDataSource;
  }

  public static void setHttpClient(DownloadManager instance, OkHttpClient okhttpClient) {
    instance.okhttpClient = okhttpClient;
  }

  /**
   * The method name does not match what it sets: it stores an PrefUtils in prefUtils.
   */
  public static void setNetworkMonitor(DownloadManager instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void setPreferences(DownloadManager instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  public static void setUser(DownloadManager instance, User user) {
    instance.user = user;
  }
}
