/*
 * Assisted factory taking a genre id and product type, returning a SubgenreListViewModel.
 */
package app.catalog;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

public interface SubgenreListViewModelAssistedFactory {
  /** Builds a SubgenreListViewModel (GenreListFragment's viewModelFactory). */
  SubgenreListViewModel create(int genreId, ProductType type);
}
