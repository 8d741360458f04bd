/*
 * Sets FavoritesViewModel's favoritesPagedProxyDataSourceFactory field from the listRepository
 * argument, with no null check.
 */
package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import app.di.FavoritesPagedProxyDataSourceFactory;

public abstract class ListViewModelMembersInjector implements MembersInjector<FavoritesViewModel> {
  public static void injectListRepository(FavoritesViewModel instance, FavoritesPagedProxyDataSourceFactory listRepository) {
    instance.favoritesPagedProxyDataSourceFactory = listRepository;
  }
}
