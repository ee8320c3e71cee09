/*
 * Base for events that members attend: it holds the time, place, players and counts, and leaves
 * the id to subclasses through getEventId. Each subclass answers with its own id field, so code
 * that changes attendance works on any of them through this type.
 */
package com.ralnerex.sideline.model;

import java.util.List;

/**
 * A team event members attend: a match, a training or a team agenda event. attendance holds three
 * counts in the order accepted, declined, undecided.
 */
public abstract class TeamAttendanceEvent {

    private TimeInfo beginTime;

    private Location location;

    private List<Player> players;

    /**
     * Read by index 0, 1 and 2; nothing here checks that the list holds three entries, or that the
     * counts add up to the number of players.
     */
    private List<Integer> attendance;

    public TimeInfo getBeginTime() {
        return beginTime;
    }

    public Location getLocation() {
        return location;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public List<Integer> getAttendance() {
        return attendance;
    }

    /**
     * The id the attendance of this event is changed under.
     */
    public abstract String getEventId();

    @Override
    public String toString() {
        return "TeamAttendanceEvent [beginTime=" + beginTime + ", location=" + location + ", players=" + players
                + ", attendance=" + attendance + "]";
    }
}
