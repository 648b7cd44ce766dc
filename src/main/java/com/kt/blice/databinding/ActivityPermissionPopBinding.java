/*
 * Base binding that looks up no views; its constructor only hands the component, root view and
 * field count to ViewDataBinding.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityPermissionPopBinding extends ViewDataBinding {
  protected ActivityPermissionPopBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
