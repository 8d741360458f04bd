/*
 * Two plain setters for TrialDialogFragment, filling its ad provider resolver and API interface
 * fields.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.api.ApiInterface;

import dagger.MembersInjector;

public abstract class DialogMembersInjector5 implements MembersInjector<TrialDialogFragment> {

  /**
   * The resolver passed as ads is stored in adsProvidersManager.
   */
  public static void injectAds(TrialDialogFragment instance, AdProviderResolver ads) {
    instance.adsProvidersManager = ads;
  }

  public static void injectApi(TrialDialogFragment instance, ApiInterface api) {
    instance.apiInterface = api;
  }
}
