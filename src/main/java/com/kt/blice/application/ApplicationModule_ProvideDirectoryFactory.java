/*
 * Adapts ApplicationModule.provideDirectory to a Provider of the content directory path, resolving
 * the Context from its own provider on each request.
 */
package com.kt.blice.application;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDirectoryFactory implements Factory<String> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideDirectoryFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Recomputes the path on every call instead of storing it.
   */
  @Override
  public String get() {
    return provideDirectory(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideDirectoryFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideDirectoryFactory(module, contextProvider);
  }

  /**
   * Throws NullPointerException if the module returns null. The returned path is only a string and
   * is not checked for existence on disk.
   */
  public static String provideDirectory(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideDirectory(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
