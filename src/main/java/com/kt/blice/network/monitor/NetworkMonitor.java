/*
 * Receives connectivity broadcasts, classifies the connection as Wi-Fi, mobile or disconnected
 * using the NetworkState codes, and passes the result to the application's current BaseActivity
 * through onNetworkChanged. getConnectNetwork answers the same question on demand from the active
 * network alone. Both paths write the shared currentNetStatus field, so it holds whichever
 * classification ran last.
 */
package com.kt.blice.network.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.IntDef;

import com.kt.blice.application.BliceApplication;
import com.kt.blice.ui.BaseActivity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *  네트워크 상태 변화 Receiver
 *
 **/
public class NetworkMonitor extends BroadcastReceiver {

	/**
	 * Source-only int enum: lint checks that parameters annotated with NetworkState, such as the
	 * one in BaseActivity.onNetworkChanged, receive one of these four codes.
	 */
	@IntDef({NetworkState.NETWORK_STATE_DEFAULT,
             NetworkState.NETWORK_STATE_CONNECTED_WIFI,
             NetworkState.NETWORK_STATE_CONNECTED_LTE,
             NetworkState.NETWORK_STATE_DISCONNECTED})

	@Retention(RetentionPolicy.SOURCE)
	public @interface NetworkState {
		int NETWORK_STATE_DEFAULT = 0;
		int NETWORK_STATE_CONNECTED_WIFI = 1;
		int NETWORK_STATE_CONNECTED_LTE = 2;
		int NETWORK_STATE_DISCONNECTED = 3;
	}

	/**
	 * Starts at DEFAULT (0) until onReceive or getConnectNetwork stores a classification.
	 */
	private int currentNetStatus = NetworkState.NETWORK_STATE_DEFAULT;
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Any exception, such as a null action or an application object that is not a
		// BliceAlertApplication, is only printed, so that broadcast produces no notification.
		try {
			if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

				if (activeNetwork != null) {
					currentNetStatus = activeNetwork.getType();
				}

				NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

				// Wi-Fi is tested before mobile, so when both report connected the state is WIFI.
				// One of the three branches always runs and overwrites the value stored above.
				if (wifi != null && wifi.isConnected()) {
					if (currentNetStatus != NetworkState.NETWORK_STATE_CONNECTED_WIFI)
						currentNetStatus = NetworkState.NETWORK_STATE_CONNECTED_WIFI;
				} else if (mobile != null && mobile.isAvailable() && mobile.isConnected()) {
					if (currentNetStatus != NetworkState.NETWORK_STATE_CONNECTED_LTE)
						currentNetStatus = NetworkState.NETWORK_STATE_CONNECTED_LTE;
				} else {
					if (currentNetStatus != NetworkState.NETWORK_STATE_DISCONNECTED)
						currentNetStatus = NetworkState.NETWORK_STATE_DISCONNECTED;
				}

				BliceApplication application = (BliceApplication) context.getApplicationContext();
				// Only a current activity derived from BaseActivity is notified; a null or other
				// activity gets nothing.
				BaseActivity baseActivity = application.getCurrentActivity() instanceof BaseActivity ? (BaseActivity) application.getCurrentActivity() : null;
				if(baseActivity != null) {
					baseActivity.onNetworkChanged(currentNetStatus);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Classifies by the active network's type only: TYPE_WIFI gives 1, TYPE_MOBILE gives 2, any
	 * other type gives DEFAULT 0, and no active network gives DISCONNECTED 3.
	 */
	public int getConnectNetwork(final Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		if (activeNetwork != null) {
			if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
				currentNetStatus = NetworkState.NETWORK_STATE_CONNECTED_WIFI;
			else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
				currentNetStatus = NetworkState.NETWORK_STATE_CONNECTED_LTE;
			else
				currentNetStatus = NetworkState.NETWORK_STATE_DEFAULT;

		}else
			currentNetStatus = NetworkState.NETWORK_STATE_DISCONNECTED;

		return currentNetStatus;
	}


}
