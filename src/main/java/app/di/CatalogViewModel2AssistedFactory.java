/*
 * Builds a CatalogViewModel2 from a genre id and a product type.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import app.catalog.CatalogViewModel2;

public interface CatalogViewModel2AssistedFactory {
  CatalogViewModel2 create(int genreId, ProductType type);
}
