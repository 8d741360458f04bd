package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;

import dagger.MembersInjector;

/**
 * Sets the two DownloadDialog fields directly; neither setter checks for null.
 */
public abstract class DialogMembersInjector3 implements MembersInjector<DownloadDialog> {

  public static void injectAds(DownloadDialog instance, AdProviderResolver ads) {
    instance.adsProvidersManager = ads;
  }

  public static void injectApi(DownloadDialog instance, ApiInterface api) {
    instance.apiInterface = api;
  }
}
