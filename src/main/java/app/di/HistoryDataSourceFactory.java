/*
 * Supplies HistoryDataSource to the dependency graph by passing the user, network helper, API
 * interface and context to MyBooksModule.createHistoryDataSource.
 */
package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.HistoryDataSource;

import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class HistoryDataSourceFactory implements Factory {
  /**
   * Binds HistoryDataSource through createHistoryDataSource; like the favorites source, it needs
   * User and ApiInterface resolved first.
   */
  public static HistoryDataSource provideHistoryDataSource(MyBooksModule myBooksModule, User user, NetworkHelper networkHelper, ApiInterface apiInterface, Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a null
    // HistoryDataSource never reaches a consumer.
    return (HistoryDataSource) Preconditions.checkNotNullFromProvides(myBooksModule.createHistoryDataSource(user, networkHelper, apiInterface, context));
  }
}
