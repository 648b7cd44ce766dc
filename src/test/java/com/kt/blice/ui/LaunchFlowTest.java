package com.kt.blice.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.kt.blice.BliceTest;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchFlowTest extends BliceTest {

    @Test
    public void launcherOpensSplash() {
        DummyActivity dummy = Robolectric.buildActivity(DummyActivity.class).setup().get();
        Intent next = nextStarted(dummy);
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(dummy.isFinishing());
    }

    @Test
    public void splashReachesMarketingConsent() {
        grantPermissions();
        SplashActivity splash = start(SplashActivity.class, new Intent(app, SplashActivity.class)).get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        assertEquals(MarketingPopActivity.class.getName(), shadowOf(splash).peekNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
