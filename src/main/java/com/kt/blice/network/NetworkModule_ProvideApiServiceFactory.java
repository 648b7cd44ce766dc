/*
 * Supplies ApiService to Dagger. On each get it asks the Retrofit provider for an instance and
 * passes that instance to NetworkModule.provideApiService.
 */
package com.kt.blice.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideApiServiceFactory implements Factory<ApiService> {
  private final NetworkModule module;

  private final Provider<Retrofit> restAdapterProvider;

  public NetworkModule_ProvideApiServiceFactory(
      NetworkModule module, Provider<Retrofit> restAdapterProvider) {
    this.module = module;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public ApiService get() {
    // Nothing is cached here, so every call fetches Retrofit and calls the module again; any reuse
    // depends on what the provider and the module return.
    return provideApiService(module, restAdapterProvider.get());
  }

  public static NetworkModule_ProvideApiServiceFactory create(
      NetworkModule module, Provider<Retrofit> restAdapterProvider) {
    return new NetworkModule_ProvideApiServiceFactory(module, restAdapterProvider);
  }

  public static ApiService provideApiService(NetworkModule instance, Retrofit restAdapter) {
    // A null from the module raises a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(
        instance.provideApiService(restAdapter),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
