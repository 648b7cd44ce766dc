/*
 * Builds the app-wide object graph and hands its shared objects to the application, activities,
 * the messaging service, the web bridge and fragments. A Builder gathers an ApplicationModule
 * (required) and a NetworkModule (defaulted when absent), and the constructor runs initialize,
 * which wires one caching provider per dependency. Providers are created in dependency order:
 * preferences feed system info, system info feeds the lock utility and the OkHttp builder, and the
 * client, object mapper and context feed Retrofit, which feeds ApiService. Each public inject
 * method hands its target to a private helper that sets fields through the matching members
 * injector. Nothing is built until a helper first calls get on a provider.
 */
package com.kt.blice.application;

import android.content.Context;

import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kt.blice.fcm.FcmMessagingService;
import com.kt.blice.fcm.FcmMessagingService_MembersInjector;
import com.kt.blice.network.ApiService;
import com.kt.blice.network.NetworkModule;
import com.kt.blice.network.NetworkModule_ProvideApiServiceFactory;
import com.kt.blice.network.NetworkModule_ProvideNetworkMonitorFactory;
import com.kt.blice.network.NetworkModule_ProvideObjectMapperFactory;
import com.kt.blice.network.NetworkModule_ProvideOkHttpBuilderFactory;
import com.kt.blice.network.NetworkModule_ProvideOkHttpClientFactory;
import com.kt.blice.network.NetworkModule_ProvideRestAdapterFactory;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.ui.BaseActivity_MembersInjector;
import com.kt.blice.ui.LockActivity;
import com.kt.blice.ui.LockActivity_MembersInjector;
import com.kt.blice.ui.MainActivity;
import com.kt.blice.ui.MarketingPopActivity;
import com.kt.blice.ui.OnBoardingActivity;
import com.kt.blice.ui.PaymentOneStroeActivity;
import com.kt.blice.ui.PaymentPGActivity;
import com.kt.blice.ui.PermissionPopActivity;
import com.kt.blice.ui.SettingActivity;
import com.kt.blice.ui.SplashActivity;
import com.kt.blice.ui.WebActivity;
import com.kt.blice.ui.WebPopupActivity;
import com.kt.blice.util.LockUtil;
import com.kt.blice.util.NAVERActivity;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.util.WebAppInterface;
import com.kt.blice.util.WebAppInterface_MembersInjector;
import com.kt.blice.view.BaseFragment;
import com.kt.blice.view.BaseFragment_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Within one component instance every injected target shares the same cached objects, so an
 * ApiService or Preferences seen by MainActivity is the very object seen by SettingActivity or the
 * FCM service.
 */
public final class DaggerApplicationComponent implements ApplicationComponent {
    /**
     * Each provider field is wrapped by DoubleCheck.provider, so its first get creates the object
     * and every later get returns that same object. The fields are set once in initialize and then
     * only read.
     */
    private Provider<Preferences> providePreferenceUtilProvider;
    private Provider<SystemUtil> provideSystemInfoProvider;
    private Provider<LockUtil> provideLockUtilProvider;
    private Provider<NetworkMonitor> provideNetworkMonitorProvider;
    private Provider<Context> provideContextProvider;
    private Provider<OkHttpClient.Builder> provideOkHttpBuilderProvider;
    private Provider<OkHttpClient> provideOkHttpClientProvider;
    private Provider<ObjectMapper> provideObjectMapperProvider;
    private Provider<Retrofit> provideRestAdapterProvider;
    private Provider<ApiService> provideApiServiceProvider;
    private Provider<RequestManager> provideGlideProvider;

    /**
     * Private so that instances come only from Builder.build, which has already checked that
     * applicationModule is set and filled in networkModule. The providers are therefore built from
     * two non-null modules.
     */
    private DaggerApplicationComponent(Builder builder) {
        initialize(builder);
    }

    /**
     * Starting point for callers: set the modules on the returned Builder, then call build.
     */
    public static Builder builder() {
        return new Builder();
    }

    private void initialize(final Builder builder) {
        this.providePreferenceUtilProvider = DoubleCheck.provider(ApplicationModule_ProvidePreferenceUtilFactory.create(builder.applicationModule));
        this.provideSystemInfoProvider = DoubleCheck.provider(ApplicationModule_ProvideSystemInfoFactory.create(builder.applicationModule, providePreferenceUtilProvider));
        // The lock utility receives the same cached Preferences and SystemUtil objects that are
        // injected elsewhere, not separate copies.
        this.provideLockUtilProvider = DoubleCheck.provider(ApplicationModule_ProvideLockUtilFactory.create(builder.applicationModule, providePreferenceUtilProvider, provideSystemInfoProvider));
        // The network monitor depends only on the network module, so its position among the other
        // providers is free.
        this.provideNetworkMonitorProvider = DoubleCheck.provider(NetworkModule_ProvideNetworkMonitorFactory.create(builder.networkModule));
        this.provideContextProvider = DoubleCheck.provider(ApplicationModule_ProvideContextFactory.create(builder.applicationModule));
        this.provideOkHttpBuilderProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpBuilderFactory.create(builder.networkModule, provideSystemInfoProvider));
        this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(builder.networkModule, provideOkHttpBuilderProvider));
        this.provideObjectMapperProvider = DoubleCheck.provider(NetworkModule_ProvideObjectMapperFactory.create(builder.networkModule));
        // Retrofit needs the context, the built client and the mapper, so all three providers must
        // already be assigned above this line.
        this.provideRestAdapterProvider = DoubleCheck.provider(NetworkModule_ProvideRestAdapterFactory.create(builder.networkModule, provideContextProvider, provideOkHttpClientProvider, provideObjectMapperProvider));
        this.provideApiServiceProvider = DoubleCheck.provider(NetworkModule_ProvideApiServiceFactory.create(builder.networkModule, provideRestAdapterProvider));
        // Glide is built from the same cached context that Retrofit uses, once, on its first get.
        this.provideGlideProvider = DoubleCheck.provider(ApplicationModule_ProvideGlideFactory.create(builder.applicationModule, provideContextProvider));
    }

    /**
     * Each inject override returns the very object it was given, after its fields are set. Passing
     * null would fail inside the members injector calls, because the helpers do not check their
     * argument.
     */
    @Override
    public BliceApplication inject(BliceApplication application) {
        // Delegates to a private helper so the field-setting code lives in one place per target
        // type.
        return injectBliceApplication(application);
    }

    @Override
    public SplashActivity inject(SplashActivity activity) {
        return injectSplashActivity(activity);
    }

    @Override
    public LockActivity inject(LockActivity activity) {
        return injectLockActivity(activity);
    }

    @Override
    public SettingActivity inject(SettingActivity activity) {
        return injectSettingActivity(activity);
    }

    @Override
    public PermissionPopActivity inject(PermissionPopActivity activity) {
        return injectPermissionPopActivity(activity);
    }

    @Override
    public MarketingPopActivity inject(MarketingPopActivity activity) {
        return injectMarketingPopActivity(activity);
    }

    @Override
    public FcmMessagingService inject(FcmMessagingService service) {
        return injectFcmMessagingService(service);
    }

    @Override
    public WebAppInterface inject(WebAppInterface webAppInterface) {
        return injectWebAppInterface(webAppInterface);
    }

    @Override
    public MainActivity inject(MainActivity activity) {
        return injectMainActivity(activity);
    }

    @Override
    public WebActivity inject(WebActivity activity) {
        return injectWebActivity(activity);
    }

    @Override
    public WebPopupActivity inject(WebPopupActivity activity) {
        return injectWebPopupActivity(activity);
    }

    @Override
    public PaymentPGActivity inject(PaymentPGActivity activity) {
        return injectPaymentPGActivity(activity);
    }

    @Override
    public PaymentOneStroeActivity inject(PaymentOneStroeActivity activity) {
        return injectPaymentOneStroeActivity(activity);
    }

    @Override
    public OnBoardingActivity inject(OnBoardingActivity activity) {
        return injectOnBoardingActivity(activity);
    }

    @Override
    public BaseFragment inject(BaseFragment fragment) {
        return injectBaseFragment(fragment);
    }

    @Override
    public NAVERActivity inject(NAVERActivity activity) {
        return injectNAVERActivity(activity);
    }

    /**
     * The application receives the lock utility and network monitor. Because the lock utility
     * depends on preferences and system info, this first get also creates and caches those two
     * objects for later injections.
     */
    private BliceApplication injectBliceApplication(BliceApplication instance) {
        BliceApplication_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        BliceApplication_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        return instance;
    }

    /**
     * Activities that go through BaseActivity_MembersInjector all get the same seven fields, in
     * the same order. The first activity to call get on the API provider triggers construction of
     * the whole OkHttp and Retrofit chain, so its injection is slower than later ones.
     */
    private SplashActivity injectSplashActivity(SplashActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * LockActivity uses its own members injector and receives only the lock utility. It gets none
     * of the seven fields that the other activities get through BaseActivity_MembersInjector.
     */
    private LockActivity injectLockActivity(LockActivity instance) {
        LockActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Same field set as the other base-activity helpers. When a field is added to
     * BaseActivity_MembersInjector, each such helper needs the matching line, or that activity
     * will keep the field unset.
     */
    private SettingActivity injectSettingActivity(SettingActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private PermissionPopActivity injectPermissionPopActivity(PermissionPopActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private MarketingPopActivity injectMarketingPopActivity(MarketingPopActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * The messaging service gets only the API, preferences and system info, with no network
     * monitor, Glide or mapper. Calling get on the API provider here can be the first trigger for
     * building the HTTP chain, if no activity has done so yet.
     */
    private FcmMessagingService injectFcmMessagingService(FcmMessagingService instance) {
        FcmMessagingService_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        FcmMessagingService_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        FcmMessagingService_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        return instance;
    }

    /**
     * The web bridge receives the same mapper Retrofit uses and the same preferences as the
     * activities. A value written through either one is therefore visible to the other holders.
     */
    private WebAppInterface injectWebAppInterface(WebAppInterface instance) {
        WebAppInterface_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        WebAppInterface_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private MainActivity injectMainActivity(MainActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private WebActivity injectWebActivity(WebActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private WebPopupActivity injectWebPopupActivity(WebPopupActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private PaymentPGActivity injectPaymentPGActivity(PaymentPGActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private PaymentOneStroeActivity injectPaymentOneStroeActivity(PaymentOneStroeActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Receives the same seven cached objects as the other base-activity helpers.
     */
    private OnBoardingActivity injectOnBoardingActivity(OnBoardingActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Fragments receive only system info and preferences, so injecting a fragment never triggers
     * the network chain.
     */
    private BaseFragment injectBaseFragment(BaseFragment instance) {
        BaseFragment_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseFragment_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        return instance;
    }

    /**
     * Although it lives in the util package, this activity receives the full base-activity field
     * set, the same as the ui activities.
     */
    private NAVERActivity injectNAVERActivity(NAVERActivity instance) {
        BaseActivity_MembersInjector.injectNetworkMonitor(instance, provideNetworkMonitorProvider.get());
        BaseActivity_MembersInjector.injectPreferences(instance, providePreferenceUtilProvider.get());
        BaseActivity_MembersInjector.injectApi(instance, provideApiServiceProvider.get());
        BaseActivity_MembersInjector.injectSystemUtil(instance, provideSystemInfoProvider.get());
        BaseActivity_MembersInjector.injectGlide(instance, provideGlideProvider.get());
        BaseActivity_MembersInjector.injectMapper(instance, provideObjectMapperProvider.get());
        BaseActivity_MembersInjector.injectLockUtil(instance, provideLockUtilProvider.get());
        return instance;
    }

    /**
     * Collects the modules before the component exists. Each call to build creates a new component
     * with its own fresh set of cached providers, so two components never share objects.
     */
    public static final class Builder {
        private ApplicationModule applicationModule;
        private NetworkModule networkModule;

        /**
         * Private so that callers obtain a Builder through DaggerApplicationComponent.builder.
         */
        private Builder() {
        }

        /**
         * A null argument fails right here, through Preconditions.checkNotNull, rather than later
         * inside a factory. A second call replaces the module stored by the first.
         */
        public Builder applicationModule(ApplicationModule applicationModule) {
            this.applicationModule = Preconditions.checkNotNull(applicationModule);
            return this;
        }

        /**
         * Optional to call: build creates a NetworkModule with its no-argument constructor when
         * this setter was never used.
         */
        public Builder networkModule(NetworkModule networkModule) {
            this.networkModule = Preconditions.checkNotNull(networkModule);
            return this;
        }

        /**
         * Validates the modules before construction. A missing applicationModule throws
         * IllegalStateException, with the module's canonical class name in the message. A missing
         * networkModule is filled with a default one instead. The Builder itself is passed to the
         * constructor, so its two fields must be final by this point.
         */
        public ApplicationComponent build() {
            if (applicationModule == null) {
                throw new IllegalStateException(ApplicationModule.class.getCanonicalName() + " must be set");
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            return new DaggerApplicationComponent(this);
        }
    }
}
