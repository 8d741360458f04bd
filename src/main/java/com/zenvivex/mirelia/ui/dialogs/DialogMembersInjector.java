/*
 * Single setter that stores the ApiInterface in SubscriptionDialog's apiInterface field, with no
 * null check.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;

import dagger.MembersInjector;

public abstract class DialogMembersInjector implements MembersInjector<SubscriptionDialog> {

  public static void injectApi(SubscriptionDialog instance, ApiInterface api) {
    instance.apiInterface = api;
  }
}
