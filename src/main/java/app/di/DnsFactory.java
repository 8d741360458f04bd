package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class DnsFactory implements Factory {
  /**
   * Takes an OkHttpClient, while OkHttpClientFactory takes this result; keep the chain acyclic.
   */
  public static okhttp3.Dns provideDns(NetworkModule networkModule, okhttp3.OkHttpClient okHttpClient) {
    return (okhttp3.Dns) Preconditions.checkNotNullFromProvides(networkModule.provideDnsResolver(okHttpClient));
  }
}
