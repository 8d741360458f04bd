package com.zenvivex.mirelia.ui.mybooks;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;
public abstract class MyBooksModule {
  /**
   * Builds a new FavoritesViewModel on every call; nothing is cached here.
   */
  public static FavoritesViewModel provideListViewModel(ProductType mediaType) {
    return new FavoritesViewModel(mediaType);
  }
}
