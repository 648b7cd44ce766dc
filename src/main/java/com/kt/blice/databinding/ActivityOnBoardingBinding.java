/*
 * Keeps one reference, the view pager found by id under the root view; it is set once in the
 * constructor and is null if the layout has no such view.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.kt.blice.R;

public abstract class ActivityOnBoardingBinding extends ViewDataBinding {
  public final ViewPager pager;

  protected ActivityOnBoardingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.pager = _root.findViewById(R.id.pager);
  }
}
