/*
 * Looks up a web view, a top bar layout and a finish button by id under the root view and keeps
 * them as final fields. Each is null when the inflated layout has no view with its id.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class ActivityWebBinding extends ViewDataBinding {
  public final WebView webView;
  public final LinearLayout webTopBar;
  public final Button btnFinish;

  protected ActivityWebBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = _root.findViewById(R.id.webView);
    this.webTopBar = _root.findViewById(R.id.web_top_bar);
    this.btnFinish = _root.findViewById(R.id.btn_finish);
  }
}
