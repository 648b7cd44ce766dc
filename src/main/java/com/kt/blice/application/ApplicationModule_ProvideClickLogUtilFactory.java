/*
 * Adapts ApplicationModule.provideClickLogUtil to a Provider of ClickLogUtil, pulling the
 * ApiService from its own provider on each request.
 */
package com.kt.blice.application;

import com.kt.blice.network.ApiService;
import com.kt.blice.util.ClickLogUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideClickLogUtilFactory implements Factory<ClickLogUtil> {
  private final ApplicationModule module;

  private final Provider<ApiService> apiProvider;

  public ApplicationModule_ProvideClickLogUtilFactory(
      ApplicationModule module, Provider<ApiService> apiProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
  }

  /**
   * Nothing is cached here: every call fetches an ApiService and builds a new ClickLogUtil through
   * the module.
   */
  @Override
  public ClickLogUtil get() {
    return provideClickLogUtil(module, apiProvider.get());
  }

  public static ApplicationModule_ProvideClickLogUtilFactory create(
      ApplicationModule module, Provider<ApiService> apiProvider) {
    return new ApplicationModule_ProvideClickLogUtilFactory(module, apiProvider);
  }

  /**
   * This static form serves callers that already hold the ApiService. If the module returns null,
   * a NullPointerException is thrown with the given message.
   */
  public static ClickLogUtil provideClickLogUtil(ApplicationModule instance, ApiService api) {
    return Preconditions.checkNotNull(
        instance.provideClickLogUtil(api),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
