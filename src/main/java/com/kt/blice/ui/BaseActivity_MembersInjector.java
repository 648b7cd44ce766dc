/*
 * Dagger members injector that copies one object from each of seven providers into BaseActivity's
 * protected @Inject fields. The constructor, or the equivalent static create factory, stores the
 * providers. injectMembers then calls get() on each provider and passes the result to the matching
 * static setter. The setters write the fields directly, which compiles because this class sits in
 * BaseActivity's package and the fields are protected.
 */
package com.kt.blice.ui;

import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kt.blice.network.ApiService;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.util.LockUtil;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivity_MembersInjector implements MembersInjector<BaseActivity> {
    /**
     * Providers are stored rather than instances, so each injectMembers call asks them again.
     * Whether that yields the same objects depends on how each binding is scoped.
     */
    private final Provider<NetworkMonitor> networkMonitorProvider;

    private final Provider<Preferences> preferencesProvider;

    private final Provider<ApiService> apiProvider;

    private final Provider<SystemUtil> systemUtilProvider;

    private final Provider<RequestManager> glideProvider;

    private final Provider<ObjectMapper> mapperProvider;

    private final Provider<LockUtil> lockUtilProvider;

    /**
     * Takes the providers in the order networkMonitor, preferences, api, systemUtil, glide,
     * mapper, lockUtil, which differs from BaseActivity's field order. create takes the same
     * order.
     */
    public BaseActivity_MembersInjector(Provider<NetworkMonitor> networkMonitorProvider, Provider<Preferences> preferencesProvider, Provider<ApiService> apiProvider, Provider<SystemUtil> systemUtilProvider, Provider<RequestManager> glideProvider, Provider<ObjectMapper> mapperProvider, Provider<LockUtil> lockUtilProvider) {
        this.networkMonitorProvider = networkMonitorProvider;
        this.preferencesProvider = preferencesProvider;
        this.apiProvider = apiProvider;
        this.systemUtilProvider = systemUtilProvider;
        this.glideProvider = glideProvider;
        this.mapperProvider = mapperProvider;
        this.lockUtilProvider = lockUtilProvider;
    }

    public static MembersInjector<BaseActivity> create(Provider<NetworkMonitor> networkMonitorProvider, Provider<Preferences> preferencesProvider, Provider<ApiService> apiProvider, Provider<SystemUtil> systemUtilProvider, Provider<RequestManager> glideProvider, Provider<ObjectMapper> mapperProvider, Provider<LockUtil> lockUtilProvider) {  
      return new BaseActivity_MembersInjector(networkMonitorProvider, preferencesProvider, apiProvider, systemUtilProvider, glideProvider, mapperProvider, lockUtilProvider);
  }


    /**
     * Each provider's get() runs once per call, in this fixed order. The setters assign whatever
     * is returned without any null check.
     */
    @Override
    public void injectMembers(BaseActivity instance) {  
        injectNetworkMonitor(instance, networkMonitorProvider.get());
        injectPreferences(instance, preferencesProvider.get());
        injectApi(instance, apiProvider.get());
        injectSystemUtil(instance, systemUtilProvider.get());
        injectGlide(instance, glideProvider.get());
        injectMapper(instance, mapperProvider.get());
        injectLockUtil(instance, lockUtilProvider.get());
    }

    /**
     * The setters are static, so fields can be filled without an injector instance. Each one is a
     * single plain field write.
     */
    public static void injectNetworkMonitor(BaseActivity instance, NetworkMonitor networkMonitor) {  
        instance.networkMonitor = networkMonitor;
  }

    public static void injectPreferences(BaseActivity instance, Preferences preferences) {  
        instance.preferences = preferences;
  }

    public static void injectApi(BaseActivity instance, ApiService api) {  
        instance.api = api;
  }

    public static void injectSystemUtil(BaseActivity instance, SystemUtil systemUtil) {  
        instance.systemUtil = systemUtil;
  }

    public static void injectGlide(BaseActivity instance, RequestManager glide) {  
        instance.glide = glide;
  }

    public static void injectMapper(BaseActivity instance, ObjectMapper mapper) {  
        instance.mapper = mapper;
  }

    public static void injectLockUtil(BaseActivity instance, LockUtil lockUtil) {  
        instance.lockUtil = lockUtil;
  }
}
