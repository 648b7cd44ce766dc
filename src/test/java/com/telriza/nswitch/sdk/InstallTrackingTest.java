/*
 * Tests the install tracking that an INSTALL_REFERRER broadcast starts. The broadcast makes the
 * SDK store the decoded referrer and a time in seconds in preferences, then send an install hit to
 * the tracking server's /install path. Tests vary whether a GLAdvertisingID is already stored,
 * where the AppId meta-data is declared, and whether the server can be reached. Two things are
 * shared across tests and each test sets its own: the static InstallReceiver.tryCommandCount, and
 * the system property that names the tracking server.
 */
package com.telriza.nswitch.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.kt.blice.BliceTest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class InstallTrackingTest extends BliceTest {

    @Before
    public void freshInstall() {
        // A static field keeps what an earlier test left in it, so it is reset to 5, the number of
        // failed ad id lookups the first test expects.
        InstallReceiver.tryCommandCount = 5;
    }

    /** Google Play tells the app how it was installed. */
    private void installReferrer(Intent broadcast) {
        // setPackage confines the broadcast to this app's receivers, and idle runs their onReceive
        // on the main looper before returning.
        app.sendBroadcast(broadcast.setAction("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long logCount(String message) {
        // Counts the NSW log lines whose message is exactly the given text.
        return ShadowLog.getLogsForTag("NSW").stream().filter(log -> log.msg.equals(message)).count();
    }

    @Test
    public void referrerIsStoredAndTheInstallTrackedAfterTheAdIdRetries() {
        // The stored time is in seconds, so it is bounded by the seconds before and after the
        // broadcast.
        long before = System.currentTimeMillis() / 1000;
        // The referrer arrives URL-encoded: %3D becomes '=' and %26 becomes '&', as the next
        // assertion shows.
        installReferrer(new Intent().putExtra("referrer", "utm_source%3Dgoogle%26utm_campaign%3Dlaunch"));
        assertEquals("utm_source=google&utm_campaign=launch", PrefsManager.readPrefs(app, "IR_"));
        long time = Long.parseLong(PrefsManager.readPrefs(app, "IRT_"));
        assertTrue(time >= before && time <= System.currentTimeMillis() / 1000);

        Uri query = trackingQuery("/install");
        assertEquals("YOUR_TRACKER_ID", query.getQueryParameter("appid"));
        assertEquals("a1b2c3d4e5f60718", query.getQueryParameter("udid"));
        assertEquals("com.kt.blice", query.getQueryParameter("pkg"));
        assertEquals("utm_source=google&utm_campaign=launch", query.getQueryParameter("referrer"));
        assertEquals("wifi", query.getQueryParameter("net"));
        assertEquals("android", query.getQueryParameter("os"));
        // no ad id on this device: asked five times, then the install went out with the device id
        assertEquals(5, logCount("Get GAID Fail"));
        assertNull(query.getQueryParameter("android_ad_id"));
    }

    @Test
    public void withoutReferrerAndWithAKnownAdIdTheInstallGoesOutAtOnce() {
        // With an ad id already stored, it becomes the udid, and no lookup is made, as the zero
        // count of fail logs shows.
        PrefsManager.writePrefs(app, "GLAdvertisingID", "0_38400000-8cf0-11bd-b23e-10b96e40000d");
        installReferrer(new Intent());
        // A broadcast with no referrer extra is stored and sent as an empty string.
        assertEquals("", PrefsManager.readPrefs(app, "IR_"));
        Uri query = trackingQuery("/install");
        assertEquals("0_38400000-8cf0-11bd-b23e-10b96e40000d", query.getQueryParameter("udid"));
        assertEquals("", query.getQueryParameter("referrer"));
        assertEquals(0, logCount("Get GAID Fail"));
    }

    @Test
    public void anAppIdGivenAsANumberInTheApplicationsMetaDataIsTracked() {
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // With the receiver's AppId removed, the application's meta-data is the only source, and
        // the int 12345 is sent as "12345".
        info.receivers[0].metaData.remove("com.telriza.nswitch.sdk.AppId");
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putInt("com.telriza.nswitch.sdk.AppId", 12345);
        PrefsManager.writePrefs(app, "GLAdvertisingID", "0_38400000-8cf0-11bd-b23e-10b96e40000d");
        installReferrer(new Intent());
        assertEquals("12345", trackingQuery("/install").getQueryParameter("appid"));
    }

    @Test
    public void anUploadWhoseUrlCannotBeMadeIsTriedAgain() throws Exception {
        // "nohttp" is not a scheme a URL can be built from. The test passes only if a later
        // attempt, made after the property points at the real server, reads the property again.
        System.setProperty(NSWTrackManager.PROPERTY_TRACKING_SERVER, "nohttp://x");
        PrefsManager.writePrefs(app, "GLAdvertisingID", "0_38400000-8cf0-11bd-b23e-10b96e40000d");
        installReferrer(new Intent());
        Thread.sleep(100);
        System.setProperty(NSWTrackManager.PROPERTY_TRACKING_SERVER, server.url());
        trackingQuery("/install");
    }

    @Test
    public void aCollectorThatStallsIsAskedAgainAfterTheReadTimeout() throws Exception {
        // Holds the first request's handler until the finally block releases it.
        CountDownLatch stall = new CountDownLatch(1);
        AtomicInteger installs = new AtomicInteger();
        // A cached pool lets the second request be served while the first handler thread is
        // blocked.
        ExecutorService threads = Executors.newCachedThreadPool();
        // Port 0 lets the system pick a free port, read back when the property is set.
        HttpServer collector = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        collector.setExecutor(threads);
        collector.createContext("/", exchange -> {
            // getAndIncrement returns 0 only once, so only the first request stalls.
            if (installs.getAndIncrement() == 0) {
                try {
                    stall.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            // A length of -1 sends a response with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        collector.start();
        try {
            System.setProperty(NSWTrackManager.PROPERTY_TRACKING_SERVER, "http://127.0.0.1:" + collector.getAddress().getPort());
            PrefsManager.writePrefs(app, "GLAdvertisingID", "0_38400000-8cf0-11bd-b23e-10b96e40000d");
            installReferrer(new Intent());
            // A second request means the client gave up on the stalled one after its read timeout
            // and sent the hit again.
            waitFor(() -> installs.get() == 2);
        } finally {
            // Releasing the latch in finally frees the stalled handler thread, so stop and
            // shutdown can complete even when waitFor fails.
            stall.countDown();
            collector.stop(0);
            threads.shutdown();
        }
    }
}
