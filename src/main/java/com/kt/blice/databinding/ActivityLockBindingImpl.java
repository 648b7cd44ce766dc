/*
 * Concrete lock binding that passes 0 as the local field count and adds no views of its own.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityLockBindingImpl extends ActivityLockBinding {
  public ActivityLockBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
