/*
 * Concrete form that passes 0 as the local field count and adds nothing to the parent's image
 * lookup.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class DialogBliceLoadingBindingImpl extends DialogBliceLoadingBinding {
  public DialogBliceLoadingBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
