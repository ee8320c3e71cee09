package com.ralnerex.sideline.event;

import com.ralnerex.base.event.DataTypedEvent;

/**
 * Attendance event whose payload is an event id, or null when built with the type alone.
 */
public class AttendanceEvent extends DataTypedEvent<AttendanceEvent.EventType, String> {
    public AttendanceEvent(EventType eventType) {
        super(eventType, null);
    }

    public AttendanceEvent(EventType eventType, String eventId) {
        super(eventType, eventId);
    }

    public enum EventType {
        ATTENDANCE_CHANGED,
        ATTENDANCE_CHANGE_FAILED
    }
}
