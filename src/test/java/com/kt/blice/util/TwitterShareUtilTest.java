/*
 * Tests TwitterShareUtil's choice of target. When an app is registered under com.twitter.android
 * for plain-text ACTION_SEND, starting the activity must send the text "ddd" straight to that
 * app's composer activity. When only another app takes shared text, it must instead open the
 * Twitter web intent URL, carrying the same text.
 */
package com.kt.blice.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.kt.blice.BliceTest;

import org.junit.Test;

public class TwitterShareUtilTest extends BliceTest {

    /** An installed app that takes shared text. */
    private void installShareTarget(String packageName, String activityName) {
        // The ResolveInfo is registered for exactly this action and type, so a query for
        // plain-text ACTION_SEND returns it.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activityName;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    @Test
    public void sharesToTheTwitterApp() {
        installShareTarget("com.twitter.android", "com.twitter.composer.ComposerActivity");
        TwitterShareUtil share = start(TwitterShareUtil.class, new Intent(app, TwitterShareUtil.class)).get();
        Intent sent = nextStarted(share);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.twitter.android", sent.getComponent().getPackageName());
        assertEquals("com.twitter.composer.ComposerActivity", sent.getComponent().getClassName());
        assertEquals("text/plain", sent.getType());
        assertEquals("ddd", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void withoutTheTwitterAppOpensTheWebIntent() {
        // Only a non-Twitter package takes shared text, so the Twitter package is never among the
        // results.
        installShareTarget("com.kakao.talk", "com.kakao.talk.activity.SendActivity");
        TwitterShareUtil share = start(TwitterShareUtil.class, new Intent(app, TwitterShareUtil.class)).get();
        Intent sent = nextStarted(share);
        assertEquals(Intent.ACTION_VIEW, sent.getAction());
        // The same "ddd" text travels as the URL's text parameter.
        assertEquals(Uri.parse("https://twitter.com/intent/tweet?text=ddd"), sent.getData());
    }
}
