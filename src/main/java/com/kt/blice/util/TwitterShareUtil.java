/*
 * Activity that shares a text through Twitter as soon as it is created. It aims an explicit send
 * intent at the installed Twitter app when one handles plain text, and otherwise opens the web
 * tweet page with the text URL-encoded.
 */
package com.kt.blice.util;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class TwitterShareUtil extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }


    private void initData() {
        String shareUrl = "ddd";
        shareTwitter(shareUrl);
    }

    private void shareTwitter(String shareUrl) {
        boolean twitterInstalled = false;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
        shareIntent.setType("text/plain");
        PackageManager pm = getPackageManager();
        // Only activities that accept a plain-text ACTION_SEND are considered; the first one whose
        // package starts with com.twitter.android becomes the explicit target.
        List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo app : activityList) {
            if ((app.activityInfo.packageName).startsWith("com.twitter.android")) {
                ActivityInfo activity = app.activityInfo;
                shareIntent.setClassName(activity.packageName, activity.name);
                twitterInstalled = true;
                break;
            }
        }

        if (twitterInstalled) {
            startActivity(shareIntent);
        } else {
            Intent webShareIntent = new Intent();
            webShareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
            webShareIntent.setAction(Intent.ACTION_VIEW);
            webShareIntent.setData(Uri.parse("https://twitter.com/intent/tweet?text="+urlEncode(shareUrl)));
            startActivity(webShareIntent);
        }
    }

    /**
     * Encodes with UTF-8 for use in a query string; if the encoding is unsupported it logs and
     * returns "", leaving the tweet text empty.
     */
    private String urlEncode(String url) {
        try {
            return URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            BliceLogUtil.e("H-- UTF-8 should always be supported");
            return "";
        }
    }
}
