package com.zenvivex.mirelia.ui.mybooks;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;
public abstract class MyBooksModule {
  /**
   * Builds a new ListViewModel on every call; nothing is cached here.
   */
  public static ListViewModel provideListViewModel(ProductType mediaType) {
    return new ListViewModel(mediaType);
  }
}
