/*
 * Fills BaseFragment's two injected fields from providers. injectMembers takes one value from each
 * provider per call and assigns it through the static helpers, which set the protected fields
 * directly from within this package. The constructor and create only store the providers, so
 * nothing is fetched until injectMembers runs.
 */
package com.kt.blice.view;

import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
    private final Provider<SystemUtil> systemUtilProvider;
    private final Provider<Preferences> preferencesProvider;

    public BaseFragment_MembersInjector(Provider<SystemUtil> systemUtilProvider, Provider<Preferences> preferencesProvider) {
        this.systemUtilProvider = systemUtilProvider;
        this.preferencesProvider = preferencesProvider;
    }

    public static MembersInjector<BaseFragment> create(
            Provider<SystemUtil> systemUtilProvider, Provider<Preferences> preferencesProvider) {
        return new BaseFragment_MembersInjector(systemUtilProvider, preferencesProvider);
    }

    @Override
    public void injectMembers(BaseFragment instance) {
        // systemUtil is set before preferences; whether each get returns a new or a shared
        // instance depends on the provider.
        injectSystemUtil(instance, systemUtilProvider.get());
        injectPreferences(instance, preferencesProvider.get());
    }

    public static void injectSystemUtil(BaseFragment instance, SystemUtil systemUtil) {
        instance.systemUtil = systemUtil;
    }

    public static void injectPreferences(BaseFragment instance, Preferences preferences) {
        instance.preferences = preferences;
    }
}
