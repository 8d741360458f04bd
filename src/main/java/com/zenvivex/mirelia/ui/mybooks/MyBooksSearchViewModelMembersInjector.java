/*
 * Sets a RecommendationsViewModel's dataSourceFactory field straight from the given
 * BooksDataSourceFactory, with no null check; the field must stay reachable from this package.
 */
package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import di.BooksDataSourceFactory;

public abstract class MyBooksSearchViewModelMembersInjector implements MembersInjector<RecommendationsViewModel> {
  public static void injectSearchRepository(RecommendationsViewModel instance, BooksDataSourceFactory searchRepository) {
    instance.dataSourceFactory = searchRepository;
  }
}
