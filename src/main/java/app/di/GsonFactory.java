/*
 * Binds Gson from NetworkModule.provideGson; RetrofitBuilderFactory and OkHttpClientFactory both
 * take this instance.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class GsonFactory implements Factory {
  public static Gson provideGson(NetworkModule networkModule) {
    return (Gson) Preconditions.checkNotNullFromProvides(networkModule.provideGson());
  }
}
