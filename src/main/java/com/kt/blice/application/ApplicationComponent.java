/*
 * Declares the single application-wide injection graph. ApplicationModule and NetworkModule supply
 * its bindings. Each inject method fills the @Inject fields of the object handed to it and returns
 * that same object, so instances of the listed types must be passed in before any of their
 * injected fields are read.
 */
package com.kt.blice.application;

import com.kt.blice.fcm.FcmMessagingService;
import com.kt.blice.network.NetworkModule;
import com.kt.blice.ui.LockActivity;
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
import com.kt.blice.util.NAVERActivity;
import com.kt.blice.util.WebAppInterface;
import com.kt.blice.view.BaseFragment;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {ApplicationModule.class, NetworkModule.class})
public interface ApplicationComponent {
    BliceApplication inject(BliceApplication bliceApplication);
    WebAppInterface inject(WebAppInterface webAppInterface);
    LockActivity inject(LockActivity activity);
    MainActivity inject(MainActivity mainActivity);
    PermissionPopActivity inject(PermissionPopActivity activity);
    MarketingPopActivity inject(MarketingPopActivity activity);
    WebActivity inject(WebActivity activity);
    WebPopupActivity inject(WebPopupActivity activity);
    PaymentPGActivity inject(PaymentPGActivity activity);
    PaymentOneStroeActivity inject(PaymentOneStroeActivity activity);
    SplashActivity inject(SplashActivity activity);
    OnBoardingActivity inject(OnBoardingActivity activity);
    SettingActivity inject(SettingActivity activity);
    NAVERActivity inject(NAVERActivity activity);
    // Injection follows the declared parameter type, so a fragment subclass passed here receives
    // only the fields declared in BaseFragment and its superclasses.
    BaseFragment inject(BaseFragment baseFragment);
    FcmMessagingService inject(FcmMessagingService service);
}
