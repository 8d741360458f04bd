package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;
import app.noteworthy.NoteworthyViewModel;

public interface ComponentFactory {
  /**
   * The caller picks the ProductType for each view model at creation time.
   */
  NoteworthyViewModel create(ProductType mediaType);
}
