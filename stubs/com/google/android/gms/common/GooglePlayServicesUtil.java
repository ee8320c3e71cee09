/*
 * Stand-in for Google Play services' GooglePlayServicesUtil
 * (com.google.android.gms.common.GooglePlayServicesUtil), which no package registry serves: the
 * stand-in services are always there, so the check always reports success.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        // The real check can also report missing, disabled or outdated services.
        return ConnectionResult.SUCCESS;
    }
}
