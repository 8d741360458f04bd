/*
 * Declares how a BooksPagingSource is built for a given Author and product type.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.models.Author;
import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.author.books.BooksPagingSource;

public interface AuthorBooksDataSourceFactory {
  BooksPagingSource create(Author author, ProductType productType);
}
