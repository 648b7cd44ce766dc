/*
 * Drives the settings screen. Local toggles (network use, app lock, viewer) are read from
 * preferences and lockUtil. For logged-in users, server-side service options are loaded by
 * getServiceUseConfig and written back one at a time by updateCheckBox. onClick dispatches each
 * row: some flip a preference, the lock rows open LockActivity, and many open WebActivity pages
 * with a fixed request code. onActivityResult maps those codes back into state changes, notably
 * logout (22), which clears the login token, posts a BliceEventData on EventBus and returns
 * RESULT_OK. finish is overridden so every close runs the same exit transition.
 */
package com.kt.blice.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.databinding.DataBindingUtil;

import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivitySettingBinding;
import com.kt.blice.model.AdultResponse;
import com.kt.blice.model.BliceEventData;
import com.kt.blice.model.CommonResponse;
import com.kt.blice.model.ServiceUseConfigResponse;
import com.kt.blice.model.request.ServiceUseConfigRequest;
import com.kt.blice.network.asyncCall.AsyncCallback;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.util.BliceLogUtil;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.view.BliceAlertDialog;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Codes 1 to 4 are for local flows; web pages opened through moveDetail use 9 to 24, of which
     * onActivityResult acts on 21, 22 and 23.
     */
    private static final int REQUEST_LOCK_CHECK = 1;
    private static final int REQUEST_LOCK_SET = 2;
    private static final int REQUEST_LOCK_CHANGE = 3;
    private static final int REQUEST_WIFI_SETTING = 4;

    private ActivitySettingBinding mBinding;

    public static void launchActivity(BaseActivity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        // REORDER_TO_FRONT brings an existing settings instance forward instead of stacking a
        // second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivityForResult(intent, requestCode);
        // Paired with the SystemUtil.transition(this, 2) call in finish.
        SystemUtil.transition(activity, 1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_setting);
        BliceApplication.get(this).getComponent().inject(this);
        initViews();
        // Server options are fetched only with a login token; without one their rows are hidden by
        // initViews anyway.
        if(!TextUtils.isEmpty(preferences.getLoginToken()))	{
            getServiceUseConfig();
        }

    }

    private void initViews() {
        mBinding.networkCheck.setChecked(preferences.isAllowNetwork());
        mBinding.appLockCheck.setChecked(lockUtil.isLockSet());
        mBinding.settingAppPassword.setEnabled(lockUtil.isLockSet());
        mBinding.viewerCheck.setChecked(preferences.isViewerStatus());
        mBinding.settingAppVersion.setText(getString(R.string.setting_sub_version, systemUtil.getAppVersion()));

        // Compares the stored latest-version string with the running app: 0 hides the update
        // button, 1 shows it, and any other value leaves the layout's own visibility.
        switch (systemUtil.checkVersionUpdate(preferences.getPerfString("PREFS_KEY_LASTEST_VERSION"))) {
            case 0:
                mBinding.updateButton.setVisibility(View.GONE);
                break;
            case 1:
                mBinding.updateButton.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        // The minor (adult) row is set to GONE in both branches, so this screen never shows it
        // from here.
        if (!TextUtils.isEmpty(preferences.getLoginToken())) {
            mBinding.settingContinue.setVisibility(View.VISIBLE);
            mBinding.settingMinor.setVisibility(View.GONE);
            mBinding.settingQuickview.setVisibility(View.VISIBLE);
            mBinding.settingWithdrawal.setVisibility(View.VISIBLE);
            mBinding.loginButtonArea.setVisibility(View.VISIBLE);
        } else {
            mBinding.settingContinue.setVisibility(View.GONE);
            mBinding.settingMinor.setVisibility(View.GONE);
            mBinding.settingQuickview.setVisibility(View.GONE);
            mBinding.settingWithdrawal.setVisibility(View.GONE);
            mBinding.loginButtonArea.setVisibility(View.GONE);
        }

        // Changing the password only makes sense once a lock exists, so the row is shown only
        // then.
        if(lockUtil.isLockSet()) {
            mBinding.settingAppPassword.setVisibility(View.VISIBLE);
        } else {
            mBinding.settingAppPassword.setVisibility(View.GONE);
        }
    }

    /**
     * The row click does not flip the box, so the current checked state decides the direction.
     * Turning off on LTE asks first and then opens the Wi-Fi picker; off on any other network just
     * clears it. Turning on is immediate on Wi-Fi, otherwise it goes through showUseNetworkPopup.
     */
    private void onClickNetwork() {
        if (mBinding.networkCheck.isChecked()) {
            if (networkMonitor.getConnectNetwork(this) == NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_LTE) {
                BliceAlertDialog.builder(this)
                        .setMessage(R.string.setting_network_off_in_network)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mBinding.networkCheck.setChecked(false);
                                preferences.setAllowNetwork(false);

                                // The picker's return is handled under REQUEST_WIFI_SETTING, which
                                // asks again if the user is still off Wi-Fi.
                                startActivityForResult(new Intent("android.net.wifi.PICK_WIFI_NETWORK"), REQUEST_WIFI_SETTING);
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                mBinding.networkCheck.setChecked(false);
                preferences.setAllowNetwork(false);
            }
        } else {
            if (networkMonitor.getConnectNetwork(this) == NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI) {
                mBinding.networkCheck.setChecked(true);
                preferences.setAllowNetwork(true);
            } else {
                showUseNetworkPopup();
            }
        }
    }

    /**
     * When the continue box is unchecked, applies the same Wi-Fi-or-popup path as turning network
     * use on; it changes no service option itself.
     */
    private void onClickContinue() {

        if (!mBinding.settingContinueCheck.isChecked()) {
            if (networkMonitor.getConnectNetwork(this) == NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI) {
                mBinding.networkCheck.setChecked(true);
                preferences.setAllowNetwork(true);
            } else {
                showUseNetworkPopup();
            }
        }
    }

    /**
     * Box and preference are set together so they never disagree.
     */
    private void onClickViewer() {
        if (mBinding.viewerCheck.isChecked()) {
            mBinding.viewerCheck.setChecked(false);
            preferences.setViewerStatus(false);
        } else {
            mBinding.viewerCheck.setChecked(true);
            preferences.setViewerStatus(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.setting_network:
                onClickNetwork();
                break;
            case R.id.setting_push:
                moveDetail("https://www.novelapp.example/mw/my/setAlim.kt", 9);
                break;
            case R.id.setting_viewer:
                onClickViewer();
                break;
            case R.id.setting_app_lock:
                // An existing lock must be verified (CHECK) before it is removed; a RESULT_OK
                // under code 1 then deletes the password.
                if (lockUtil.isLockSet()) {
                    LockActivity.launchActivity(this, LockActivity.LockType.CHECK, REQUEST_LOCK_CHECK, true);
                } else {
                    LockActivity.launchActivity(this, LockActivity.LockType.SET, REQUEST_LOCK_SET);
                }
                break;
            case R.id.setting_app_password:
                LockActivity.launchActivity(this, LockActivity.LockType.CHANGE, REQUEST_LOCK_CHANGE);
                break;
            case R.id.setting_app_lab:
                moveDetail("https://www.novelapp.example/mw/my/labList.kt", 24);
                BliceLogUtil.e("clicked lab btn");
                break;
            case R.id.setting_quickview:
                // The box is flipped first because updateCheckBox reads its new state to build the
                // request.
                mBinding.settingSubQuickviewCheck.setChecked(!mBinding.settingSubQuickviewCheck.isChecked());
                updateCheckBox(v.getId());
                break;
            case R.id.setting_continue:
                mBinding.settingContinueCheck.setChecked(!mBinding.settingContinueCheck.isChecked());
                updateCheckBox(v.getId());
                break;
            case R.id.setting_minor:
                // The adult option is never changed directly; settingConfirmAdult asks through a
                // dialog first.
                settingConfirmAdult(v.getId());
                break;
            case R.id.setting_withdrawal:
                moveDetail("https://www.novelapp.example/mw/my/secessionConfirmView.kt", 21);
                break;
            case R.id.login_button:
                showLogoutPopup();
                break;
            case R.id.setting_sub_id_a:
                moveDetail("https://www.novelapp.example/mw/support/supportList.kt?menuName=faq", 10);
                break;
            case R.id.setting_sub_id_b:
                moveDetail("https://www.novelapp.example/mw/support/supportList.kt?menuName=qna", 11);
                break;
            case R.id.setting_sub_id_c:
                moveDetail("https://www.novelapp.example/mw/terms/getTerms.kt?termsFg=A001", 12);
                break;
            case R.id.setting_sub_id_d:
                moveDetail("https://www.novelapp.example/mw/terms/getTerms.kt?termsFg=A002", 13);
                break;
            case R.id.setting_sub_id_e:
                moveDetail("https://www.novelapp.example/mw/terms/getTerms.kt?termsFg=A008", 14);
                break;
            case R.id.setting_sub_id_f:
                moveDetail("https://www.novelapp.example/mw/terms/getTerms.kt?termsFg=A009", 15);
                break;
            case R.id.setting_sub_id_g:
                moveDetail("https://www.novelapp.example/mw/terms/getTerms.kt?termsFg=A004", 16);
                break;
            case R.id.setting_sub_id_h:
                moveDetail("https://www.novelapp.example/mw/my/selectAgree.kt", 17);
                break;
            case R.id.setting_sub_id_i:
                moveDetail("https://www.novelapp.example/mw/my/accessPermission.kt", 18);
                break;
            case R.id.setting_sub_id_j:
                moveDetail("https://www.novelapp.example/mw/my/licenseInfo.kt", 19);
                break;
            case R.id.setting_sub_id_k:
                moveDetail("https://www.novelapp.example/mw/support/supportList.kt?menuName=notice", 20);
                break;
            case R.id.update_button:
                // The whole task is closed after opening the store, so the user does not return to
                // this screen.
                SystemUtil.moveMarket(this);
                ActivityCompat.finishAffinity(this);
                break;
            default:
                break;
        }
    }

    /**
     * The title is left empty; requestCode comes back in onActivityResult, where only 21, 22 and
     * 23 have handlers.
     */
    private void moveDetail(String url, int requestCode) {
        WebActivity.launchActivity(url, "", this, requestCode);
    }

    /**
     * Asks the server whether the user is verified as an adult. "N" offers the verification page
     * under code 23; any other value flips the adult box and sends it through updateCheckBox. The
     * error and failure callbacks do nothing, so the box stays as it was.
     */
    private void settingSubMinorAdultCheck(int id )  {
        makeCall(api.isAdult())
                .enqueue(new AsyncCallback<AdultResponse>() {
                    @Override
                    public void onSuccess(final AdultResponse response) {

                        if("N".equals(response.getResponse())) {
                            BliceAlertDialog.builder(SettingActivity.this)
                                    .setMessage(R.string.setting_isadult_message)
                                    .setPositiveButton(R.string.ok, (dialog, which) -> {
                                        moveDetail("https://www.novelapp.example/mw/user/ktnovel/selfConfirm.kt", 23);
                                        dialog.dismiss();
                                    })
                                    .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                        dialog.dismiss();
                                    })
                                    .show();
                        } else {
                            mBinding.settingSubMinorCheck.setChecked(!mBinding.settingSubMinorCheck.isChecked());
                            updateCheckBox(id);
                        }
                    }
                    @Override
                    public void onError(AdultResponse response) {
                    }
                    @Override
                    public void onFailure(Throwable t) {
                    }
                    @Override
                    public void onHttpError(int code) {

                    }
                });
    }

    /**
     * A checked box means the adult service is on. Confirming cancellation sends the change, and
     * the box is cleared only on server success. An unchecked box instead sends the user to the
     * adult settings page under code 23, and a RESULT_OK there checks the box.
     */
    private void settingConfirmAdult(int id ) {
        BliceLogUtil.e("H--- setting adult :" + mBinding.settingSubMinorCheck.isChecked());
        if (mBinding.settingSubMinorCheck.isChecked()) {
            BliceAlertDialog.builder(this)
                    .setMessage(R.string.setting_not_use_adult_service)
                    .setPositiveButton(R.string.setting_cancellation, (dialog, which) -> {
                        updateCheckBox(id);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.setting_cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();


        } else  {
            BliceAlertDialog.builder(this)
                    .setMessage(R.string.setting_use_adult_service)
                    .setPositiveButton(R.string.setting_confirm, (dialog, which) -> {
                        moveDetail("https://www.novelapp.example/mw/user/ktnovel/adultConfirmSettings.kt", 23);
                        dialog.dismiss();
                    })
                    .setNegativeButton(R.string.setting_cancel, (dialog, which) -> {
                        dialog.dismiss();
                    }).show();
        }
    }


    /**
     * Exactly one field is set per call, chosen by the row id. Continue and quickview send "Y"
     * when their box is checked and "N" otherwise. Any other id falls into the adult branch, which
     * sends "N" while the box is checked and "Y" when it is not. For example, cancelling from a
     * checked box sends "N".
     */
    private void updateCheckBox(int id) {
        ServiceUseConfigRequest config = new ServiceUseConfigRequest();
        if(id == R.id.setting_continue) {
            config.setContinueViewYn(mBinding.settingContinueCheck.isChecked() == false ? "N" : "Y");
        } else if(id == R.id.setting_quickview) {
            config.setQuickViewYn(mBinding.settingSubQuickviewCheck.isChecked() == false ? "N" : "Y");
        } else {
            config.setAdultAuthYn(mBinding.settingSubMinorCheck.isChecked() == true ? "N" : "Y");
        }

        makeCall(api.updateServiceUseConfig(config))
                .enqueue(new AsyncCallback<CommonResponse>() {
                    @Override
                    public void onSuccess(final CommonResponse response) {
                        // Only an adult change has follow-up work: it resets the stored home genre
                        // to the romance string, posts an event asking subscribers to refresh tab
                        // 6, and clears the box after the server accepts.
                        if(id == R.id.setting_minor){
                            preferences.setPerfString("PREFS_KEY_HOMESCREEN_GENRE", getString(R.string.romance));
                            BliceLogUtil.e("H--- update check box response : if innnnnnnnnn response : " + response.toString());
                            BliceEventData data = new BliceEventData();
                            data.setRefreshTabId(6);
                            EventBus.getDefault().post(data);
                            mBinding.settingSubMinorCheck.setChecked(false);
                        }
                    }
                    @Override
                    public void onError(CommonResponse response) {
                        BliceLogUtil.e("H--- update check box onError : " + response.toString());
                    }
                    @Override
                    public void onFailure(Throwable t) {
                    }
                    @Override
                    public void onHttpError(int code) {
                        BliceLogUtil.e("H--- update check box onHttpError : " + code);
                    }
                });
    }

    /**
     * Each field maps to its box, and any value other than "Y", including null, unchecks it.
     * Errors are ignored, so on failure the boxes keep their layout state.
     */
    private void getServiceUseConfig() {
        BliceLogUtil.e("H-----  getServiceUseConfig ========== ");
        makeCall(api.getServiceUseConfig())
                .enqueue(new AsyncCallback<ServiceUseConfigResponse>() {
                    @Override
                    public void onSuccess(final ServiceUseConfigResponse response) {
                        if(response!=null && response.getResponse() != null) {
                            BliceLogUtil.e("H-----  getServiceUseConfig data : " + response.getResponse().toString());
                            if("Y".equals(response.getResponse().getContinueViewYn())) {
                                mBinding.settingContinueCheck.setChecked(true);
                            } else  {
                                mBinding.settingContinueCheck.setChecked(false);
                            }

                            if(response.getResponse().getAdultAuthYn() != null && "Y".equals(response.getResponse().getAdultAuthYn())) {
                                mBinding.settingSubMinorCheck.setChecked(true);
                            } else  {
                                mBinding.settingSubMinorCheck.setChecked(false);
                            }

                            if("Y".equals(response.getResponse().getQuickViewYn())) {
                                mBinding.settingSubQuickviewCheck.setChecked(true);
                            } else  {
                                mBinding.settingSubQuickviewCheck.setChecked(false);
                            }

                        }
                    }
                    @Override
                    public void onError(ServiceUseConfigResponse response) {
                    }
                    @Override
                    public void onFailure(Throwable t) {
                    }
                    @Override
                    public void onHttpError(int code) { }
                });
    }

    /**
     * Choosing "use" turns network use on. Cancelling closes the whole app unless the device is on
     * Wi-Fi when cancel is pressed.
     */
    private void showUseNetworkPopup() {
        BliceAlertDialog.builder(this)
                .setMessage(R.string.setting_network_popup)
                .setPositiveButton(R.string.use, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mBinding.networkCheck.setChecked(true);
                        preferences.setAllowNetwork(true);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        if (networkMonitor.getConnectNetwork(SettingActivity.this) != NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI) {
                            ActivityCompat.finishAffinity(SettingActivity.this);
                        }
                    }
                })
                .show();
    }

    private void showLogoutPopup() {
        BliceAlertDialog.builder(this)
                .setMessage(R.string.setting_logout_popup)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestLogout();
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * Logout runs as a web page; its return under code 22 clears the token and closes this screen.
     */
    private void requestLogout() {
        moveDetail("https://www.novelapp.example/mw/user/ktnovel/logout.kt", 22);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BliceLogUtil.e("H----- sett onActivityResult  " + requestCode);
        // RESULT_OK under code 1 means the existing lock was verified, so it is removed. Any other
        // result re-reads lockUtil so the box matches the real lock state.
        if (requestCode == REQUEST_LOCK_CHECK) {
            if (resultCode == Activity.RESULT_OK) {
                lockUtil.removePassword();
                mBinding.appLockCheck.setChecked(false);
                mBinding.settingAppPassword.setEnabled(false);
            } else {
                if (lockUtil.isLockSet()) {
                    mBinding.appLockCheck.setChecked(true);
                    mBinding.settingAppPassword.setEnabled(true);
                } else {
                    mBinding.appLockCheck.setChecked(false);
                    mBinding.settingAppPassword.setEnabled(false);
                }
            }
        } else if (requestCode == REQUEST_LOCK_SET) {
            // The SET result code is ignored; lockUtil alone says whether a lock was created.
            if (lockUtil.isLockSet()) {
                mBinding.appLockCheck.setChecked(true);
                mBinding.settingAppPassword.setEnabled(true);
            } else {
                mBinding.appLockCheck.setChecked(false);
                mBinding.settingAppPassword.setEnabled(false);
            }
        } else if (requestCode == REQUEST_WIFI_SETTING) {
            // If network use is still off after the Wi-Fi picker and the device is not on Wi-Fi,
            // the user is asked again, and cancelling that popup exits.
            if (!mBinding.networkCheck.isChecked()) {
                if (networkMonitor.getConnectNetwork(this) != NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI) {
                    showUseNetworkPopup();
                }
            }
        }else  if(requestCode == 21) {
            // After the withdrawal page, a missing token also runs the logout page, whose code 22
            // return then closes settings.
            if(TextUtils.isEmpty(preferences.getLoginToken()))	{
                requestLogout();
            }
        }else if(requestCode == 22){

            // Stays empty when the logout page returns no intent or no URL extra, and the empty
            // string is still passed back.
            String url = "";

            if(null != data){
                if(data.hasExtra("EXTRA_RESULT_URL")){
                    url = data.getStringExtra("EXTRA_RESULT_URL");
                }
            }
            // Clearing the token first means subscribers reacting to the event below see a
            // logged-out state.
            preferences.setLoginToken("");
            // The event carries which tab subscribers should refresh (7) and which to select (0).
            BliceEventData eventData = new BliceEventData();
            eventData.setRefreshTabId(7);
            eventData.setSelectedTabId(0);
            EventBus.getDefault().post(eventData);
            Toast.makeText(this, getString(R.string.setting_logout_message), Toast.LENGTH_SHORT).show();

            // The launching intent is reused as the result intent to hand the URL back to the
            // caller.
            Intent intent = getIntent();
            intent.putExtra("EXTRA_RESULT_URL", url);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }else if(requestCode == 23){
            // Only a successful return from the adult pages marks the adult box.
            if(Activity.RESULT_OK == resultCode){
                mBinding.settingSubMinorCheck.setChecked(true);
            }
        }

        // Checked for every request code after the branches above: a 1021 result from any child
        // closes settings, and 1022 checks the adult box.
        if(resultCode == 1021){
            finish();
        }else if(resultCode == 1022){
            mBinding.settingSubMinorCheck.setChecked(true);
        }
    }

    @Override
    public void finish() {
        // Running the transition here covers every exit path, including back and the logout
        // return.
        super.finish();
        SystemUtil.transition(this, 2);
    }
}
