/*
 * Finds a title text view, a back button and a web view by id under the root and keeps them as
 * final fields for the screen code to use. An id missing from the layout leaves its field null.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class ActivityPaymentPgBinding extends ViewDataBinding {
  public final TextView titleText;
  public final Button titleBack;
  public final WebView webView;

  protected ActivityPaymentPgBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = _root.findViewById(R.id.title_text);
    this.titleBack = _root.findViewById(R.id.title_back);
    this.webView = _root.findViewById(R.id.webView);
  }
}
