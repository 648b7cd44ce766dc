/*
 * Supplies an OkHttpClient.Builder to Dagger. get pulls a SystemUtil from its provider and passes
 * it to NetworkModule.provideOkHttpBuilder. The OkHttpClient factory consumes a provider of this
 * same builder type.
 */
package com.kt.blice.network;

import com.kt.blice.util.SystemUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpBuilderFactory
    implements Factory<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final Provider<SystemUtil> systemUtilProvider;

  public NetworkModule_ProvideOkHttpBuilderFactory(
      NetworkModule module, Provider<SystemUtil> systemUtilProvider) {
    this.module = module;
    this.systemUtilProvider = systemUtilProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // SystemUtil is resolved when get is called, not when the factory is created, so every call
    // may receive whatever instance the provider returns at that moment.
    return provideOkHttpBuilder(module, systemUtilProvider.get());
  }

  public static NetworkModule_ProvideOkHttpBuilderFactory create(
      NetworkModule module, Provider<SystemUtil> systemUtilProvider) {
    return new NetworkModule_ProvideOkHttpBuilderFactory(module, systemUtilProvider);
  }

  public static OkHttpClient.Builder provideOkHttpBuilder(
      NetworkModule instance, SystemUtil systemUtil) {
    // A null builder from the module is rejected here with a NullPointerException that carries
    // this message.
    return Preconditions.checkNotNull(
        instance.provideOkHttpBuilder(systemUtil),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
