/*
 * Handles the install-referrer broadcast. It saves the decoded referrer and the install time, then
 * reads the app ID and a forward receiver class from the meta-data of the SDK's own receivers,
 * falling back to application meta-data. After passing the broadcast on to that class, it needs an
 * advertising ID. It takes a cached one from preferences, or runs GetAndroidAdIdCommand again and
 * again until one appears or the tries run out, then calls trackInstall. The fields carry state
 * between these steps, so the steps must run in this order.
 */
package com.telriza.nswitch.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public final class InstallReceiver extends BroadcastReceiver implements ThreadCommand.OnCommandCompletedListener {
    /**
     * This counter is static, so all receiver instances in the process share it. It is decremented
     * before each command and never reset, which limits the process to five ID requests.
     */
    static int tryCommandCount = 5;

    Context   ctxt     = null;
    Intent      itnt     = null;
    NSWTrackManager manager = null;

    String      udid              = null;
    String      pkg          = null;
    String      referrer    = null;

    String      appId    = null;
    String      receiverClassPath  = null;
    String      receiverName  = null;
    /**
     * Holds the index of the colon found by the most recent app ID search.
     */
    int             pos                     = -1;


    public void onReceive(Context ctxt, Intent itnt) {
        if (Constants.INSTALL_REFERRER_ACTION.equals(itnt.getAction())) {
            this.ctxt  = ctxt;
            this.itnt   = itnt;

            manager   = NSWTrackManager.getInstance();
            pkg     = ctxt.getPackageName();


            if (itnt.hasExtra("referrer")) {
                referrer = itnt.getStringExtra("referrer");
            }
            // A missing extra becomes an empty string, so decodeUrl is never given null.
            if(referrer == null) referrer = "";

            referrer = Utils.decodeUrl(referrer).trim();
            Log.v(Constants.LOG_TAG, "Install Referrer Received: " + referrer);

            PrefsManager.writePrefs(ctxt, Constants.PREFS_INSTALL_REFERRER, referrer);
            // Stores whole seconds since the epoch, truncated, so 1,700,000,000,999 ms is stored
            // as 1700000000.
            PrefsManager.writePrefs(ctxt, Constants.PREFS_INSTALL_TIME, String.valueOf((long)(System.currentTimeMillis() / 1000.0)));

            try {
                PackageInfo packageInfo = ctxt.getPackageManager().getPackageInfo(pkg, PackageManager.GET_RECEIVERS | PackageManager.GET_META_DATA);

                // Only receivers whose class name contains the SDK package are read, and the scan
                // stops once both values are found. If the receivers array is null, or a matching
                // receiver lacks the meta-data or key, the NullPointerException is caught below
                // and the scan ends.
                for(int i =0; i < packageInfo.receivers.length; i++) {
                    receiverName = packageInfo.receivers[i].name;
                    if (receiverName != null && receiverName.indexOf(Constants.SDK_PACKAGE_NAME) != -1) {
                        if (appId == null) {
                            appId = packageInfo.receivers[i].metaData.get("com.telriza.nswitch.sdk.AppId").toString();
                            if (appId != null && appId.length() > 0) {
                                // Only the text after the first colon is kept and trimmed, so "id:
                                // 42" becomes "42"; a value with no colon is kept untrimmed.
                                if ((pos = appId.indexOf(":")) != -1) {
                                    appId = appId.substring(pos + 1);
                                    appId = appId.trim();
                                }
                            }
                        }
                        if (receiverClassPath == null) {
                            receiverClassPath = packageInfo.receivers[i].metaData.get("com.telriza.nswitch.sdk.ForwardInstallReceiver").toString();
                        }
                    }

                    if (appId != null && receiverClassPath != null) {
                        break;
                    }
                }

            } catch (PackageManager.NameNotFoundException ex) {
                Log.e(Constants.LOG_TAG, "(1)Failed to load meta-data, NameNotFound: " + ex.getMessage());
            } catch (NullPointerException ex) {
                Log.e(Constants.LOG_TAG, "(1)Failed to load meta-data, NullPointer: " + ex.getMessage());
            } catch (Exception ex) {
                Log.e(Constants.LOG_TAG, "(1)Failed to load meta-data : " + ex.getMessage());
            }

            // Fall back to the application's meta-data
            if (appId == null || receiverClassPath == null) {
                try {
                    ApplicationInfo packageInfo = ctxt.getPackageManager().getApplicationInfo(ctxt.getPackageName(), PackageManager.GET_META_DATA);
                    Bundle bundle = packageInfo.metaData;

                    if (appId == null) {
                        Object value = bundle.get("com.telriza.nswitch.sdk.AppId");
                        appId = value != null ? value.toString() : null;
                        if (appId != null && appId.length() > 0) {
                            if ((pos = appId.indexOf(":")) != -1) {
                                appId = appId.substring(pos + 1);
                                appId = appId.trim();
                            }
                        }
                    }

                    if (receiverClassPath == null) {
                        receiverClassPath = bundle.getString("com.telriza.nswitch.sdk.ForwardInstallReceiver");
                    }

                } catch (PackageManager.NameNotFoundException ex) {
                    Log.e(Constants.LOG_TAG, "(2)Failed to load meta-data, NameNotFound: " + ex.getMessage());
                } catch (NullPointerException ex) {
                    Log.e(Constants.LOG_TAG, "(2)Failed to load meta-data, NullPointer: " + ex.getMessage());
                } catch (Exception ex) {
                    Log.e(Constants.LOG_TAG, "(2)Failed to load meta-data : " + ex.getMessage());
                }
            }

            // The forward receiver class is created through its no-argument constructor and gets
            // the same context and intent. A failure is only logged and does not stop tracking.
            if (receiverClassPath != null && receiverClassPath.length() > 0) {
                try {
                    Class<?> forward = Class.forName(receiverClassPath);
                    ((BroadcastReceiver) forward.newInstance()).onReceive(ctxt, itnt);

                } catch (ClassNotFoundException ex) {
                    Log.e(Constants.LOG_TAG, "Fail to broadcasting, ClassNotFound: " + ex.getMessage());
                } catch (IllegalAccessException ex) {
                    Log.e(Constants.LOG_TAG, "Fail to broadcasting, IllegalAccess: " + ex.getMessage());
                } catch (InstantiationException ex) {
                    Log.e(Constants.LOG_TAG, "Fail to broadcasting, Instantiation: " + ex.getMessage());
                } catch (Exception ex) {
                    Log.e(Constants.LOG_TAG, "Fail to broadcasting : " + ex.getMessage());
                }
            }

            String advertisingId = PrefsManager.readPrefs(ctxt, Constants.PREFS_ADVERTISING_ID);
            // A cached ID leads straight to tracking; otherwise the ID is fetched on another
            // thread and onCommandCompleted continues from there.
            if( advertisingId == null || advertisingId.length() == 0 ) {
                if(ctxt != null ) {
                    setAdvertisingIdCommand();
                }
            } else {
                udid = UserDevice.getDeviceUDID(this.ctxt, advertisingId);
                completeTrackInstall();
            }

        }
    }

    public void setAdvertisingIdCommand() {

        // The count is decremented before the command starts, so the call from onReceive already
        // uses one of the five tries.
        tryCommandCount--;
        GetAndroidAdIdCommand cmd = new GetAndroidAdIdCommand(ctxt);
        cmd.setOnCommandResult(this);
        cmd.execute();
    }

    /**
     * Reads the ID from preferences, where GetAndroidAdIdCommand writes it, instead of taking it
     * from the command. Starting from 5, commands run with the counter at 4, 3, 2, 1 and 0. Once
     * it reaches 0, tracking goes ahead with whatever ID is stored, which may be null or empty.
     */
    public void onCommandCompleted(ThreadCommand command) {
        String advertisingId = PrefsManager.readPrefs(ctxt, Constants.PREFS_ADVERTISING_ID);
        if( advertisingId == null || advertisingId.length() == 0 ) {
            if( tryCommandCount > 0) {
                setAdvertisingIdCommand();
            }  else {
                udid = UserDevice.getDeviceUDID(this.ctxt, advertisingId);
                completeTrackInstall();
            }
        } else {
            udid = UserDevice.getDeviceUDID(this.ctxt, advertisingId);
            completeTrackInstall();
        }
    }

    public void completeTrackInstall() {

        // Each missing value is logged on its own line and the install is not tracked. A null
        // appId means neither meta-data lookup found the key.
        if (manager == null || ctxt == null || appId == null || udid == null) {
            if (manager == null)
                Log.v(Constants.LOG_TAG, "Failed to trackInstall, InavlidManager.");
            if (ctxt == null)
                Log.v(Constants.LOG_TAG, "Failed to trackInstall, InvalidContext.");
            if (appId == null)
                Log.v(Constants.LOG_TAG, "Failed to trackInstall, NotFoundAppID.");
            if (udid == null)
                Log.v(Constants.LOG_TAG, "Failed to trackInstall InvalidUserInfo.");

        } else {
            manager.trackInstall(ctxt, appId, udid, pkg, referrer);
        }

    }
}
