/*
 * Assisted factory creating a recommendations paging source for one product type.
 */
package di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.RecommendationsPagingSource;

public interface BooksDataSourceFactory {
  RecommendationsPagingSource createPagingSource(ProductType type);
}
