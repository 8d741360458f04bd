package com.zenvivex.mirelia.ui.author.books;

import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.AppNavigator;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import app.di.AuthorBooksViewModelFactory;

import dagger.MembersInjector;

/**
 * These static setters write the fragment's fields directly, so those fields must stay non-private
 * and the fragment must stay in this package.
 */
public abstract class BooksFragmentMembersInjector implements MembersInjector<AuthorBooksFragment> {

  /**
   * Each setter is a plain assignment with no null check, so a null argument leaves the field null
   * and a second call overwrites the first.
   */
  public static void injectStorage(AuthorBooksFragment instance, ProgressSync storage) {
    instance.booksManager = storage;
  }

  public static void injectPrefs(AuthorBooksFragment instance, AppNavigator prefs) {
    instance.router = prefs;
  }

  public static void injectNetwork(AuthorBooksFragment instance, TrackingUtils network) {
    instance.trackingUtils = network;
  }

  public static void injectBus(AuthorBooksFragment instance, AuthorBooksViewModelFactory bus) {
    instance.viewModelFactory = bus;
  }
}
