/*
 * Setters for PromoDialogFragment's clock and promo manager fields, each assigning its argument
 * directly.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.utils.PromoManager;

import clock.Clock;

import dagger.MembersInjector;

public abstract class DialogMembersInjector2 implements MembersInjector<PromoDialogFragment> {

  /**
   * The Clock argument, though named ads, is stored in clock.
   */
  public static void injectAds(PromoDialogFragment instance, Clock ads) {
    instance.clock = ads;
  }

  public static void injectTracker(PromoDialogFragment instance, PromoManager tracker) {
    instance.promoManager = tracker;
  }
}
