/*
 * Binds FavoritesDataSource through MyBooksModule.createFavoritesDataSource, passing User,
 * NetworkHelper, TrackingUtils, ApiInterface and Context through unchanged.
 */
package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;
import com.zenvivex.mirelia.infrastructure.models.User;
import com.zenvivex.mirelia.infrastructure.mybooks.FavoritesDataSource;
import com.zenvivex.mirelia.infrastructure.utils.TrackingUtils;

import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class FavoritesDataSourceFactory implements Factory {
  /**
   * Takes User and TrackingUtils, so UserFactory and TrackingUtilsFactory resolve first; a null
   * from the module throws rather than entering the graph.
   */
  public static FavoritesDataSource provideFavoritesDataSource(MyBooksModule myBooksModule, User user, NetworkHelper networkHelper, TrackingUtils eventTracker, ApiInterface apiInterface, Context context) {
    return (FavoritesDataSource) Preconditions.checkNotNullFromProvides(myBooksModule.createFavoritesDataSource(user, networkHelper, eventTracker, apiInterface, context));
  }
}
