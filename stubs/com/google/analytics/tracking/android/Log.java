/*
 * Stand-in for Google Analytics v3's Log (com.google.analytics.tracking.android.Log), which no
 * package registry serves: hands the error on to Android's log under the tag "GAV3".
 */
package com.google.analytics.tracking.android;

public final class Log {

    private static final String TAG = "GAV3";

    private Log() {
    }

    public static void e(Exception e) {
        android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
    }
}
