/*
 * Keeps the one image view found by id under the root; it is set once in the constructor and is
 * null if the layout lacks it.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class DialogBliceLoadingBinding extends ViewDataBinding {
  public final ImageView image;

  protected DialogBliceLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.image = _root.findViewById(R.id.image);
  }
}
