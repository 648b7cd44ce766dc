/*
 * Shows the AI novel page in the tab web view. It loads the page once the base class has built the
 * view, and refreshView reloads it after cancelling any load still in progress.
 */
package com.kt.blice.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class AiFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  super.onCreateView(inflater, container, savedInstanceState);
        systemUtil.webViewLoadUrl(webView,"https://www.novelsite.example/mw/ai/novel.kt");

        return view;
    }

    @Override
    public void refreshView() {
        webView.stopLoading();
        systemUtil.webViewLoadUrl(webView, "https://www.novelsite.example/mw/ai/novel.kt");
    }

    @Override
    public String getTabPath() {
        // Must match the path of the URL above so that in-page links to this page reload here
        // instead of switching tabs.
        return "/mw/ai/novel.kt";
    }
}
