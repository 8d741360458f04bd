package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class LocalBooksDataSourceFactory implements Factory {
  /**
   * Binds LocalBooksDataSource through createDownloadedBooksDataSource; RemoteBooksDataSourceFactory takes
   * this type, so the local source is built before the remote one.
   */
  public static LocalBooksDataSource provideLocalBooksDataSource(MyBooksModule myBooksModule, ProgressSync progressSync, PrefUtils appPreferences, Context context, User user) {
    return (LocalBooksDataSource) Preconditions.checkNotNullFromProvides(myBooksModule.createDownloadedBooksDataSource(progressSync, appPreferences, context, user));
  }
}
