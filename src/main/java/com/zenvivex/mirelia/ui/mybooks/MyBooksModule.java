package com.zenvivex.mirelia.ui.mybooks;

import com.zenvivex.mirelia.infrastructure.utils.MediaType;

public abstract class MyBooksModule {
  /**
   * Builds a new ListViewModel on every call; nothing is cached here.
   */
  public static ListViewModel provideListViewModel(MediaType mediaType) {
    return new ListViewModel(mediaType);
  }
}
