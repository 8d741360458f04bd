package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.FavoritesViewModel;

public interface FavoritesViewModelAssistedFactory {
  /** The caller then sets favoritesPagedProxyDataSourceFactory on the view model. */
  FavoritesViewModel create(ProductType type);
}
