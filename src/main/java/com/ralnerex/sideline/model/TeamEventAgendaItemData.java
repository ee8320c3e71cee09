/*
 * Adds a title and an end time to the shared attendance fields, and answers getEventId with
 * agendaItemId instead of a separate event id.
 */
package com.ralnerex.sideline.model;

/**
 * Detail of a team_event agenda item. agendaItemId is the AgendaItem's id, under which attendance is
 * changed.
 */
public class TeamEventAgendaItemData extends TeamAttendanceEvent {

    private String agendaItemId;

    private String title;

    private TimeInfo endTime;

    public String getAgendaItemId() {
        return agendaItemId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * endTime is its own TimeInfo, and nothing here checks that it falls after the inherited begin
     * time.
     */
    public TimeInfo getEndTime() {
        return endTime;
    }

    @Override
    public String getEventId() {
        return agendaItemId;
    }

    @Override
    public String toString() {
        return "TeamEventAgendaItemData [agendaItemId=" + agendaItemId + ", title=" + title + ", endTime="
                + endTime + ", " + super.toString() + "]";
    }
}
