/*
 * Field setters for BaseDownloadDialog that cover purchases, preferences, tracking and the user.
 * Each is a single assignment that does not depend on the others, and a null argument is stored
 * unchanged.
 */
package com.zenvivex.mirelia.ui.dialogs;

import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.zenvivex.mirelia.infrastructure.utils.PurchaseManager;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import dagger.MembersInjector;

public abstract class DialogMembersInjector4 implements MembersInjector<BaseDownloadDialog> {

  /**
   * The PurchaseManager named settings is kept in inAppHelper.
   */
  public static void injectSettings(BaseDownloadDialog instance, PurchaseManager settings) {
    instance.inAppHelper = settings;
  }

  public static void injectPrefUtils(BaseDownloadDialog instance, PrefUtils prefUtils) {
    instance.prefUtils = prefUtils;
  }

  public static void injectTrackingUtils(BaseDownloadDialog instance, TrackingUtils trackingUtils) {
    instance.trackingUtils = trackingUtils;
  }

  /**
   * Only the reference is stored, so the dialog shares this User object with whoever supplied it.
   */
  public static void injectUser(BaseDownloadDialog instance, User user) {
    instance.user = user;
  }
}
