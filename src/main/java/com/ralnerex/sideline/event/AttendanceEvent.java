package com.ralnerex.sideline.event;

import com.ralnerex.base.event.DataTypedEvent;

/**
 * Attendance event whose payload is a team id, or null when built with the type alone.
 */
public class AttendanceEvent extends DataTypedEvent<AttendanceEvent.EventType, String> {
    public AttendanceEvent(EventType eventType) {
        super(eventType, null);
    }

    public AttendanceEvent(EventType eventType, String teamId) {
        super(eventType, teamId);
    }

    public enum EventType {
        ATTENDANCE_CHANGED,
        ATTENDANCE_CHANGE_FAILED
    }
}
