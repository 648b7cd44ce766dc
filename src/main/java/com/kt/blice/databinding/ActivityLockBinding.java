/*
 * Holds direct references to views of the layout whose root is passed in, each found once by id in
 * the constructor and exposed as a final public field. The seven check boxes input1 to input7 are
 * separate fields rather than an array, so code that treats them as a row must name each one.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class ActivityLockBinding extends ViewDataBinding {
  public final TextView title;
  public final TextView bottomMessage;
  public final TextView failMessage;
  public final LinearLayout baseLayout;
  public final CheckBox input1;
  public final CheckBox input2;
  public final CheckBox input3;
  public final CheckBox input4;
  public final CheckBox input5;
  public final CheckBox input6;
  public final CheckBox input7;

  /**
   * Each lookup searches the tree under _root; a layout with no view for an id sets that field to
   * null, so callers that inflate a different layout must check before use.
   */
  protected ActivityLockBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = _root.findViewById(R.id.title);
    this.bottomMessage = _root.findViewById(R.id.bottom_message);
    this.failMessage = _root.findViewById(R.id.fail_message);
    this.baseLayout = _root.findViewById(R.id.base_layout);
    this.input1 = _root.findViewById(R.id.input1);
    this.input2 = _root.findViewById(R.id.input2);
    this.input3 = _root.findViewById(R.id.input3);
    this.input4 = _root.findViewById(R.id.input4);
    this.input5 = _root.findViewById(R.id.input5);
    this.input6 = _root.findViewById(R.id.input6);
    this.input7 = _root.findViewById(R.id.input7);
  }
}
