/*
 * Common base for the app's screens. On create it blocks screen capture and sets up cookie syncing
 * and a transparent status bar. On each resume it clears the push badge, relaunches the app when
 * required permissions are missing, and warns and stops the app on rooted devices. Connectivity
 * results, from NetworkMonitor or from its own check when the window gains focus, become popups
 * asking to allow mobile data or to reconnect. It also owns the shared error and loading dialogs,
 * and releases them in onDestroy.
 */
package com.kt.blice.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.bumptech.glide.RequestManager;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.kt.blice.R;
import com.kt.blice.network.ApiService;
import com.kt.blice.network.ResultCodeTable;
import com.kt.blice.network.asyncCall.AsyncCall;
import com.kt.blice.network.asyncCall.NetworkCallManager;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.util.LockUtil;
import com.kt.blice.util.Preferences;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.view.BliceAlertDialog;
import com.kt.blice.view.BliceLoadingDialog;

import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;

/**
 *  모든 Activity의 생성 루틴을 가지는 공통 베이스
 */
public class BaseActivity extends AppCompatActivity{

	/**
	 * Filled by BaseActivity_MembersInjector. They stay null until injection runs, and onResume
	 * dereferences systemUtil and preferences, so injection must happen before the first resume.
	 */
	@Inject protected ApiService api;
	@Inject protected RequestManager glide;
	@Inject protected Preferences preferences;
	@Inject protected ObjectMapper mapper;
	@Inject protected SystemUtil systemUtil;
	@Inject protected NetworkMonitor networkMonitor;
	@Inject protected LockUtil lockUtil;
	/**
	 * Created in onCreate and emptied in onDestroy. Calls wrapped through makeCall are tracked
	 * here so removeAllCall can drop them when the screen dies.
	 */
	protected NetworkCallManager callManager;
	private boolean isGoBack = false;

	private BliceAlertDialog errorRetryDialog;

	/**
	 * Shared by showHttpErrorPopup and both showErrorPopup overloads. While it is non-null,
	 * further error popups are ignored. Dismiss listeners reset it to null.
	 */
	private BliceAlertDialog errorDialog;
	private BliceLoadingDialog loadingDialog;
	private BliceAlertDialog networkDisconnectDialog;
	private BliceAlertDialog networkAllowDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created right after super.onCreate, so subclass code running after its own
		// super.onCreate can already call makeCall.
		callManager = new NetworkCallManager(this);

		//화면 캡쳐 불가
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		
		//CookieSyncManager 생성
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// Below Lollipop, CookieSyncManager.getInstance, used in onResume and onPause,
			// requires createInstance to have run first.
			CookieSyncManager.createInstance(this);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {  //오레오 이상에서만 투명하게 설정
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	public AsyncCall makeCall(Call call){
		return this.callManager.getAsyncCall(call);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Bringing any screen to the foreground resets the launcher badge and the stored push
		// counter to zero.
		this.systemUtil.sendBadgeCnt(this, 0);
		this.preferences.setPerfInt("PREFS_KEY_PUSH_CNT", 0);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().startSync();
		}

		// Splash and permission-prompt screens skip the checks below. Every other screen repeats
		// them on every resume.
		if(this instanceof SplashActivity || this instanceof PermissionPopActivity) {
		} else {
			// Below Marshmallow a stored preference flag is checked instead of runtime grants. On
			// newer versions, phone state and external storage read and write must all be granted.
			// Otherwise the whole app is relaunched through restartApp.
			if (systemUtil.isUnderM()) {
				if (!preferences.isUndermPermission())
					restartApp(BaseActivity.this);
			} else {
				if (!systemUtil.checkPermissionGranted(Manifest.permission.READ_PHONE_STATE) ||
						!systemUtil.checkPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE) ||
						!systemUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
					restartApp(BaseActivity.this);
			}

			// On a rooted device, confirming the warning finishes every activity in the task and
			// then force-stops the process.
			if (systemUtil.isDeviceRooted()) {
				BliceAlertDialog.builder(this)
						.setMessage(getString(R.string.app_scanrisk))
						.setPositiveButton(R.string.ok, ((dialog, which) -> {
							dialog.dismiss();
							ActivityCompat.finishAffinity(this);
							SystemUtil.forceStop();
						}))
						.show();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Repeats the classification used in NetworkMonitor.onReceive, with Wi-Fi preferred over
		// mobile. The result is always WIFI, LTE or DISCONNECTED, so the network popups are
		// re-evaluated each time this screen regains focus, not only on broadcasts.
		if(hasFocus){
			int connect = NetworkMonitor.NetworkState.NETWORK_STATE_DEFAULT;

			ConnectivityManager connectivityManager =
					(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

			final NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			if (activeNetworkInfo != null)
				connect = activeNetworkInfo.getType();

			NetworkInfo wifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			if (wifi != null && wifi.isConnected()) {
				if (connect != NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI)
					connect = NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI;
			} else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
				if (connect != NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_LTE)
					connect = NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_LTE;
			} else {
				if (connect != NetworkMonitor.NetworkState.NETWORK_STATE_DISCONNECTED)
					connect = NetworkMonitor.NetworkState.NETWORK_STATE_DISCONNECTED;
			}

			onNetworkChanged(connect);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.getInstance().stopSync();
		}
	}

	/**
	 * Starts a fresh task rooted at the package's launcher activity, then ends the process with
	 * System.exit(0), discarding all in-memory state. It assumes the package declares a launcher
	 * entry.
	 */
	public static void restartApp(Context context) {
		Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Intent restartIntent = Intent.makeRestartActivityTask(launchIntent.getComponent());
		context.startActivity(restartIntent);
		System.exit(0);
	}

	public Map<String, String> getHeaders() {
		return this.systemUtil.getHeaders();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending calls, then dismisses any showing dialogs so none outlives the destroyed
		// window. errorDialog and loadingDialog are also cleared to null.
		this.callManager.removeAllCall();
		if(this.errorDialog != null){
			if(this.errorDialog.isShowing())
				this.errorDialog.dismiss();
			this.errorDialog = null;
		}
		if (this.networkAllowDialog != null && this.networkAllowDialog.isShowing())
			this.networkAllowDialog.dismiss();
		if (this.networkDisconnectDialog != null && this.networkDisconnectDialog.isShowing())
			this.networkDisconnectDialog.dismiss();

		this.dismissLoadingDialog();
		this.loadingDialog = null;
	}

	/**
	 * Invoked after the user accepts mobile data in showNetworkAllowPopup.
	 */
	interface NetworkAllowListener {
		void onAllowNetwork();
	}

	/**
	 * Returns at once if this prompt is already showing. Accepting stores true and calls the
	 * listener if one is given. Cancelling stores false and finishes every activity in the task.
	 * The dismiss listener clears the field so a later call can build a new dialog.
	 */
	public void showNetworkAllowPopup(NetworkAllowListener listener) {

		if(this.networkAllowDialog != null && this.networkAllowDialog.isShowing()) {
			return;
		}

		this.networkAllowDialog = BliceAlertDialog.builder(this)
				.setMessage(R.string.network_lte_message)
				.setPositiveButton(R.string.use, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						dialog.dismiss();
						preferences.setAllowNetwork(true);
						if(listener != null){
							listener.onAllowNetwork();
						}
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						networkAllowDialog = null;
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						preferences.setAllowNetwork(false);
						dialog.dismiss();
						ActivityCompat.finishAffinity(BaseActivity.this);
					}
				}).show();

	}

	/**
	 * Does nothing if the prompt is already showing or this activity is finishing. Both buttons
	 * finish every activity in the task; the positive one first launches the system Wi-Fi picker.
	 */
	public void showNetworkDisconnectPopup(boolean forceFinish) {

		if(this.networkDisconnectDialog != null && this.networkDisconnectDialog.isShowing()) {
			return;
		}

		if(isFinishing())
			return;

		this.networkDisconnectDialog = BliceAlertDialog.builder(this)
				.setMessage(R.string.network_off_message)
				.setPositiveButton(R.string.connect_network, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent ("android.net.wifi.PICK_WIFI_NETWORK"));
						dialog.dismiss();
						ActivityCompat.finishAffinity(BaseActivity.this);
					}
				})
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						networkDisconnectDialog = null;
					}
				})
				.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						ActivityCompat.finishAffinity(BaseActivity.this);
					}
				})
				.show();
	}

	/**
	 * Called by NetworkMonitor and onWindowFocusChanged. WIFI closes both network popups. LTE
	 * closes the disconnect popup, then shows the allow popup unless mobile data was already
	 * accepted, in which case it closes any open allow popup. DISCONNECTED shows the disconnect
	 * popup. DEFAULT and unknown values fall into the empty case. Example: with isAllowNetwork
	 * false, two LTE calls in a row show one popup, because the second finds it showing.
	 */
	public void onNetworkChanged(@NetworkMonitor.NetworkState int state){
		switch (state){
			default:
			case NetworkMonitor.NetworkState.NETWORK_STATE_DEFAULT:{
				break;
			}

			case NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI:{
				if(this.networkAllowDialog != null && this.networkAllowDialog.isShowing()){
					this.networkAllowDialog.dismiss();
					this.networkAllowDialog = null;
				}
				if(this.networkDisconnectDialog != null && this.networkDisconnectDialog.isShowing()){
					this.networkDisconnectDialog.dismiss();
					this.networkDisconnectDialog = null;
				}
				break;
			}

			case NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_LTE:{

				if(this.networkDisconnectDialog != null && this.networkDisconnectDialog.isShowing()){
					this.networkDisconnectDialog.dismiss();
					this.networkDisconnectDialog = null;
				}

				if(!this.preferences.isAllowNetwork()){
					this.showNetworkAllowPopup(null);
				}else{
					if(this.networkAllowDialog != null && this.networkAllowDialog.isShowing()){
						this.networkAllowDialog.dismiss();
						this.networkAllowDialog = null;
					}
				}

				break;
			}

			case NetworkMonitor.NetworkState.NETWORK_STATE_DISCONNECTED:{
				this.showNetworkDisconnectPopup(true);
				break;
			}
		}
	}

	public boolean canGoBack() {
		return this.isGoBack;
	}

	public void setGoBack(boolean goBack) {
		this.isGoBack = goBack;
	}

	public void showRetryPopup(final BaseActivity activity, DialogInterface.OnClickListener listener) {

		this.dismissLoadingDialog();
		
		if(this.errorRetryDialog == null) {
			if (activity == null) return;
			if (activity.isFinishing()) return;
			if (activity.isDestroyed()) return;
		}
		
	}

	public void dismissRetryPopup() {
		if(this.errorRetryDialog != null && this.errorRetryDialog.isShowing()) {
			this.errorRetryDialog.dismiss();
		}
	}

	/**
	 * Ignored when activity is null, finishing or destroyed, or while any error popup is held in
	 * errorDialog. Its only button finishes every activity in the task.
	 */
	public void showHttpErrorPopup(BaseActivity activity) {
		
		if (activity == null)
			return;
		
		if (activity.isFinishing())
			return;
		
		if (activity.isDestroyed()) {
			return;
		}

		if (this.errorDialog == null) {

			this.errorDialog = BliceAlertDialog.builder(activity)
					.setMessage(activity.getString(R.string.http_error_message))
					.setOnDismissListener(dialog -> errorDialog = null)
				.setPositiveButton(R.string.finish, (dialog, which) -> {
					dialog.dismiss();
					errorDialog = null;
					ActivityCompat.finishAffinity(activity);
				}).show();
		}

	}

	/**
	 * Passes a null button text, so the OK label is used.
	 */
	public void showErrorPopup(final BaseActivity activity, String errorCode, String message, DialogInterface.OnClickListener listener) {
		showErrorPopup(activity, errorCode, message, null, listener);
	}

	/**
	 * Ignored for a null, finishing or destroyed activity or while another error popup is held. A
	 * non-empty message wins; otherwise the text ResultCodeTable maps for errorCode is used.
	 * Example: message "" with a code shows the table text. A null buttonText becomes the OK
	 * label. A null listener gets a default that dismisses and finishes every activity in the
	 * task.
	 */
	public void showErrorPopup(final BaseActivity activity, String errorCode, String message, String buttonText, DialogInterface.OnClickListener listener) {
		
		if (activity == null)
			return;
		
		if (activity.isFinishing())
			return;
		
		if (activity.isDestroyed()) {
			return;
		}

		if (this.errorDialog == null) {
			String errorMsg = ResultCodeTable.getErrorMessage(errorCode, activity);
			errorMsg = TextUtils.isEmpty(message) ? errorMsg : message;

			BliceAlertDialog.Builder builder = BliceAlertDialog.builder(activity)
					.setOnDismissListener(dialog -> {
						errorDialog = null;
					})
					.setMessage(errorMsg);

			if (buttonText == null) {
				buttonText = activity.getString(R.string.ok);
			}

			if (listener == null) {
				builder.setPositiveButton(buttonText, (dialog, which) -> {
					dialog.dismiss();
					ActivityCompat.finishAffinity(activity);
				});
			} else {
				builder.setPositiveButton(buttonText, listener);
			}

			// Keeping the shown dialog blocks later error popups until its dismiss listener clears
			// the field.
			this.errorDialog = builder.show();
		}
	}

	/**
	 * Creates the dialog lazily and reuses that one instance on later calls. Does nothing while
	 * the activity is finishing.
	 */
	public void showLoadingDialog() {
		if(!this.isFinishing()){
			if(this.loadingDialog == null){
				this.loadingDialog = new BliceLoadingDialog(this);
			}

			this.loadingDialog.show();
		}

	}

	public void dismissLoadingDialog() {
		if(this.loadingDialog != null && this.loadingDialog.isShowing()){
			this.loadingDialog.dismiss();
		}
	}

	/**
	 * Returns false when no loading dialog has been created yet.
	 */
	public boolean isLoadingDialog() {
		if(this.loadingDialog != null){
			return this.loadingDialog.isShowing();
		}

		return false;

	}

	/**
	 * Finishes every activity in this task, not only this one.
	 */
	protected void finishWithoutMessage(){
		ActivityCompat.finishAffinity(this);
	}

	protected void finishWithMessage(@StringRes int message){
		this.finishWithMessage(this.getString(message));
	}

	/**
	 * The OK button dismisses the dialog and then finishes the whole task through
	 * finishWithoutMessage.
	 */
	protected void finishWithMessage(String message){
		BliceAlertDialog.builder(this)
				.setMessage(message)
				.setPositiveButton(R.string.ok, (dialog, which) -> {
					dialog.dismiss();
					this.finishWithoutMessage();
				})
				.show();
	}
}
