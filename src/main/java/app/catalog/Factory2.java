package app.catalog;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

public interface Factory2 {
  /** Builds a SubgenreListViewModel (GenreListFragment's viewModelFactory). */
  SubgenreListViewModel create(int genreId, ProductType type);
}
