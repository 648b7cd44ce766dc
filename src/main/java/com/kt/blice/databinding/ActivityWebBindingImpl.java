/*
 * A concrete ActivityWebBinding over a layout root, built with zero observed local fields and no
 * added behavior.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityWebBindingImpl extends ActivityWebBinding {
  public ActivityWebBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
