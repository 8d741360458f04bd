/*
 * Factory building a RemoteBooksViewModel for the given product type.
 */
package di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.RemoteBooksViewModel;

public interface RemoteBooksViewModelFactory {
  RemoteBooksViewModel create(ProductType type);
}
