/*
 * Builds a DownloadedBooksViewModel for one product type through its single create method.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.DownloadedBooksViewModel;

public interface DownloadedBooksViewModelAssistedFactory {
  DownloadedBooksViewModel create(ProductType type);
}
