/*
 * Stand-in for Google Analytics v3's EasyTracker (com.google.analytics.tracking.android.EasyTracker),
 * which no package registry serves: records nothing and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker extends Tracker {

    private static EasyTracker instance;

    private EasyTracker() {
    }

    /** One tracker for the whole app, as the real EasyTracker is a singleton. */
    public static synchronized EasyTracker getInstance(Context context) {
        if (instance == null) {
            // The context is ignored; the real EasyTracker reads its tracking id and settings from
            // the app's resources.
            instance = new EasyTracker();
        }
        return instance;
    }

    /** Would start the screen session of the activity; does nothing here. */
    public void activityStart(Activity activity) {
    }

    /** Would end the screen session of the activity; does nothing here. */
    public void activityStop(Activity activity) {
    }
}
