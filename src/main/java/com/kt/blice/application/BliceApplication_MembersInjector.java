/*
 * Sets the two injected fields of BliceApplication, the lock utility and the network monitor, by
 * assigning them directly from their providers.
 */
package com.kt.blice.application;

import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.util.LockUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BliceApplication_MembersInjector implements MembersInjector<BliceApplication> {
  private final Provider<LockUtil> lockUtilProvider;

  private final Provider<NetworkMonitor> networkMonitorProvider;

  public BliceApplication_MembersInjector(
      Provider<LockUtil> lockUtilProvider, Provider<NetworkMonitor> networkMonitorProvider) {
    this.lockUtilProvider = lockUtilProvider;
    this.networkMonitorProvider = networkMonitorProvider;
  }

  public static MembersInjector<BliceApplication> create(
      Provider<LockUtil> lockUtilProvider, Provider<NetworkMonitor> networkMonitorProvider) {
    return new BliceApplication_MembersInjector(lockUtilProvider, networkMonitorProvider);
  }

  /**
   * Resolves LockUtil before NetworkMonitor. If building the lock utility throws, neither field
   * gets set.
   */
  @Override
  public void injectMembers(BliceApplication instance) {
    injectLockUtil(instance, lockUtilProvider.get());
    injectNetworkMonitor(instance, networkMonitorProvider.get());
  }

  /**
   * These direct field writes need lockUtil and networkMonitor to stay non-private in
   * BliceApplication. Each helper can also set one field on its own.
   */
  public static void injectLockUtil(BliceApplication instance, LockUtil lockUtil) {
    instance.lockUtil = lockUtil;
  }

  public static void injectNetworkMonitor(
      BliceApplication instance, NetworkMonitor networkMonitor) {
    instance.networkMonitor = networkMonitor;
  }
}
