package di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.RecommendationsViewModel;

public interface RecommendationsAssistedFactory {
  /** The caller then sets dataSourceFactory on the view model. */
  RecommendationsViewModel create(ProductType type);
}
