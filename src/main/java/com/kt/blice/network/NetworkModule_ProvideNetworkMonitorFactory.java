/*
 * Supplies NetworkMonitor to Dagger by calling NetworkModule.provideNetworkMonitor, which takes no
 * inputs.
 */
package com.kt.blice.network;

import com.kt.blice.network.monitor.NetworkMonitor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class NetworkModule_ProvideNetworkMonitorFactory implements Factory<NetworkMonitor> {
  private final NetworkModule module;

  public NetworkModule_ProvideNetworkMonitorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public NetworkMonitor get() {
    // The module is called on every get, and this class keeps no instance of its own.
    return provideNetworkMonitor(module);
  }

  public static NetworkModule_ProvideNetworkMonitorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideNetworkMonitorFactory(module);
  }

  public static NetworkMonitor provideNetworkMonitor(NetworkModule instance) {
    // A null from the module becomes a NullPointerException at this point instead of reaching the
    // code that injects it.
    return Preconditions.checkNotNull(
        instance.provideNetworkMonitor(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
