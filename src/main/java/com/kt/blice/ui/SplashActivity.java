/*
 * Runs the app's start-up sequence on a splash screen, then opens the main screen or a logged-out
 * web page. onCreate checks permissions, and init may clear stored data after a SIM change. If a
 * main screen already heads a task, init forwards any deep link and stops; otherwise it starts a
 * chain of InitCheck steps. Each step is posted to the handler, which runs it and then calls
 * initNextStep, shows a dialog, or waits in onActivityResult before moving on. The fields
 * stepIndex and isLogin carry state between the handler, onActivityResult and the inner web
 * client, which sends tab pages to MainActivity.
 */
package com.kt.blice.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.IntDef;
import androidx.databinding.DataBindingUtil;

import com.google.firebase.iid.FirebaseInstanceId;
import com.kt.blice.R;
import com.kt.blice.application.BliceApplication;
import com.kt.blice.databinding.ActivitySplashBinding;
import com.kt.blice.model.AppVersionResponse;
import com.kt.blice.model.CommonResponse;
import com.kt.blice.model.request.RegisterDeviceRequest;
import com.kt.blice.network.asyncCall.AsyncCallback;
import com.kt.blice.network.monitor.NetworkMonitor;
import com.kt.blice.util.BliceLogUtil;
import com.kt.blice.util.BliceWebChromeClient;
import com.kt.blice.util.BliceWebViewClient;
import com.kt.blice.util.SystemUtil;
import com.kt.blice.view.BliceAlertDialog;
import com.telriza.nswitch.sdk.NSWTrackManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public class SplashActivity extends BaseActivity {

	ActivitySplashBinding binding;

	private int stepIndex = 0;
	/**
	 * Set to true when onboarding returns a result other than RESULT_OK, and cleared when request
	 * 107 returns; both MOVE_MAIN and WebActivityClient read it to choose the login page.
	 */
	private boolean isLogin = false;
	private int networkState = 0;

	/**
	 * Because the chain moves by adding one, renumbering or inserting a constant changes which
	 * step follows which; for example, VERSION (2) is followed by MARKETING (3), not by
	 * SHOW_GUIDE_SCREEN.
	 */
	@IntDef({InitCheck.NETWORK, InitCheck.VERSION,InitCheck.SHOW_GUIDE_SCREEN, InitCheck.MARKETING, InitCheck.REGISTER_DEVICE,InitCheck.APP_LOCK,InitCheck.LOGIN_STATE,InitCheck.MOVE_MAIN})
	@Retention(RetentionPolicy.SOURCE)
	public @interface InitCheck {
		int NETWORK = 1;
		int VERSION = 2;
		int MARKETING = 3;
		int REGISTER_DEVICE = 4;
		int SHOW_GUIDE_SCREEN = 5;
		int APP_LOCK = 6;
		int LOGIN_STATE = 7;
		int MOVE_MAIN = 8;
	}

	/**
	 * The no-argument Handler binds to the thread that builds the activity. Each message's what is
	 * a step value, and each branch either advances, waits for a dialog or child activity, or ends
	 * the activity.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (msg.what == InitCheck.NETWORK) {
				networkState = networkMonitor.getConnectNetwork(SplashActivity.this);
				// A disconnected network ends start-up. Wi-Fi continues at once; any other
				// connected type continues only if the user allowed it before, or after accepting
				// the popup.
				if (networkState == NetworkMonitor.NetworkState.NETWORK_STATE_DISCONNECTED) {
					finishWithMessage(R.string.network_off_message);
				} else if (networkState == NetworkMonitor.NetworkState.NETWORK_STATE_CONNECTED_WIFI) {
					initNextStep();
				} else {
					if (preferences.isAllowNetwork()) {
						initNextStep();
					} else {
						showNetworkAllowPopup(new NetworkAllowListener() {
							@Override
							public void onAllowNetwork() {
								initNextStep();
							}
						});
					}
				}
			} else if (msg.what == InitCheck.VERSION) {
				// The version response controls four things: the event popup flag, a blocking
				// notice, auto-login and the update prompt.
				makeCall(api.getAppVersion()).enqueue(new AsyncCallback<AppVersionResponse>() {
					@Override
					public void onSuccess(AppVersionResponse response) {
						// This is stored before the notice check, so it is saved even when a
						// notice ends start-up.
						preferences.setPerfString("PREFS_KEY_EVENT", response.getResponse().getEventPopupYn());

						// A non-empty notice blocks start-up: its only button closes the app.
						if (!TextUtils.isEmpty(response.getResponse().getNotice())) {
							BliceAlertDialog.builder(SplashActivity.this)
									.setMessage(response.getResponse().getNotice())
									.setPositiveButton(R.string.ok, (dialog, buttonType) -> {
										dialog.dismiss();
										finishWithoutMessage();
									})
									.show();
						} else {

							// Clearing the token here makes MOVE_MAIN see an empty token and load
							// the logged-out page instead of opening MainActivity.
							if ("N".equals(response.getResponse().getAutoLoginYn())) {
								preferences.setLoginToken("");
							}

							String lastestVersion = response.getResponse().getLastestVersion();

							preferences.setPerfString("PREFS_KEY_LASTEST_VERSION", lastestVersion);

							// A result of 1 offers an optional update, 2 forces one, and 0
							// continues.
							switch (systemUtil.checkVersionUpdate(lastestVersion)) {
								case 1:
									// In this dialog the positive button is cancel and continues
									// start-up, while the negative button opens the store and ends
									// the app.
									BliceAlertDialog.builder(SplashActivity.this)
											.setMessage(R.string.need_app_update)
											.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													initNextStep();
												}
											})
											.setNegativeButton(R.string.update, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													SystemUtil.moveMarket(SplashActivity.this);
													finishWithoutMessage();
												}
											})
											.show();
									break;
								case 2:
									// With one button, the forced update leaves no way to
									// continue.
									BliceAlertDialog.builder(SplashActivity.this)
											.setMessage(R.string.need_app_update)
											.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
												@Override
												public void onClick(DialogInterface dialog, int which) {
													dialog.dismiss();
													SystemUtil.moveMarket(SplashActivity.this);
													finishWithoutMessage();
												}
											})
											.show();
									break;
								case 0:
									initNextStep();
									break;
							}
						}
					}

					@Override
					public void onHttpError(final int statusCode) {
						// All three failure paths show the same popup and do not advance the
						// chain.
						showHttpErrorPopup(SplashActivity.this);
					}

					@Override
					public void onError(AppVersionResponse errorResponse) {
						showHttpErrorPopup(SplashActivity.this);
					}

					@Override
					public void onFailure(Throwable t) {
						showHttpErrorPopup(SplashActivity.this);
					}
				});

			} else if (msg.what == InitCheck.REGISTER_DEVICE) {

				// The push token is read synchronously and sent as is; the empty callbacks ignore
				// the outcome.
				String token = FirebaseInstanceId.getInstance().getToken();
				makeCall(api.updatePushKey(new RegisterDeviceRequest(token))).enqueue(new AsyncCallback<CommonResponse>() {
					@Override
					public void onSuccess(CommonResponse response) {
					}

					@Override
					public void onHttpError(int httpStatus) {

					}

					@Override
					public void onError(CommonResponse errorResponse) {

					}

					@Override
					public void onFailure(Throwable t) {

					}
				});


				// The chain advances right after queuing the request, without waiting for its
				// response.
				initNextStep();
			} else if (msg.what == InitCheck.MARKETING) {
				// The marketing screen shows only until its result (request 102) marks it done.
				if (preferences.isMarketing()) {
					initNextStep();
				} else {
					MarketingPopActivity.launchActivityForResult(SplashActivity.this, 102);
				}
			}else if(msg.what == InitCheck.SHOW_GUIDE_SCREEN){
				// Onboarding shows only until its result (request 110) sets the flag; that result
				// also decides isLogin.
				if(preferences.isOnboarding()){
					initNextStep();
				}else {
					OnBoardingActivity.launchActivityForResult(SplashActivity.this, 110);
				}
			}else if(msg.what == InitCheck.APP_LOCK){
				// When a lock is set, the chain pauses until request 103 returns.
				if(lockUtil.isLockSet()){
					LockActivity.launchActivity(SplashActivity.this, LockActivity.LockType.CHECK, 103);
				}else{
					initNextStep();
				}
			}else if(msg.what == InitCheck.LOGIN_STATE){
				// Logs the token and continues; this step makes no decision.
				BliceLogUtil.e("getLoginToken  " + preferences.getLoginToken());
				initNextStep();
			}
			else if(msg.what == InitCheck.MOVE_MAIN){

				// An empty token loads a logged-out page into the splash web view, and
				// WebActivityClient then decides where navigation goes.
				String token = preferences.getLoginToken();
				if (TextUtils.isEmpty(token)) {
					// 비로그인 웹뷰
					systemUtil.webViewLoadUrl(binding.webView, "https://www.webnovel.example/mw/user/ktnovel/logout.kt");

				} else {
					Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// The login URL takes priority; any deep-link data is then ignored.
					if (isLogin) {
						intent.putExtra("EXTRA_URL", "https://www.webnovel.example/mw/user/ktnovel/login.kt");
					}
					else { //DeepLink 호출시  APP 구동 호출
						// The deep-link query parameters url and linkOpenTarget are copied only
						// when they are non-empty.
						Uri intentData = getIntent().getData();
						if (intentData != null) {
							String strLinkUrl = intentData.getQueryParameter("url");
							String strOpenTarget = intentData.getQueryParameter("linkOpenTarget");
							if (!TextUtils.isEmpty(strLinkUrl)) {
								intent.putExtra("EXTRA_URL", strLinkUrl);
							}

							if (!TextUtils.isEmpty(strOpenTarget)) {
								intent.putExtra("EXTRA_LINK_OPEN_TARGET", strOpenTarget);
							}

						}
					}

					// SINGLE_TOP with CLEAR_TOP delivers the intent to an existing MainActivity in
					// the task instead of stacking a new one.
					SystemUtil.transition(SplashActivity.this, 1);
					startActivity(intent);
					finish();
				}
			}
		}
	};

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The binding and the injection run before the permission check and init below.
		binding = DataBindingUtil.setContentView(SplashActivity.this, R.layout.activity_splash);
		BliceApplication.get(this).getComponent().inject(this);
		NSWTrackManager.getInstance().getTracker(this, "YOUR_TRACKER_ID").setTestMode(false);

		// The permission screen returns as request 101, and only RESULT_OK continues into init.
		if (!isPermission()) {
			PermissionPopActivity.launchActivityForResult(this, 101);
		} else {
			init();
		}
	}

	//퍼미션 체크
	private boolean isPermission() {
		// Below M, a stored flag stands in for the check; otherwise all three runtime permissions
		// must be granted.
		if (systemUtil.isUnderM()) {
			if (preferences.isUndermPermission())
				return true;
		} else {
			if (systemUtil.checkPermissionGranted(Manifest.permission.READ_PHONE_STATE)
					&& systemUtil.checkPermissionGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
					&& systemUtil.checkPermissionGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE))
				return true;
		}
		return false;
	}

	private void init() {
		// The SIM comparison runs only once onboarding is done, so a first run never clears data.
		if (preferences.isOnboarding()) {
			String oldsimSerial = preferences.getPerfString("PREFS_KEY_SIMSERIALNUMBER");
			// SIM 변경 시 저장 데이터 초기화
			String newSimSerial = "";
			// A null serial or an exception leaves the new value as an empty string; any mismatch
			// with the stored value, including that empty one, clears everything.
			try {
				newSimSerial = (systemUtil.getSimSerialNumber() != null) ? systemUtil.getSimSerialNumber() : "";
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!oldsimSerial.equals(newSimSerial)) {
				// allClear also resets the onboarding flag, and the new serial is saved again
				// right after, so the next launch compares against it.
				preferences.allClear();
				preferences.setPerfString("PREFS_KEY_SIMSERIALNUMBER", newSimSerial);
			}

		}
		systemUtil.getDeviceUUID();

		// If a main screen already heads a task, only the deep link is forwarded, and the splash
		// finishes without running any step.
		if (isRunning(this)) { // 백그라운드 실행 상태시
			Uri intentData = getIntent().getData();
			if (intentData != null) {
				Intent intent = new Intent(SplashActivity.this, MainActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				String strLinkUrl = intentData.getQueryParameter("url");
				String strOpenTarget = intentData.getQueryParameter("linkOpenTarget");

				if (!TextUtils.isEmpty(strLinkUrl)) {
					intent.putExtra("EXTRA_URL", strLinkUrl);
				}

				if (!TextUtils.isEmpty(strOpenTarget)) {
					intent.putExtra("EXTRA_LINK_OPEN_TARGET", strOpenTarget);
				}

				startActivity(intent);
			}
			finish();
			return;
		}

		// The web view is set up before the chain starts because MOVE_MAIN may load a page into
		// it.
		webViewSettings();
		initCheck(InitCheck.NETWORK);
	}

	private void webViewSettings() {
		systemUtil.initializeWebSettings(binding.webView);

		binding.webView.setWebViewClient(new WebActivityClient(this));
		binding.webView.setWebChromeClient(new BliceWebChromeClient(this));
	}


	/**
	 * Scans the running tasks and reports true as soon as one has MainActivity as its base
	 * activity, compared by class name ignoring case.
	 */
	public boolean isRunning(Context context) {
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);

		for (RunningTaskInfo task : tasks) {
			if ("com.kt.blice.ui.MainActivity".equalsIgnoreCase(task.baseActivity.getClassName()))
				return true;
		}
		return false;
	}



	private void initNextStep() {
		initCheck(stepIndex + 1);
	}

	/**
	 * The NETWORK step reads the monitor again, so this stored value does not decide that step.
	 */
	@Override
	public void onNetworkChanged(int networkState) {
		this.networkState = networkState;
	}

	/**
	 * The step is stored before it is posted, so a later initNextStep, for example from
	 * onActivityResult, continues from here. Posting runs the branch on a later loop pass, not
	 * inline.
	 */
	private void initCheck(@InitCheck int stepIndex) {
		this.stepIndex = stepIndex;
		handler.sendEmptyMessage(stepIndex);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);


		// Lock check (103): only success continues; any other result ends the app.
		if (requestCode == 103) {
			if (resultCode == RESULT_OK) {
				initNextStep();
			} else {
				finishWithoutMessage();
			}

		} else if (requestCode == 102) {
			// Marketing (102): any result marks it done, so the screen is not shown again.
			preferences.setMarketing(true);
			initNextStep();

		} else if (requestCode == 110) {

			// Onboarding (110): RESULT_OK means go straight on; any other result sets isLogin so
			// the login page is opened later. The SIM serial saved here is the baseline for init's
			// comparison.
			if (resultCode == RESULT_OK) {
				isLogin = false;
			} else {
				isLogin = true;
			}
			preferences.setOnboarding(true);
			String newSimSerial = systemUtil.getSimSerialNumber();
			preferences.setPerfString("PREFS_KEY_SIMSERIALNUMBER", newSimSerial);

			initNextStep();

		} else if (requestCode == 101) {
			// Permission (101): any result other than RESULT_OK leaves the splash idle.
			if (resultCode == RESULT_OK) {
				init();
			}
		} else if (requestCode == 107) {
			// Login page (107): on return, MOVE_MAIN is posted directly and stepIndex is left
			// unchanged.
			isLogin = false;
			handler.sendEmptyMessage(InitCheck.MOVE_MAIN);
		} else if (requestCode == 22) { // 다시시작
			// Restart (22) advances from the stored step.
			initNextStep();
		}
	}

	@Override
	public void onBackPressed() {
		// 스플래시 화면에서는 뒤로 버튼 무시
	}

	/**
	 * Routes navigation in the splash web view, which holds the logged-out page: four tab pages
	 * lead into the app and every other URL stays in the web view.
	 */
	private class WebActivityClient extends BliceWebViewClient {

		public WebActivityClient(Context context) {
			super(context);
		}

		@Override
		public boolean urlLoading(WebView view, final String url) {
			BliceLogUtil.e("url = " + url);

			int selectedTab = -1;
			// Only the URL path is matched; for example, "/mw/ai/novel.kt" gives tab 2. The tab
			// number only gates the branch and is not put in the intent.
			String path = Uri.parse(url.toString()).getPath();

			switch (path) {
				case "/mw/homescreen/main.kt":
					selectedTab = 0;
					break;
				case "/mw/ranking/listRanking.kt":
					selectedTab = 1;
					break;
				case "/mw/ai/novel.kt":
					selectedTab = 2;
					break;
				case "/mw/mylibrary/retrieveMylibrary.kt":
					selectedTab = 3;
					break;

			}

			if (selectedTab == 0 || selectedTab == 1 || selectedTab == 2 || selectedTab == 3) {
				final Intent intent = new Intent(SplashActivity.this, MainActivity.class);

				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// 로그인  요청시 이동   -- > 로그인 가이드   -->  로그인 -->
				if (isLogin) {
					// The login page opens for request 107, and MainActivity is not started here;
					// that result posts MOVE_MAIN, with isLogin cleared.
					WebActivity.launchActivity("https://www.webnovel.example/mw/user/ktnovel/login.kt", "https://www.webnovel.example/mw/homescreen/main.kt", SplashActivity.this, 107);
					return true;
				} else { //DeepLink 호출시  APP 구동 호출
					Uri intentData = getIntent().getData();
					if (intentData != null) {

						String strLinkUrl = intentData.getQueryParameter("url");
						String strOpenTarget = intentData.getQueryParameter("linkOpenTarget");


						if (!TextUtils.isEmpty(strLinkUrl)) {
							intent.putExtra("EXTRA_URL", strLinkUrl);
						}

						if (!TextUtils.isEmpty(strOpenTarget)) {
							intent.putExtra("EXTRA_LINK_OPEN_TARGET", strOpenTarget);
						}

					}
				}

				SystemUtil.transition(SplashActivity.this, 1);
				startActivity(intent);
				finish();
			} else {
				// Any other URL loads in the same web view, so it never leaves the splash screen.
				systemUtil.webViewLoadUrl(binding.webView, url);
			}

			// Returning true on every path means this client handles every URL itself.
			return true;
		}

		@Override
		public String getResultUrl() {
			// Reports the web view's current URL.
			return binding.webView.getUrl();
		}

		@Override
		public void retryView() {
			binding.webView.reload();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {

			BliceLogUtil.e("onPageStarted url = " + url);
		}
	}


	@Override
	public void finish() {
		// Every call to finish in this class runs this transition after the activity is closed.
		super.finish();
		SystemUtil.transition(SplashActivity.this, 4);
	}

}
