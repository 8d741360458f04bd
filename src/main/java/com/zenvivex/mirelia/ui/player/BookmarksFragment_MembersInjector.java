/*
 * Assigns the given view model factory directly to the fragment's viewModelFactory field; the
 * abstract class only carries this static helper.
 */
package com.zenvivex.mirelia.ui.player;

import app.di.BookmarksViewModelFactory;

import dagger.MembersInjector;

public abstract class BookmarksFragment_MembersInjector implements MembersInjector<BookmarksFragment> {
  public static void injectViewModelFactory(BookmarksFragment instance, BookmarksViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
