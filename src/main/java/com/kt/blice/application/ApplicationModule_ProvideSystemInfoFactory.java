/*
 * Adapts ApplicationModule.provideSystemInfo to a Provider of SystemUtil, passing in Preferences
 * taken from a separate provider.
 */
package com.kt.blice.application;

import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideSystemInfoFactory implements Factory<SystemUtil> {
  private final ApplicationModule module;

  private final Provider<Preferences> preferencesProvider;

  public ApplicationModule_ProvideSystemInfoFactory(
      ApplicationModule module, Provider<Preferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  /**
   * Fetches Preferences and builds a new SystemUtil on each call; nothing is cached here.
   */
  @Override
  public SystemUtil get() {
    return provideSystemInfo(module, preferencesProvider.get());
  }

  public static ApplicationModule_ProvideSystemInfoFactory create(
      ApplicationModule module, Provider<Preferences> preferencesProvider) {
    return new ApplicationModule_ProvideSystemInfoFactory(module, preferencesProvider);
  }

  /**
   * This static path serves callers that already have Preferences. A null from the module becomes
   * a NullPointerException with the message below.
   */
  public static SystemUtil provideSystemInfo(
      ApplicationModule instance, Preferences preferences) {
    return Preconditions.checkNotNull(
        instance.provideSystemInfo(preferences),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
