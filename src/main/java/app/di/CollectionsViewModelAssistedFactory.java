package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import app.collection.ui.CollectionsViewModel;

public interface CollectionsViewModelAssistedFactory {
  /** The caller then sets collectionsDataSourceFactory on the view model. */
  CollectionsViewModel create(int collectionId, ProductType type);
}
