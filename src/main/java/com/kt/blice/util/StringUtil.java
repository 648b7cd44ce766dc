/*
 * Holds one shared instance whose helper turns null into the empty string.
 */
package com.kt.blice.util;

public class StringUtil {

    private static final StringUtil instance = new StringUtil();

    public static StringUtil getInstance() {
        return instance;
    }

    public String stringNullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
