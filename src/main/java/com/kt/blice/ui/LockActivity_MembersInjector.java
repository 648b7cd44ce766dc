/*
 * Dagger members injector that fills LockActivity's lockUtil field. injectMembers asks the
 * provider for a LockUtil on each call and assigns it directly to the field. This works because
 * the field is package-private and in the same package.
 */
package com.kt.blice.ui;

import com.kt.blice.util.LockUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LockActivity_MembersInjector implements MembersInjector<LockActivity> {
  private final Provider<LockUtil> lockUtilProvider;

  public LockActivity_MembersInjector(Provider<LockUtil> lockUtilProvider) {
    this.lockUtilProvider = lockUtilProvider;
  }

  public static MembersInjector<LockActivity> create(Provider<LockUtil> lockUtilProvider) {
    return new LockActivity_MembersInjector(lockUtilProvider);
  }

  @Override
  public void injectMembers(LockActivity instance) {
    injectLockUtil(instance, lockUtilProvider.get());
  }

  public static void injectLockUtil(LockActivity instance, LockUtil lockUtil) {
    instance.lockUtil = lockUtil;
  }
}
