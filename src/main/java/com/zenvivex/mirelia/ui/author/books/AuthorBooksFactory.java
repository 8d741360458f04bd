/*
 * Builds a new AuthorBooksViewModel from an author and a product type on every call, with no
 * caching and no argument checks.
 */
package com.zenvivex.mirelia.ui.author.books;

import com.zenvivex.mirelia.infrastructure.models.Author;
import com.zenvivex.mirelia.infrastructure.utils.ProductType;
public abstract class AuthorBooksFactory {
  public static AuthorBooksViewModel newInstance(Author author, ProductType productType) {
    return new AuthorBooksViewModel(author, productType);
  }
}
