/*
 * Builds a CatalogViewModel for one product type through create.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import app.catalog.CatalogViewModel;

public interface CatalogViewModelAssistedFactory {
  CatalogViewModel create(ProductType type);
}
