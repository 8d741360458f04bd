/*
 * Builds a CollectionViewModel for a collection id through create.
 */
package app.di;

import app.collection.ui.CollectionViewModel;

public interface CollectionViewModelAssistedFactory {
  CollectionViewModel create(int collectionId);
}
