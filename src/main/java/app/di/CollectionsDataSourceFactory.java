/*
 * Builds a CollectionsPagingSource from a parent id and a product type.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import app.collection.ui.CollectionsPagingSource;

public interface CollectionsDataSourceFactory {
  CollectionsPagingSource create(int parentId, ProductType type);
}
