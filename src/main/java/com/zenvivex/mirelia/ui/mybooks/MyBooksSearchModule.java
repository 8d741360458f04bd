/*
 * Creates a new RecommendationsViewModel for the given product type on each call; nothing is
 * cached.
 */
package com.zenvivex.mirelia.ui.mybooks;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;
public abstract class MyBooksSearchModule {
  public static RecommendationsViewModel provideSearchViewModel(ProductType mediaType) {
    return new RecommendationsViewModel(mediaType);
  }
}
