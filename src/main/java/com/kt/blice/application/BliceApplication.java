package com.kt.blice.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.kakao.auth.KakaoSDK;
import com.kt.blice.fcm.MessageActivity;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.ui.LockActivity;
import com.kt.blice.ui.SplashActivity;
import com.kt.blice.util.KAKAOSDKAdapter;
import com.kt.blice.util.LockUtil;

import javax.inject.Inject;

/**
 * Holds process-wide state: the DI component, the current activity, and needLockCheck.
 * needLockCheck is set by screen-off or by the app leaving view, and is consumed by the next
 * ordinary activity.
 */
public class BliceApplication extends Application {
    private static volatile BliceApplication instance = null;
    private ApplicationComponent mApplicationComponent;
    private Activity currentActivity;
    private String currentActivityName;
    private BroadcastReceiver screenBroadcastReceiver;
    private boolean needLockCheck = false;
    @Inject
    NetworkMonitor networkMonitor;

    @Inject
    LockUtil lockUtil;

    /**
     * Throws until onCreate has run initialize(), which is where instance is assigned.
     */
    public static BliceApplication getGlobalApplicationContext() {
        if (instance == null) {
            throw new IllegalStateException("this application does not inherit com.kt.blice.application.BliceApplication");
        }
        return instance;
    }

    long createTimeSplash;

    public void setCreateTimeSplash(long time){
        this.createTimeSplash = time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initialize();
    }

    private void initialize() {

        // Assigned before the component is built, so code running during injection can already
        // reach getGlobalApplicationContext().
        instance = this;

        mApplicationComponent = DaggerApplicationComponent.builder()
                .applicationModule(new ApplicationModule(this))
                .build();

        // Must run before networkMonitor is registered below, or registerReceiver would receive a
        // null field.
        mApplicationComponent.inject(this);

        registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

        screenBroadcastReceiver = new ScreenActionReceiver();
        final IntentFilter screenBroadcastFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenBroadcastReceiver, screenBroadcastFilter);

        final IntentFilter networkMonitorFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkMonitor, networkMonitorFilter);

        KakaoSDK.init(new KAKAOSDKAdapter());
    }

    /**
     * Throws ClassCastException if the application context is not a BliceApplication.
     */
    public static BliceApplication get(Context context) {
        return (BliceApplication) context.getApplicationContext();
    }

    public ApplicationComponent getComponent() {
        return mApplicationComponent;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        // After this, getComponent() returns null.
        mApplicationComponent = null;

        unregisterReceiver(screenBroadcastReceiver);
        unregisterReceiver(networkMonitor);
    }

    // 액티비티 라이프사이클 콜백함수
    private ActivityLifecycleCallbacks activityLifecycleCallbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            // MessageActivity neither becomes current nor consumes or clears the pending lock
            // check.
            if(activity instanceof MessageActivity) return;

            currentActivityName = activity.toString();
            // Splash and Lock screens discard a pending check. Any other activity consumes it
            // once, and shows LockActivity only if a lock is set.
            if(activity instanceof SplashActivity || activity instanceof LockActivity) {
                needLockCheck = false;
            } else {
                if(needLockCheck){
                    needLockCheck = false;
                    if (lockUtil.isLockSet()) LockActivity.launchActivity(activity, LockActivity.LockType.CHECK);
                }
            }
        }


        @Override
        public void onActivityStarted(Activity activity) {

            // Set before the MessageActivity return, so unlike onActivityResumed, a started
            // MessageActivity does become currentActivity.
            currentActivity = activity;
            if(activity instanceof MessageActivity) return;
            currentActivityName = activity.toString();

            if(activity instanceof SplashActivity || activity instanceof LockActivity) {
                needLockCheck = false;
            } else {
                if(needLockCheck){
                    needLockCheck = false;
                    if (lockUtil.isLockSet()) LockActivity.launchActivity(activity, LockActivity.LockType.CHECK);
                }
            }

        }

        @Override
        public void onActivityResumed(Activity activity) {

            if(activity instanceof MessageActivity) return;
            currentActivity = activity;
            currentActivityName = activity.toString();

        }


        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {

            if(activity instanceof MessageActivity) return;
            // Only the activity last recorded as current can arm the check. This way, stopping a
            // previous activity during a forward transition does not trigger the lock.
            if(activity.toString().equals(currentActivityName)) {
                if(activity instanceof SplashActivity || activity instanceof LockActivity){
                    needLockCheck = false;
                } else {
                    if (!activity.hasWindowFocus()) {
                        needLockCheck = true;
                    }
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Clears the references only when the destroyed activity is the tracked one, so an old
            // activity's destruction keeps a newer current activity.
            if (activity.equals(currentActivity)) {
                currentActivity = null;
                currentActivityName = null;
            }
        }
    };


    public class ScreenActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                // Screen-off arms the check even while the app is in front, so the next
                // non-Splash, non-Lock activity create or start prompts for the lock.
                needLockCheck = true;
            }
        }
    }

    // 앱이 현재 실행되고 있는 context
    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getCurrentActivityName() {
        return currentActivityName;
    }

    public void setCurrentActivityName(String currentActivityName) {
        this.currentActivityName = currentActivityName;
    }
}
