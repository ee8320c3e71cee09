/*
 * Team event pairing a type from the nested enum with a String payload, passed as teamId, that
 * stays null when only the type is given.
 */
package com.ralnerex.sideline.event;

import com.ralnerex.base.event.DataTypedEvent;

public class TeamEvent extends DataTypedEvent<TeamEvent.EventType, String> {
    public TeamEvent(EventType eventType) {
        super(eventType, null);
    }

    public TeamEvent(EventType eventType, String teamId) {
        super(eventType, teamId);
    }

    /**
     * Most actions come as a success and a _FAILED pair; MY_TEAMS_LOADED is the one type with no
     * failure counterpart.
     */
    public enum EventType {
        FAVOURITES_CHANGED,
        FAVOURITES_CHANGE_FAILED,
        TEAM_CATEGORIES_LOADED,
        TEAM_CATEGORIES_LOAD_FAILED,
        TEAM_DATA_LOADED,
        TEAM_DATA_LOAD_FAILED,
        TASK_ASSIGNED,
        TASK_ASSIGN_FAILED,
        TASK_REMOVED,
        TASK_REMOVE_FAILED,
        PAYMENT_ADDED,
        PAYMENT_ADD_FAILED,
        PAYMENT_REMOVED,
        PAYMENT_REMOVE_FAILED,
        MY_TEAMS_LOADED,
        EMAIL_SENT,
        EMAIL_SEND_FAILED
    }
}
