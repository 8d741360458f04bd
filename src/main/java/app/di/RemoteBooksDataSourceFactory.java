package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.LocalBooksDataSource;
import com.zenvivex.mirelia.infrastructure.mybooks.RemoteBooksDataSource;
import com.zenvivex.mirelia.infrastructure.storage.ProgressSync;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;

import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RemoteBooksDataSourceFactory implements Factory {
  /**
   * Binds RemoteBooksDataSource through createRemoteBooksDataSource. It takes the LocalBooksDataSource
   * type that LocalBooksDataSourceFactory binds, so the local source is created first and must not
   * depend back on this one.
   */
  public static RemoteBooksDataSource provideRemoteBooksDataSource(MyBooksModule myBooksModule, PrefUtils appPreferences, NetworkHelper networkHelper, ProgressSync progressSync, User user, LocalBooksDataSource localBooksDataSource, ApiInterface apiInterface, Context context) {
    return (RemoteBooksDataSource) Preconditions.checkNotNullFromProvides(myBooksModule.createRemoteBooksDataSource(appPreferences, networkHelper, progressSync, user, localBooksDataSource, apiInterface, context));
  }
}
