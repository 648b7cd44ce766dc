/*
 * Fills the three package-private injected fields of FcmMessagingService from providers.
 * injectMembers asks each provider once per call, in the order api, preferences, systemUtil, so a
 * provider that builds a new object on each get yields a fresh instance for every service. The
 * static inject methods each write a single field and can be called on their own.
 */
package com.kt.blice.fcm;

import com.kt.blice.network.ApiService;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FcmMessagingService_MembersInjector implements MembersInjector<FcmMessagingService> {
    private final Provider<ApiService> apiProvider;

    private final Provider<Preferences> preferencesProvider;

    private final Provider<SystemUtil> systemUtilProvider;

    public FcmMessagingService_MembersInjector(Provider<ApiService> apiProvider, Provider<Preferences> preferencesProvider, Provider<SystemUtil> systemUtilProvider) {
        this.apiProvider = apiProvider;
        this.preferencesProvider = preferencesProvider;
        this.systemUtilProvider = systemUtilProvider;
    }

    public static MembersInjector<FcmMessagingService> create(Provider<ApiService> apiProvider, Provider<Preferences> preferencesProvider, Provider<SystemUtil> systemUtilProvider) {
        return new FcmMessagingService_MembersInjector(apiProvider, preferencesProvider, systemUtilProvider);
    }

    /**
     * Each provider's get() runs here, at injection time, not when the service first uses the
     * field.
     */
    @Override
    public void injectMembers(FcmMessagingService instance) {
        injectApi(instance, apiProvider.get());
        injectPreferences(instance, preferencesProvider.get());
        injectSystemUtil(instance, systemUtilProvider.get());
    }

    public static void injectApi(FcmMessagingService instance, ApiService api) {
        instance.api = api;
    }

    public static void injectPreferences(FcmMessagingService instance, Preferences preferences) {
        instance.preferences = preferences;
    }

    public static void injectSystemUtil(FcmMessagingService instance, SystemUtil systemUtil) {
        instance.systemUtil = systemUtil;
    }
}
