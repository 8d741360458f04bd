/*
 * Static setters that write each dependency straight into a field of a ProfileBooksFragment. Each
 * one is a plain assignment with no null check, so those fields cannot be private.
 */
package com.zenvivex.mirelia.ui.profile;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;

import dagger.MembersInjector;

import di.PurchasedBooksViewModelAssistedFactory;

public abstract class ProfileActivityMembersInjector implements MembersInjector<ProfileBooksFragment> {
  /**
   * The ProgressSync goes into booksManager; calling this again with another instance replaces the
   * earlier one.
   */
  public static void injectBookmarksStore(ProfileBooksFragment instance,
      ProgressSync progressSync) {
    instance.booksManager = progressSync;
  }

  public static void injectViewModelFactory(ProfileBooksFragment instance,
      PurchasedBooksViewModelAssistedFactory purchasedBooksViewModelAssistedFactory) {
    instance.purchasedBooksViewModelAssistedFactory = purchasedBooksViewModelAssistedFactory;
  }

  public static void injectRouter(ProfileBooksFragment instance, AppNavigator router) {
    instance.router = router;
  }
}
