/*
 * Stand-in for Google Play services' ConnectionResult (com.google.android.gms.common.ConnectionResult),
 * which no package registry serves: only the result code the app compares against.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

    public static final int SUCCESS = 0;

    private ConnectionResult() {
    }
}
