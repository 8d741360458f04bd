/*
 * Binds a Retrofit Converter.Factory built from the shared Gson, so the GsonFactory binding must
 * resolve before this one.
 */
package app.di;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public abstract class RetrofitBuilderFactory implements Factory {
  public static retrofit2.Converter.Factory provideRetrofitBuilder(NetworkModule networkModule, Gson gson) {
    return (retrofit2.Converter.Factory) Preconditions.checkNotNullFromProvides(networkModule.provideConverterFactory(gson));
  }
}
