/*
 * Adapts ApplicationModule.providePreferenceUtil, which needs no other binding, to a Provider of
 * Preferences.
 */
package com.kt.blice.application;

import com.kt.blice.util.Preferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidePreferenceUtilFactory implements Factory<Preferences> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePreferenceUtilFactory(ApplicationModule module) {
    this.module = module;
  }

  /**
   * Builds a fresh Preferences on each call; this class keeps no instance.
   */
  @Override
  public Preferences get() {
    return providePreferenceUtil(module);
  }

  public static ApplicationModule_ProvidePreferenceUtilFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePreferenceUtilFactory(module);
  }

  /**
   * A null from the module fails fast with NullPointerException rather than reaching the injected
   * field.
   */
  public static Preferences providePreferenceUtil(ApplicationModule instance) {
    return Preconditions.checkNotNull(
        instance.providePreferenceUtil(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
