/*
 * Holds fourteen view references found once by id in the constructor: check boxes, linear-layout
 * rows, a version label, a withdrawal text and an update button. The fields are final, so a
 * binding always points at the views of the root it was built with, and a missing id leaves its
 * field null.
 */
package com.kt.blice.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.kt.blice.R;

public abstract class ActivitySettingBinding extends ViewDataBinding {
  public final CheckBox networkCheck;
  public final CheckBox appLockCheck;
  public final LinearLayout settingAppPassword;
  public final CheckBox viewerCheck;
  public final TextView settingAppVersion;
  public final Button updateButton;
  public final LinearLayout settingContinue;
  public final LinearLayout settingMinor;
  public final LinearLayout settingQuickview;
  /**
   * The withdrawal entry is a TextView, unlike the neighbouring LinearLayout rows, so it has no
   * paired check box field.
   */
  public final TextView settingWithdrawal;
  public final LinearLayout loginButtonArea;
  public final CheckBox settingContinueCheck;
  public final CheckBox settingSubMinorCheck;
  public final CheckBox settingSubQuickviewCheck;

  protected ActivitySettingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.networkCheck = _root.findViewById(R.id.network_check);
    this.appLockCheck = _root.findViewById(R.id.app_lock_check);
    this.settingAppPassword = _root.findViewById(R.id.setting_app_password);
    this.viewerCheck = _root.findViewById(R.id.viewer_check);
    this.settingAppVersion = _root.findViewById(R.id.setting_app_version);
    this.updateButton = _root.findViewById(R.id.update_button);
    // Each row layout and its check box, for example settingContinue and settingContinueCheck, are
    // distinct views with separate fields, and changing the box's checked state does not alter the
    // row view itself.
    this.settingContinue = _root.findViewById(R.id.setting_continue);
    this.settingMinor = _root.findViewById(R.id.setting_minor);
    this.settingQuickview = _root.findViewById(R.id.setting_quickview);
    this.settingWithdrawal = _root.findViewById(R.id.setting_withdrawal);
    this.loginButtonArea = _root.findViewById(R.id.login_button_area);
    this.settingContinueCheck = _root.findViewById(R.id.setting_continue_check);
    this.settingSubMinorCheck = _root.findViewById(R.id.setting_sub_minor_check);
    this.settingSubQuickviewCheck = _root.findViewById(R.id.setting_sub_quickview_check);
  }
}
