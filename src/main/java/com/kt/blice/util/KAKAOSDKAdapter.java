/*
 * Gives the Kakao SDK its application config. The context is looked up from BliceApplication each
 * time it is asked for, not stored in the adapter.
 */
package com.kt.blice.util;

import android.content.Context;

import com.kakao.auth.IApplicationConfig;
import com.kakao.auth.KakaoAdapter;
import com.kt.blice.application.BliceApplication;

/**
 *  Kakao SDK 에 앱의 Application Context 를 전달하는 어댑터
 */
public class KAKAOSDKAdapter extends KakaoAdapter {

    @Override
    public IApplicationConfig getApplicationConfig() {
        return new IApplicationConfig() {
            @Override
            public Context getApplicationContext() {
                return BliceApplication.getGlobalApplicationContext();
            }
        };
    }
}
