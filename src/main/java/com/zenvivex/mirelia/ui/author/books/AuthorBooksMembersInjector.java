/*
 * Single setter that stores an AuthorBooksDataSourceFactory, passed in as adapter, in the view
 * model's authorBooksDataSourceFactory field.
 */
package com.zenvivex.mirelia.ui.author.books;

import app.di.AuthorBooksDataSourceFactory;

import dagger.MembersInjector;

public abstract class AuthorBooksMembersInjector implements MembersInjector<AuthorBooksViewModel> {

  public static void injectAdapter(AuthorBooksViewModel instance,
      AuthorBooksDataSourceFactory adapter) {
    instance.authorBooksDataSourceFactory = adapter;
  }
}
