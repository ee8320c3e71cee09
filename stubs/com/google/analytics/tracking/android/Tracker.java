/*
 * Stand-in for Google Analytics v3's Tracker (com.google.analytics.tracking.android.Tracker), which
 * no package registry serves: it records nothing and sends nothing anywhere.
 */
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

    /** Would set a field (such as "&cd", the screen name) on every later hit; dropped here. */
    public void set(String key, String value) {
    }

    /** Would send one hit built by a MapBuilder; dropped here. */
    public void send(Map<String, String> params) {
    }
}
