/*
 * Factory building a PurchasedBooksViewModel for the given product type.
 */
package di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.profile.PurchasedBooksViewModel;

public interface PurchasedBooksViewModelAssistedFactory {
  PurchasedBooksViewModel create(ProductType type);
}
