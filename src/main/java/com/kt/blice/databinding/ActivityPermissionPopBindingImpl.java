/*
 * Concrete form that passes 0 as the local field count and otherwise adds nothing to its parent.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityPermissionPopBindingImpl extends ActivityPermissionPopBinding {
  public ActivityPermissionPopBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
