/*
 * Collects app analytics hits (screen views, purchases, custom events, goals and installs) as GET
 * query strings and uploads them in order to a tracking server. Each track method checks its
 * inputs and refreshes the session through updateSession. It then appends the shared demographic,
 * SDK version, device, advertising-id and test-mode parameters, offers the query to a static queue
 * and, when the network is connected, calls uploadTrack. Queue, session, demographic and device
 * state are static, so every caller shares them. A single-thread scheduler runs
 * UploadTrackRunnable, which sends the queue head through TryUpload and removes it once the
 * attempt ends, whatever the outcome.
 */
package com.telriza.nswitch.sdk;

import android.content.Context;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class NSWTrackManager {

    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static NSWTrackManager sInstance = null;
    /**
     * Pending hits in enqueue order, each a path plus query such as "/track?tm=...". The head
     * stays in place until its upload attempt finishes.
     */
    private static final ConcurrentLinkedQueue<String> queue = new ConcurrentLinkedQueue<String>();
    /**
     * Held around each offer, peek and poll so queue changes from caller threads and the worker
     * are done one at a time.
     */
    private static final Object queueLock = new Object();
    /**
     * One worker thread, so queued hits are sent one after another in queue order.
     */
    private static final ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);

    /**
     * True while the worker is draining the queue; uploadTrack schedules nothing while it is set.
     * It is volatile so the worker's writes are seen by calling threads.
     */
    private static volatile boolean isUploading = false;
    private static boolean isLoggable = true;
    private static boolean isTestMode = false;
    /**
     * Seconds of inactivity after which updateSession starts a new session.
     */
    private static long sessionExpirationTime = 60 ;
    /**
     * Epoch second of the last tracked action. It starts at 0, so with the default 60-second
     * expiry the first updateSession call always opens a new session.
     */
    private static long lastActionTime ;

    /**
     * Epoch second at which the current session began; sent as sid on every hit.
     */
    private static long sid = 0;
    
    /**
     * Age and gender values are sent with every hit, as 0 until a setter is called.
     */
    private static int mAge = 0;
    private static int mGender = 0;
    
    public static String mAdvertisingId = null;
    
    /**
     * Cached device parameters, appended after "&" with no encoding, so it must already hold
     * key=value pairs. Rebuilt on each new session or when empty.
     */
    private static String userDeviceURI = null;

    private static final String TRACKING_URI_HOST = "collector.example";
    /**
     * When this system property is set, its value replaces the whole default base URL in
     * TryUpload.upload.
     */
    public static final String PROPERTY_TRACKING_SERVER = "blice.tracking.server";
	/**
	 * Per-instance, unlike the static fields. setAdvertisingId sets it to true even when given
	 * null.
	 */
	private boolean isHasAdvertisingId = false;
    
	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static NSWTrackManager getInstance()
	{
		if ( sInstance == null )
			sInstance = new NSWTrackManager();
		return sInstance;
	}
	
	/**
	 * Builds a new tracker on every call, or returns null if either argument is null.
	 */
	public NSWTracker getTracker(Context context, String appID) {
		if (context == null || appID == null)
			return null;
		return new NSWTracker(context, appID);
	}

    public void setTestMode(boolean enable) {
    	isTestMode = enable;
    }

    public boolean isLoggable() {
        return isLoggable;
    }
    
    private boolean isTestMode() {
    	return isTestMode;
    }
    
    public void setSessionExpirationTime(long sec) {
    	sessionExpirationTime = sec;
    }

    /**
     * Sets sid to the current second without touching lastActionTime. If lastActionTime is older
     * than the expiry, the next updateSession replaces this sid.
     */
    public void initSession() {
    	sid = ((long) (System.currentTimeMillis()/1000.0));
    }
    
    /**
     * Returns true and moves sid to now when the gap since the last action exceeds the expiry, or
     * when the clock went backwards. With expiry 60 and last 1000: now 1061 (gap 61) starts a new
     * session, now 1060 (gap 60) keeps it, and now 990 (negative gap) starts a new one.
     * lastActionTime is always updated, so each action extends the session.
     */
    private boolean updateSession() {
    	// 同じsessionの間はsidを変えない
    	long currentTime = ((long) (System.currentTimeMillis()/1000.0));
    	boolean isNewSession = false;
    	if ((currentTime - lastActionTime) > sessionExpirationTime || currentTime - lastActionTime < 0) {
    		sid = currentTime;
    		isNewSession = true;
    	}
    	lastActionTime = currentTime;
    	return isNewSession;
    }
    
    /**
     * Stores the raw id. The two helpers below store 1 and 2.
     */
    public void setGender(int gen_id) {
    	mGender = gen_id;
    }
    public void setGenderMale() {
    	mGender = 1;
    }
    public void setGenderFemale() {
    	mGender = 2;
    }
    private int getGender() {
    	return mGender;
    }
    
    public void setAge(int age) {
    	mAge = age;
    }
    private int getAge() {
    	return mAge;
    }
    
    public void setAdvertisingId(String advertisingId) {
    	mAdvertisingId = advertisingId;
    	isHasAdvertisingId = true;
    }
    private String getAdvertisingId() {
    	return mAdvertisingId;
    }
    public boolean getHasAdvertisingId() {
    	return isHasAdvertisingId;
    }
    
    /**
     * Records a screen view. It returns without queuing if the context reference was cleared or
     * appId or udid is null.
     */
    public void track(WeakReference<Context> mApp, String appId, String udid, final String screenClassName) {

        if (mApp == null || mApp.get() == null || appId == null || udid == null )
            return;
    	
        final Context ctx = mApp.get();
        // Used as the view name when screenClassName is null.
        final String strClassName = ctx.getClass().getName();
        final String strPkgName = ctx.getApplicationContext().getPackageName();
        
        
        // Referrer previously saved in preferences under "IR_".
        final String referrer = PrefsManager.readPrefs(ctx, "IR_");
        
        // 広告IDの取得
        String advertisingId = getAdvertisingId();
        
        String userDeviceUdid = udid;
		// An empty udid is replaced by the device UDID derived from the context and advertising
		// id.
		if ( userDeviceUdid == null || userDeviceUdid.length() == 0 )
		{
			userDeviceUdid = UserDevice.getDeviceUDID(ctx, advertisingId);
		}
		
		// Runs before the query is built so the sid below belongs to the session this action falls
		// in.
		boolean isNewSession = updateSession();
		
    	String query  = "/track?tm=" + Utils.getDateNow("yyyyMMddHHmmss");
    	query += "&appid="+appId;
    	query += "&udid="+userDeviceUdid;
    	query += "&sid="+sid;
    	query += "&flag="+1;
    	// The trimmed screenClassName wins; otherwise the context's class name is sent.
    	query += "&view="+Utils.encodeUrl(screenClassName != null ? screenClassName.trim() : strClassName);
    	query += "&pkg="+Utils.encodeUrl(strPkgName != null ? strPkgName : "");
    	query += "&referrer="+Utils.encodeUrl(referrer != null ? referrer : "");
    	query += "&net="+Utils.encodeUrl(Utils.getNetworkStatus(ctx));
        
    	// for Demografic
    	query += "&gen=" + getGender();
    	query += "&age=" + getAge();
		
    	// SDKのバージョン
    	query += "&sdk_version=" + Utils.encodeUrl(NSWTrackManager.getSDKVersion());
    	
    	// Android端末情報
    	if (isNewSession || userDeviceURI == null || userDeviceURI.length() <= 0)
    		userDeviceURI = UserDevice.getUserDeviceToUri(ctx);
    	query += "&" + userDeviceURI;
    	
    	// Advertisng IDの追加
    	if ( advertisingId != null && advertisingId.length() > 0 )
    	{
    		query += "&android_ad_id=" + Utils.encodeUrl(advertisingId);
    	}

    	// TestMode
    	if (isTestMode()) {
    		query += "&tsmd=" + 1;
    	}
    	
    	// The hit is queued before any upload attempt, so it is kept while offline. A later call
    	// made while connected triggers the drain that sends it.
    	synchronized (queueLock) {
    		queue.offer(query);
        }
        
        if (Utils.isNetworkConnected(ctx)) {
            uploadTrack();
        }

        if (isLoggable()) {
        	Log.v("NSW", "Start View: " + query);
        }
    }
    
    /**
     * Records a purchase; product and currency are also required. price is appended with Java's
     * double formatting, so 1.5 becomes "1.5" and 100 becomes "100.0".
     */
    public void trackPurchaseEvent(WeakReference<Context> mApp, String appId, String udid, String product, double price, String currency) {

        if (mApp == null || mApp.get() == null || appId == null || udid == null )
            return;
    	if (product == null || currency == null )
            return;
    	
        final Context ctx = mApp.get();
        final String strPkgName = ctx.getApplicationContext().getPackageName();
        
        final String referrer = PrefsManager.readPrefs(ctx, "IR_");
        
        // 広告IDの取得
        String advertisingId = getAdvertisingId();
        
        String userDeviceUdid = udid;
		if ( userDeviceUdid == null || userDeviceUdid.length() == 0 )
			userDeviceUdid = UserDevice.getDeviceUDID(ctx, advertisingId);
		
		// Product and currency are trimmed before encoding, so surrounding spaces never reach the
		// server.
		String product_escape  = Utils.encodeUrl(product.trim());
		String currency_escape = Utils.encodeUrl(currency.trim());
		
		boolean isNewSession = updateSession();
		
    	String query  = "/purchase?tm=" + Utils.getDateNow("yyyyMMddHHmmss");
    	query += "&appid="+appId;
    	query += "&udid="+userDeviceUdid;
    	query += "&sid="+sid;
    	query += "&product="+product_escape;
    	query += "&price="+price;
    	query += "&currency="+currency_escape;
    	query += "&pkg="+Utils.encodeUrl(strPkgName != null ? strPkgName : "");
    	query += "&referrer="+Utils.encodeUrl(referrer != null ? referrer : "");
    	query += "&net="+Utils.encodeUrl(Utils.getNetworkStatus(ctx));
        
    	// for Demografic
    	query += "&gen=" + getGender();
    	query += "&age=" + getAge();
    	
    	// SDKのバージョン
    	query += "&sdk_version=" + Utils.encodeUrl(NSWTrackManager.getSDKVersion());

    	// Android端末情報
    	if (isNewSession || userDeviceURI == null || userDeviceURI.length() <= 0)
    		userDeviceURI = UserDevice.getUserDeviceToUri(ctx);
    	query += "&" + userDeviceURI;

    	// Advertisng IDの追加
    	if ( advertisingId != null && advertisingId.length() > 0 )
    	{
    		query += "&android_ad_id=" + Utils.encodeUrl(advertisingId);
    	}

    	// TestMode
    	if (isTestMode()) {
    		query += "&tsmd=" + 1;
    	}
    	
    	synchronized (queueLock) {
    		queue.offer(query);
        }

        if (Utils.isNetworkConnected(ctx)) {
            uploadTrack();
        }

        if (isLoggable()) {
        	Log.v("NSW", "Purchase Event: " + query);
        }
    }

    /**
     * Records a named action under /event. action is required and sent trimmed and encoded.
     */
    public void trackEvent(WeakReference<Context> mApp, String appId, String udid, String action) {
        
    	if (mApp == null || mApp.get() == null || appId == null || udid == null )
            return;
    	if (action == null  )
            return;
    	
        final Context ctx = mApp.get();
        final String strPkgName = ctx.getApplicationContext().getPackageName();
        
        final String referrer = PrefsManager.readPrefs(ctx, "IR_");
        
        // 広告IDの取得
        String advertisingId = getAdvertisingId();
        
        String userDeviceUdid = udid;
		if ( userDeviceUdid == null || userDeviceUdid.length() == 0 )
			userDeviceUdid = UserDevice.getDeviceUDID(ctx, advertisingId);
		
		String action_escape  = Utils.encodeUrl(action.trim());
		
		boolean isNewSession = updateSession();
		
    	String query  = "/event?tm=" + Utils.getDateNow("yyyyMMddHHmmss");
    	query += "&appid="+appId;
    	query += "&udid="+userDeviceUdid;
    	query += "&sid="+sid;
    	query += "&action="+action_escape;
    	query += "&pkg="+Utils.encodeUrl(strPkgName != null ? strPkgName : "");
    	query += "&referrer="+Utils.encodeUrl(referrer != null ? referrer : "");
    	query += "&net="+Utils.encodeUrl(Utils.getNetworkStatus(ctx));
        
    	// for Demografic
    	query += "&gen=" + getGender();
    	query += "&age=" + getAge();
    	
    	// SDKのバージョン
    	query += "&sdk_version=" + Utils.encodeUrl(NSWTrackManager.getSDKVersion());

    	// Android端末情報
    	if (isNewSession || userDeviceURI == null || userDeviceURI.length() <= 0)
    		userDeviceURI = UserDevice.getUserDeviceToUri(ctx);
    	query += "&" + userDeviceURI;

    	// Advertisng IDの追加
    	if ( advertisingId != null && advertisingId.length() > 0 )
    	{
    		query += "&android_ad_id=" + Utils.encodeUrl(advertisingId);
    	}

    	// TestMode
    	if (isTestMode()) {
    		query += "&tsmd=" + 1;
    	}
    	
    	synchronized (queueLock) {
    		queue.offer(query);
        }
        
        if (Utils.isNetworkConnected(ctx)) {
            uploadTrack();
        }

        if (isLoggable()) {
        	Log.v("NSW", "Event: " + query);
        }
    }
    
    /**
     * Same path and parameters as trackEvent plus goal, so the server tells goals apart by the
     * goal parameter.
     */
    public void trackGoal(WeakReference<Context> mApp, String appId, String udid, String action, int goal) {

        if (mApp == null || mApp.get() == null || appId == null || udid == null )
            return;
    	if (action == null  )
            return;
    	
        final Context ctx = mApp.get();
        final String strPkgName = ctx.getApplicationContext().getPackageName();
        final String referrer = PrefsManager.readPrefs(ctx, "IR_");
        
        // 広告IDの取得
        String advertisingId = getAdvertisingId();
        
        String userDeviceUdid = udid;
		if ( userDeviceUdid == null || userDeviceUdid.length() == 0 )
			userDeviceUdid = UserDevice.getDeviceUDID(ctx, advertisingId);
		
		final String action_escape  = Utils.encodeUrl(action.trim());
		
		boolean isNewSession = updateSession();

    	String query  = "/event?tm=" + Utils.getDateNow("yyyyMMddHHmmss");
    	query += "&appid="+appId;
    	query += "&udid="+userDeviceUdid;
    	query += "&sid="+sid;
    	query += "&action="+action_escape;
    	query += "&goal="+goal;
    	query += "&pkg="+Utils.encodeUrl(strPkgName != null ? strPkgName : "");
    	query += "&referrer="+Utils.encodeUrl(referrer != null ? referrer : "");
    	query += "&net="+Utils.encodeUrl(Utils.getNetworkStatus(ctx));
        
    	// for Demografic
    	query += "&gen=" + getGender();
    	query += "&age=" + getAge();
    	
    	// SDKのバージョン
    	query += "&sdk_version=" + Utils.encodeUrl(NSWTrackManager.getSDKVersion());

    	// Android端末情報
    	if (isNewSession || userDeviceURI == null || userDeviceURI.length() <= 0)
    		userDeviceURI = UserDevice.getUserDeviceToUri(ctx);
    	query += "&" + userDeviceURI;

    	// Advertisng IDの追加
    	if ( advertisingId != null && advertisingId.length() > 0 )
    	{
    		query += "&android_ad_id=" + Utils.encodeUrl(advertisingId);
    	}

    	// TestMode
    	if (isTestMode()) {
    		query += "&tsmd=" + 1;
    	}
    	
    	synchronized (queueLock) {
    		queue.offer(query);
        }
        
        if (Utils.isNetworkConnected(ctx)) {
            uploadTrack();
        }

        if (isLoggable()) {
        	Log.v("NSW", "Goal Event: " + query);
        }
    }

    /**
     * Takes a Context directly rather than a weak reference. Here the referrer comes from the
     * argument, not preferences, and must be non-null; a null pkg_name is sent as an empty value.
     */
    public void trackInstall(Context context, String appId, String udid, String pkg_name, String referrer) {
    	
    	if (context == null || appId == null || udid == null || referrer == null )
            return;
    	
    	final String referrer_escape  = Utils.encodeUrl(referrer);
    	final String pkgName_escape  = Utils.encodeUrl(pkg_name != null ? pkg_name : "");

    	// 広告IDの取得
        String advertisingId = getAdvertisingId();
        
        String userDeviceUdid = udid;
		if ( userDeviceUdid == null || userDeviceUdid.length() == 0 )
			userDeviceUdid = UserDevice.getDeviceUDID(context, advertisingId);
    	
    	boolean isNewSession = updateSession();

    	String query  = "/install?tm=" + Utils.getDateNow("yyyyMMddHHmmss");
    	query += "&appid="+appId;
    	query += "&udid="+userDeviceUdid;
    	query += "&sid="+sid;
    	query += "&pkg="+pkgName_escape;
    	query += "&referrer="+referrer_escape;
    	query += "&net="+Utils.encodeUrl(Utils.getNetworkStatus(context));
        
    	// for Demografic
    	query += "&gen=" + getGender();
    	query += "&age=" + getAge();
    	
    	// SDKのバージョン
    	query += "&sdk_version=" + Utils.encodeUrl(NSWTrackManager.getSDKVersion());

    	// Android端末情報
    	if (isNewSession || userDeviceURI == null || userDeviceURI.length() <= 0)
    		userDeviceURI = UserDevice.getUserDeviceToUri(context);
    	query += "&" + userDeviceURI;

    	// Advertisng IDの追加
    	if ( advertisingId != null && advertisingId.length() > 0 )
    	{
    		query += "&android_ad_id=" + Utils.encodeUrl(advertisingId);
    	}

    	// TestMode
    	if (isTestMode()) {
    		query += "&tsmd=" + 1;
    	}
    	
    	synchronized (queueLock) {
    		queue.offer(query);
        }

        if (Utils.isNetworkConnected(context)) {
            uploadTrack();
        }

        if (isLoggable()) {
        	Log.v("NSW", "Install: " + query);
        }
    }
    
    /**
     * Schedules a drain with zero delay unless one is already running. A hit offered during a
     * drain is picked up by the running loop, which keeps peeking until the queue is empty.
     */
    private void uploadTrack() {
        if (isUploading) {
            return;
        }

        scheduler.schedule(new UploadTrackRunnable(), 0, TimeUnit.SECONDS);
    }

    /**
     * Drains the queue one hit at a time on the scheduler thread.
     */
    private static class UploadTrackRunnable implements Runnable {
        public UploadTrackRunnable() {
        }

        @Override
        public void run() {
            // Returns before setting isUploading, so the flag stays false for an empty queue.
            if (queue.isEmpty()) {
                return;
            }

            isUploading = true;

            for (;;) {
                final String track;
                synchronized (queueLock) {
                    // peek, not poll, keeps the hit queued while it is being sent. An empty queue
                    // clears the flag and ends the drain.
                    track = queue.peek();

                    if (track == null) {
                        isUploading = false;
                        return;
                    }
                }
                // A fresh TryUpload per hit gives each hit its own full retry budget.
                final boolean ok = new TryUpload().upload(track);

                if (ok) {
                    Log.v("NSW", String.format("Track complete : %s ", track));
                } else {
                    Log.v("NSW", String.format("Track fail : %s ", track));
                }
                synchronized (queueLock) {
                    // Removes the head after the attempt, whether it succeeded or failed, so a hit
                    // that exhausts its retries is dropped.
                    queue.poll();
                }
            }
        }
    }

    private static class TryUpload {
        /**
         * 30 attempts in all. The counter is decremented before each try, and the 30th failure
         * leaves 0 and returns false, so at most 29 pauses of 300 ms (8.7 s) occur between
         * attempts.
         */
        private static final int DEFAULT_RETRIES = 30;
        private int numberOfTriesLeft;

        public TryUpload() {
            this(DEFAULT_RETRIES);
        }

        public TryUpload(final int numberOfTriesLeft) {
            this.numberOfTriesLeft = numberOfTriesLeft;
        }

        public boolean canTryUpload() {
            return numberOfTriesLeft > 0;
        }

        public boolean upload(String query) {
        	
        	if ( query == null )
        		return false;
        	
            for (;;) {
                HttpURLConnection connection = null;
                try {
                    numberOfTriesLeft--;
                    // The base URL is the system property value or https on port 8018 of the
                    // default host, with the queued path and query appended unchanged.
                    URL url = new URL(System.getProperty(PROPERTY_TRACKING_SERVER, "https://" + TRACKING_URI_HOST + ":8018") + query );

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(Constants.HTTP_SOCKET_TIMEOUT);
                    connection.setReadTimeout(Constants.HTTP_SOCKET_TIMEOUT);
                    connection.setUseCaches(false);
                    connection.setRequestMethod("GET");

                    final int responseCode = connection.getResponseCode();

                    // Only 200 counts as success; any other code, including other 2xx codes, uses
                    // up a try.
                    if (HttpURLConnection.HTTP_OK == responseCode) {
                        return true;
                    }
                    
                    Log.v("NSW", "HttpURLConnection Error Code : " + String.valueOf(responseCode));

                    if (!canTryUpload()) {
                        return false;
                    }
                } catch (Exception e) {
                	Log.v("NSW", "Upload Error : " + e);

                    if (!canTryUpload()) {
                        return false;
                    }
                } finally {
                    // Each attempt's connection is released before the pause or the return.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }

                try {
                    // Pause between attempts. An interrupt gives up with false, and the caller
                    // then removes the hit.
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
    }
    
	// Version
	public static String getSDKVersion()
	{
		// Sent URL-encoded as sdk_version with every hit.
		return "1.1.2";
	}
}
