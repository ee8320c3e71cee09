/*
 * Stand-in for Google Analytics v3's MapBuilder (com.google.analytics.tracking.android.MapBuilder),
 * which no package registry serves: builds the parameter map of a hit, which the stand-in Tracker
 * then drops.
 */
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {

    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * Private here, whereas the real MapBuilder has a public set, used for adding fields such as a
     * screen name to a hit.
     */
    private MapBuilder set(String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
        return this;
    }

    /** An event hit: category, action, optional label and optional value. */
    public static MapBuilder createEvent(String category, String action, String label, Long value) {
        return new MapBuilder()
                .set("&t", "event")
                .set("&ec", category)
                .set("&ea", action)
                .set("&el", label)
                .set("&ev", value != null ? value.toString() : null);
    }

    /** An app view hit; the screen name comes from the tracker's "&cd" field. */
    public static MapBuilder createAppView() {
        return new MapBuilder().set("&t", "appview");
    }

    public Map<String, String> build() {
        return new HashMap<String, String>(params);
    }
}
