/*
 * Adapts ApplicationModule.provideGlide to a Provider of Glide's RequestManager, taking the
 * Context from its own provider.
 */
package com.kt.blice.application;

import android.content.Context;

import com.bumptech.glide.RequestManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideGlideFactory implements Factory<RequestManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideGlideFactory(
      ApplicationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  /**
   * Each call runs Glide.with on the current Context again; this factory keeps no instance.
   */
  @Override
  public RequestManager get() {
    return provideGlide(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideGlideFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideGlideFactory(module, contextProvider);
  }

  /**
   * Usable without a factory object when the Context is already at hand. A null result raises
   * NullPointerException with the given message.
   */
  public static RequestManager provideGlide(ApplicationModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideGlide(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
