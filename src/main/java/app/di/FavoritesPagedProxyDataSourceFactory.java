/*
 * Builds a FavoritesPagingSource for one product type through create.
 */
package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.FavoritesPagingSource;

public interface FavoritesPagedProxyDataSourceFactory {
  FavoritesPagingSource create(ProductType type);
}
