package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class OkHttpClientBaseFactory implements Factory {
  /**
   * Takes no inputs, so it can feed DnsFactory without a cycle.
   */
  public static okhttp3.OkHttpClient provideOkHttpClientBase(NetworkModule networkModule) {
    return (okhttp3.OkHttpClient) Preconditions.checkNotNullFromProvides(networkModule.provideHttpClient());
  }
}
