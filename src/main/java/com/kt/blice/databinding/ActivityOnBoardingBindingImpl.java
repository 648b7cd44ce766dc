/*
 * Concrete binding that passes 0 as the local field count and adds nothing beyond its parent's
 * pager lookup.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

public class ActivityOnBoardingBindingImpl extends ActivityOnBoardingBinding {
  public ActivityOnBoardingBindingImpl(DataBindingComponent bindingComponent, View root) {
    super(bindingComponent, root, 0);
  }
}
