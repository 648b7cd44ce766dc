/*
 * Loads the my page into its tab web view when the view is created, on refreshView, and on every
 * resume while a login token is stored.
 */
package com.kt.blice.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kt.blice.util.BliceLogUtil;

/**
 * 마이페이지 web view 컨테이너 프래그먼트
 * A simple {@link BaseFragment} subclass.
 */
public class MyFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  super.onCreateView(inflater, container, savedInstanceState);
        systemUtil.webViewLoadUrl(webView,"https://www.novelsite.example/mw/my/main.kt");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // An empty or null token skips the reload; the base onResume has already run by this point
        // and may have refreshed once.
        if (!TextUtils.isEmpty(preferences.getLoginToken())) {
            BliceLogUtil.e("H----- on resume my");
            systemUtil.webViewLoadUrl(webView,"https://www.novelsite.example/mw/my/main.kt");
        }
    }

    @Override
    public void refreshView() {
        webView.stopLoading();
        systemUtil.webViewLoadUrl(webView, "https://www.novelsite.example/mw/my/main.kt");
    }


    @Override
    public String getTabPath() {
        // Links to this path never reach the getTabPath comparison in urlLoading, because that
        // path's own case opens WebActivity first.
        return "/mw/my/main.kt" ;
    }
}
