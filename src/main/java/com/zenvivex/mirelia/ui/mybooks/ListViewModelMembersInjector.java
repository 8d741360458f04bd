package com.zenvivex.mirelia.ui.mybooks;

import dagger.MembersInjector;

import app.di.FavoritesPagedProxyDataSourceFactory;

public abstract class ListViewModelMembersInjector implements MembersInjector<ListViewModel> {
  /**
   * Overwrites listRepository on each call; the reference is stored as passed.
   */
  public static void injectListRepository(ListViewModel instance, FavoritesPagedProxyDataSourceFactory listRepository) {
    instance.listRepository = listRepository;
  }
}
