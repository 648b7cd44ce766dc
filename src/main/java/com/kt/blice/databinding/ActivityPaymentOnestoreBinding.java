/*
 * Base binding that looks up no views; its constructor only hands the component, root view and
 * field count to ViewDataBinding.
 */
package com.kt.blice.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class ActivityPaymentOnestoreBinding extends ViewDataBinding {
  protected ActivityPaymentOnestoreBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
