/*
 * Adapts ApplicationModule.provideLockUtil to a Provider of LockUtil, drawing its Preferences and
 * SystemUtil from two separate providers. Whether LockUtil shares a Preferences instance with
 * SystemUtil depends on both providers handing back the same object.
 */
package com.kt.blice.application;

import com.kt.blice.util.LockUtil;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideLockUtilFactory implements Factory<LockUtil> {
  private final ApplicationModule module;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<SystemUtil> systemUtilProvider;

  public ApplicationModule_ProvideLockUtilFactory(
      ApplicationModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SystemUtil> systemUtilProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
    this.systemUtilProvider = systemUtilProvider;
  }

  /**
   * Asks for Preferences before SystemUtil on every call. Neither result is cached here, so
   * repeated calls rebuild LockUtil.
   */
  @Override
  public LockUtil get() {
    return provideLockUtil(module, preferencesProvider.get(), systemUtilProvider.get());
  }

  public static ApplicationModule_ProvideLockUtilFactory create(
      ApplicationModule module,
      Provider<Preferences> preferencesProvider,
      Provider<SystemUtil> systemUtilProvider) {
    return new ApplicationModule_ProvideLockUtilFactory(
        module, preferencesProvider, systemUtilProvider);
  }

  /**
   * The module method receives the dependencies in the same order. A null LockUtil is turned into
   * a NullPointerException carrying the message below.
   */
  public static LockUtil provideLockUtil(
      ApplicationModule instance, Preferences preferences, SystemUtil systemUtil) {
    return Preconditions.checkNotNull(
        instance.provideLockUtil(preferences, systemUtil),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
