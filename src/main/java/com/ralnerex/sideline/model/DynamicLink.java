/*
 * Title and URL pair filled by Gson; both stay null when missing, and toString lists both.
 */
package com.ralnerex.sideline.model;

/**
 * A club-defined link shown in the dynamic links list and opened as a web page.
 */
public class DynamicLink {

    private String title;

    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DynamicLink [title=" + title + ", url=" + url + "]";
    }
}
