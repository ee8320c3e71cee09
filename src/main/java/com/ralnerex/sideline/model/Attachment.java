/*
 * Pairs a display title with a URL; toString returns the title as is, so it is null when the title
 * is missing.
 */
package com.ralnerex.sideline.model;

/**
 * A file or link attached to an article. toString returns the title, because the attachment list
 * shows items through an ArrayAdapter.
 */
public class Attachment {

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
        return title;
    }
}
