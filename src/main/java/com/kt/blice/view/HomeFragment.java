/*
 * Loads the home screen page into the tab web view when the view is created and reloads it on
 * refreshView.
 */
package com.kt.blice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Main fragment containing web view.
 * A simple {@link BaseFragment} subclass.
 */
public class HomeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  super.onCreateView(inflater, container, savedInstanceState);
        systemUtil.webViewLoadUrl(webView,"https://www.novelsite.example/mw/homescreen/main.kt");

        return view;
    }

    public void refreshRecentList() {
        // Runs RefreshRecentList in the current page, and does nothing before onCreateView has
        // assigned webView.
        if (webView != null ) webView.loadUrl("javascript:RefreshRecentList()");
    }

    @Override
    public void refreshView() {
        if (webView != null) {
            // stopLoading is skipped when the view does not exist yet.
            webView.stopLoading();
        }
        systemUtil.webViewLoadUrl(webView, "https://www.novelsite.example/mw/homescreen/main.kt");
    }

    @Override
    public String getTabPath() {
        return "/mw/homescreen/main.kt";
    }
}
