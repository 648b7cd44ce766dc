/*
 * Supplies OkHttpClient to Dagger by taking a builder from its provider and passing it to
 * NetworkModule.provideOkHttpClient. The client is configured by that builder chain, not by this
 * class.
 */
package com.kt.blice.network;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient.Builder> builderProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
    this.module = module;
    this.builderProvider = builderProvider;
  }

  @Override
  public OkHttpClient get() {
    // A builder is fetched and handed to the module on every call, and whether that builder is
    // fresh depends on its provider.
    return provideOkHttpClient(module, builderProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      NetworkModule module, Provider<OkHttpClient.Builder> builderProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, builderProvider);
  }

  public static OkHttpClient provideOkHttpClient(
      NetworkModule instance, OkHttpClient.Builder builder) {
    // If the module returns null, this raises a NullPointerException instead of handing a null
    // client on.
    return Preconditions.checkNotNull(
        instance.provideOkHttpClient(builder),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
