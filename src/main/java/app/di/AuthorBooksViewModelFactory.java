package app.di;

import com.zenvivex.mirelia.infrastructure.models.Author;
import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.author.books.AuthorBooksViewModel;

public interface AuthorBooksViewModelFactory {
  /** The caller then sets authorBooksDataSourceFactory on the view model. */
  AuthorBooksViewModel create(Author author, ProductType productType);
}
