/*
 * Finds a title, a message and two buttons by id under the root view and keeps them as final
 * fields. Caller code can then set texts and click listeners on positive and negative without
 * further lookups, and a missing id gives a null field.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class DialogBliceAlertBinding extends ViewDataBinding {
  public final TextView title;
  public final TextView message;
  public final Button positive;
  public final Button negative;

  protected DialogBliceAlertBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = _root.findViewById(R.id.title);
    this.message = _root.findViewById(R.id.message);
    this.positive = _root.findViewById(R.id.positive);
    this.negative = _root.findViewById(R.id.negative);
  }
}
