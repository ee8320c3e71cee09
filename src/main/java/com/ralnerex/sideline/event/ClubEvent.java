/*
 * Club event pairing a type from the nested enum with a String payload, passed as teamId, that
 * stays null when only the type is given.
 */
package com.ralnerex.sideline.event;

import com.ralnerex.base.event.DataTypedEvent;

public class ClubEvent extends DataTypedEvent<ClubEvent.EventType, String> {
    public ClubEvent(EventType eventType) {
        super(eventType, null);
    }

    public ClubEvent(EventType eventType, String teamId) {
        super(eventType, teamId);
    }

    public enum EventType {
        CLUB_LIST_LOADED,
        CLUB_LIST_LOAD_FAILED,
        SPONSOR_LIST_LOADED,
        SPONSOR_LIST_LOAD_FAILED
    }
}
