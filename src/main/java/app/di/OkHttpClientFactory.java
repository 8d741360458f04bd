package app.di;

import android.content.Context;

import com.zenvivex.mirelia.infrastructure.ads.AdProviderResolver;
import com.zenvivex.mirelia.infrastructure.utils.PrefUtils;
import com.google.gson.Gson;

import clock.Clock;
import network.NetworkHelper;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import app.network.HostPool;

public abstract class OkHttpClientFactory implements Factory {
  /**
   * DnsFactory builds the Dns argument from an OkHttpClient, so that client must come from a separate
   * binding, not this method, or the graph cycles.
   */
  public static okhttp3.OkHttpClient provideOkHttpClient(NetworkModule networkModule, Context context, PrefUtils appPreferences, Gson gson, okhttp3.Dns dns, NetworkHelper networkHelper, HostPool hostPool, AdProviderResolver adProviderResolver, Clock clock) {
    return (okhttp3.OkHttpClient) Preconditions.checkNotNullFromProvides(networkModule.provideOkHttpClient(context, appPreferences, gson, dns, networkHelper, hostPool, adProviderResolver, clock));
  }
}
