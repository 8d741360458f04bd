package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class OkHttpCallFactory implements Factory {
  /**
   * Takes a z_2, while OkHttpClientFactory takes this result; keep the chain acyclic.
   */
  public static okhttp3.q_2 provideOkHttpCall(NetworkModule networkModule, okhttp3.z_2 okHttpClient) {
    return (okhttp3.q_2) Preconditions.d(networkModule.provideOkHttpCall(okHttpClient));
  }
}
