package app.di;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class OkHttpClientBaseFactory implements Factory {
  /**
   * Takes no inputs, so it can feed OkHttpCallFactory without a cycle.
   */
  public static okhttp3.z_2 provideOkHttpClientBase(NetworkModule networkModule) {
    return (okhttp3.z_2) Preconditions.d(networkModule.createOkHttpClient());
  }
}
