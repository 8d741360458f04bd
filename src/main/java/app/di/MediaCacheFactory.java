/*
 * Binds the media3 Cache through UtilsModule.createStreamCache from a Context;
 * checkNotNullFromProvides throws if the module returns null.
 */
package app.di;

import android.content.Context;

import androidx.media3.datasource.cache.Cache;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class MediaCacheFactory implements Factory {
  public static Cache provideMediaCache(UtilsModule utilsModule, Context context) {
    return (Cache) Preconditions.checkNotNullFromProvides(utilsModule.createStreamCache(context));
  }
}
