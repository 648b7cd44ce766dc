/*
 * Forwards both arguments unchanged to its parent, so it binds exactly the same views.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityLockBindingMdpiImpl extends ActivityLockBindingImpl {
  public ActivityLockBindingMdpiImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root);
  }
}
