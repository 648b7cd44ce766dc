/*
 * Keeps the single web view found by id under the root; it is set once in the constructor and is
 * null if the layout lacks that id.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.webkit.WebView;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class ActivitySplashBinding extends ViewDataBinding {
  public final WebView webView;

  protected ActivitySplashBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = _root.findViewById(R.id.webView);
  }
}
