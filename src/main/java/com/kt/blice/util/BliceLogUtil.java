/*
 * Static error-log entry point that the web and social-login helpers in this package call.
 */
package com.kt.blice.util;

public class BliceLogUtil {

    public static void e(String errorLog) {
    }
}
