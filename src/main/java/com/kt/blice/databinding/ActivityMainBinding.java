/*
 * Looks up a view pager and five text views by id under the root view, once, in the constructor,
 * and keeps them as final public fields. A field is null when the inflated layout has no view with
 * its id.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.kt.blice.R;

public abstract class ActivityMainBinding extends ViewDataBinding {
  public final ViewPager viewpager;
  public final TextView mainTabHome;
  public final TextView mainTabRank;
  public final TextView mainTabAi;
  public final TextView mainTabMybook;
  public final TextView mainTabBoard;

  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.viewpager = _root.findViewById(R.id.viewpager);
    this.mainTabHome = _root.findViewById(R.id.main_tab_home);
    this.mainTabRank = _root.findViewById(R.id.main_tab_rank);
    this.mainTabAi = _root.findViewById(R.id.main_tab_ai);
    this.mainTabMybook = _root.findViewById(R.id.main_tab_mybook);
    this.mainTabBoard = _root.findViewById(R.id.main_tab_board);
  }
}
