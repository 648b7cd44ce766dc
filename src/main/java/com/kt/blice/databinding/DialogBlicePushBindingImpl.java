/*
 * Concrete form of DialogBlicePushBinding that passes 0 as the local field count and adds no
 * views.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class DialogBlicePushBindingImpl extends DialogBlicePushBinding {
  public DialogBlicePushBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
