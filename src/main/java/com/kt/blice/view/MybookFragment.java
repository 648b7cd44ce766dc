/*
 * Shows the user's library page in the web view inherited from BaseFragment. The page loads when
 * the view is created and again on refresh, and on resume it reloads only while a login token is
 * stored. On resume, if the activity reports tab 3 as selected, the web view reloads whatever page
 * it is on instead of going back to the library start page.
 */
package com.kt.blice.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kt.blice.ui.MainActivity;

public class MybookFragment extends BaseFragment {

    /**
     * Overwritten with the web view's current URL each time onResume reloads while tab 3 is
     * selected.
     */
    private String refreshUrl = "https://www.ebookstore.example/mw/mylibrary/retrieveMylibrary.kt";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        systemUtil.webViewLoadUrl(webView, "https://www.ebookstore.example/mw/mylibrary/retrieveMylibrary.kt");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (!TextUtils.isEmpty(preferences.getLoginToken())) {
            // The cast requires the hosting activity to be a MainActivity.
            if (((MainActivity) getActivity()).getSelectedTab() == 3) {
                refreshUrl = webView.getUrl();
                systemUtil.webViewLoadUrl(webView, refreshUrl);
            } else {
                systemUtil.webViewLoadUrl(webView, "https://www.ebookstore.example/mw/mylibrary/retrieveMylibrary.kt");
            }
        }
    }

    @Override
    public void refreshView() {
        // Stops any page still loading before the library start page is requested again.
        webView.stopLoading();
        systemUtil.webViewLoadUrl(webView, "https://www.ebookstore.example/mw/mylibrary/retrieveMylibrary.kt");
    }

    @Override
    public String getTabPath() {
        // Only the path is returned, without scheme or host.
        return "/mw/mylibrary/retrieveMylibrary.kt";
    }
}
