/*
 * Dagger factory that builds the Retrofit instance through NetworkModule. get() takes a Context,
 * an OkHttpClient and an ObjectMapper from their providers and passes them to the static
 * provideRestAdapter, which calls the module's method and rejects a null result. Nothing is cached
 * here, so each get() builds through the module again.
 */
package com.kt.blice.network;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideRestAdapterFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<ObjectMapper> mapperProvider;

  public NetworkModule_ProvideRestAdapterFactory(NetworkModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> mapperProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.mapperProvider = mapperProvider;
  }

  @Override
  public Retrofit get() {
    // Each provider is asked for its value on every call, in argument order.
    return provideRestAdapter(module, contextProvider.get(), okHttpClientProvider.get(), mapperProvider.get());
  }

  public static NetworkModule_ProvideRestAdapterFactory create(NetworkModule module,
      Provider<Context> contextProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<ObjectMapper> mapperProvider) {
    return new NetworkModule_ProvideRestAdapterFactory(module, contextProvider, okHttpClientProvider, mapperProvider);
  }

  public static Retrofit provideRestAdapter(NetworkModule instance, Context context,
      OkHttpClient okHttpClient, ObjectMapper mapper) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so callers never receive a null Retrofit.
    return Preconditions.checkNotNull(instance.provideRestAdapter(context, okHttpClient, mapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
