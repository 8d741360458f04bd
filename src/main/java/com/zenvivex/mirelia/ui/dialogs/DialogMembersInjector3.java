/*
 * Setters for DownloadDialog's ad provider resolver and API interface fields. Each is a plain
 * assignment with no null check, so calling them in either order gives the same result.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;

import dagger.MembersInjector;

public abstract class DialogMembersInjector3 implements MembersInjector<DownloadDialog> {

  public static void injectAdsProvidersManager(DownloadDialog instance, AdProviderResolver adsProvidersManager) {
    instance.adsProvidersManager = adsProvidersManager;
  }

  public static void injectApiInterface(DownloadDialog instance, ApiInterface apiInterface) {
    instance.apiInterface = apiInterface;
  }
}
