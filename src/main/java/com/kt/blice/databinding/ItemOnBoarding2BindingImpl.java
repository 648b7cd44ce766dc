/*
 * Extends ViewDataBinding directly, looks up no views, and passes only the root and 0 as the local
 * field count.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemOnBoarding2BindingImpl extends ViewDataBinding {
  public ItemOnBoarding2BindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
