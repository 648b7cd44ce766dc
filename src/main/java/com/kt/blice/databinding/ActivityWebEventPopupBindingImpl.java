/*
 * Extends ViewDataBinding directly with no abstract parent and looks up no views; it only passes
 * the root and 0 as the local field count.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ActivityWebEventPopupBindingImpl extends ViewDataBinding {
  public ActivityWebEventPopupBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
