/*
 * Keeps the user on a consent screen until the app holds three runtime permissions: phone state,
 * and read and write external storage. It returns RESULT_OK to the caller once they are all
 * granted. onCreate finishes at once when nothing needs asking. Otherwise a tap on OK either
 * stores a consent flag (pre-M) or starts the system request, whose answer arrives in
 * onRequestPermissionsResult. A denial opens a retry-or-exit dialog. Each exit choice closes the
 * whole task with finishAffinity, so no path in this code returns RESULT_CANCELED.
 */
package com.kt.blice.ui;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivityPermissionPopBinding;
import com.kt.blice.view.BliceAlertDialog;

public class PermissionPopActivity extends BaseActivity {

    private static final int REQUEST_PERMISSION = 101;

    private ActivityPermissionPopBinding mBinding;
    /**
     * The order matters: grantResults comes back in request order, so a denied index from
     * onRequestPermissionsResult also indexes this array when retried through requestPermission.
     */
    private String permissionType[] = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * The caller sees RESULT_OK in its onActivityResult under the request code it passed.
     */
    public static void launchActivityForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, PermissionPopActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_permission_pop);
        BliceApplication.get(this).getComponent().inject(this);

        // Before Android M permissions are granted at install, so only the stored consent flag
        // decides whether to skip this screen; while it is false the screen waits for onClickOk.
        if (systemUtil.isUnderM()) {
            if (preferences.isUndermPermission()) {
                finishWithResult(true);
            }
        } else {

            // All three must already be granted to skip the screen; a single missing one leaves it
            // showing.
            if (systemUtil.checkPermissionGranted(Manifest.permission.READ_PHONE_STATE) &&
                    systemUtil.checkPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) &&
                    systemUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                finishWithResult(true);
            }
        }
    }

    public void onClickCancel(View v) {
        BliceAlertDialog.builder(this)
                .setMessage("동의하지 않으면 앱이 종료됩니다.")
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // finishAffinity closes this activity and those below it in the task, so
                        // the app exits instead of returning to the caller.
                        ActivityCompat.finishAffinity(PermissionPopActivity.this);
                    }
                })
                .show();
    }

    public void onClickOk(View v) {
        if (systemUtil.isUnderM()) {
            // Persisting the flag makes the next launch on a pre-M device finish straight from
            // onCreate.
            preferences.setUndermPermission(true);
            finishWithResult(true);
        } else {
            // All three are requested together; the system only prompts for those not yet granted,
            // and the answer comes back with code 101.
            ActivityCompat.requestPermissions(this, permissionType, REQUEST_PERMISSION);
        }
    }

    /**
     * Walks permissionType from index upward, skipping granted entries. For example, index 1 with
     * read storage granted moves to 2, and if write is missing all three are requested again.
     * Reaching index 3, the array length, means every remaining one is granted, and the screen
     * finishes with OK.
     */
    private void requestPermission(int index) {
        if (index == permissionType.length) {
            finishWithResult(true);
        } else if (systemUtil.checkPermissionGranted(permissionType[index])) {
            requestPermission(index + 1);
        } else {
            ActivityCompat.requestPermissions(this, permissionType, REQUEST_PERMISSION);
        }
    }

    private void permissionAlert(int index) {
        BliceAlertDialog.builder(this)
                .setMessage("동의하지 않으면 앱이 종료됩니다.")
                .setNegativeButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.finishAffinity(PermissionPopActivity.this);
                    }
                })
                .setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Retry resumes the walk at the denied index rather than at 0.
                        requestPermission(index);
                    }
                })
                .show();
    }

    private void finishWithResult(boolean granted) {
        // Only true is passed by this class, so RESULT_CANCELED is never set here.
        setResult(granted ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onBackPressed() {
        BliceAlertDialog.builder(this)
                .setMessage("동의하지 않으면 앱이 종료됩니다.")
                .setNegativeButton(R.string.finish, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.finishAffinity(PermissionPopActivity.this);
                    }
                })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK only dismisses, keeping the user on the consent screen.
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults (an interrupted request) is ignored and the screen stays up.
        if (requestCode == REQUEST_PERMISSION && grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    // Stops at the first denial: results [granted, denied, granted] open the alert
                    // with index 1.
                    permissionAlert(i);
                    return;
                }
            }
            finishWithResult(true);
        }
    }
}
