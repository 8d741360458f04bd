package app.di;

import com.zenvivex.mirelia.infrastructure.utils.ProductType;

import com.zenvivex.mirelia.ui.mybooks.DownloadedBooksViewModel;

public interface ViewModelFactory3 {
  DownloadedBooksViewModel create(ProductType type);
}
