/*
 * Holds the fields every agenda item detail shares, filled by Gson with createGson's naming, so
 * beginTime and endTime are read from "begin_time" and "end_time". There are no setters; any field
 * missing from the response stays null. Subclasses reuse toString through super.toString().
 */
package com.ralnerex.sideline.model;

/**
 * Common part of the agenda item details shown by AgendaDetailFragment. Each detail request names its
 * type in the path, so each subclass is read from its own response and no type field is needed.
 */
public class AgendaItemData {

    private String title;

    private String description;

    private TimeInfo beginTime;

    private TimeInfo endTime;

    private Location location;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public TimeInfo getBeginTime() {
        return beginTime;
    }

    public TimeInfo getEndTime() {
        return endTime;
    }

    public Location getLocation() {
        return location;
    }

    @Override
    public String toString() {
        return "AgendaItemData [title=" + title + ", description=" + description + ", beginTime=" + beginTime
                + ", endTime=" + endTime + ", location=" + location + "]";
    }
}
