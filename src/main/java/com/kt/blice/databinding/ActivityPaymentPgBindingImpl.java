/*
 * Concrete form that passes 0 as the local field count; all three view lookups happen in the
 * parent constructor.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityPaymentPgBindingImpl extends ActivityPaymentPgBinding {
  public ActivityPaymentPgBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
