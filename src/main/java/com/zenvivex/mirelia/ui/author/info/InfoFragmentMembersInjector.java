package com.zenvivex.mirelia.ui.author.info;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import app.di.AuthorInfoViewModelAssistedFactory;

import dagger.MembersInjector;

/**
 * These static setters assign the fragment's fields directly, so those fields must stay
 * non-private and in this package.
 */
public abstract class InfoFragmentMembersInjector implements MembersInjector<AuthorInfoFragment> {

  /**
   * Plain assignment with no null check; a repeated call keeps the last value.
   */
  public static void injectStorage(AuthorInfoFragment instance, ProgressSync storage) {
    instance.booksManager = storage;
  }

  public static void injectPrefs(AuthorInfoFragment instance, AppNavigator prefs) {
    instance.router = prefs;
  }

  public static void injectNetwork(AuthorInfoFragment instance, TrackingUtils network) {
    instance.trackingUtils = network;
  }

  public static void injectHeader(AuthorInfoFragment instance, AuthorInfoViewModelAssistedFactory header) {
    instance.viewModelFactory = header;
  }
}
