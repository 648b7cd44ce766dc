/*
 * Shows the ranking list page in the web view inherited from BaseFragment, loading it once when
 * the view is created and again on each refresh.
 */
package com.kt.blice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RankingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        systemUtil.webViewLoadUrl(webView, "https://www.ebookstore.example/mw/ranking/listRanking.kt");
        return view;
    }

    @Override
    public void refreshView() {
        // Stops any page still loading before the list is requested again.
        webView.stopLoading();
        systemUtil.webViewLoadUrl(webView, "https://www.ebookstore.example/mw/ranking/listRanking.kt");
    }

    @Override
    public String getTabPath() {
        return "/mw/ranking/listRanking.kt";
    }
}
