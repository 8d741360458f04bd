package app.di;

import com.zenvivex.mirelia.infrastructure.api.ApiInterface;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class ApiInterfaceFactory implements Factory {
  /**
   * Binds ApiInterface; TrackingUtilsFactory, UserFactory and the books data source factories all
   * take it.
   */
  public static ApiInterface provideApiInterface(NetworkModule networkModule, retrofit2.Retrofit retrofit) {
    return (ApiInterface) Preconditions.checkNotNullFromProvides(networkModule.provideApiInterface(retrofit));
  }
}
