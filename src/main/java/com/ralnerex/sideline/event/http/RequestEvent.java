/*
 * Payload-free event marking the start or finish of an HTTP request by its type alone.
 */
package com.ralnerex.sideline.event.http;

import com.ralnerex.base.event.TypedEvent;

public class RequestEvent extends TypedEvent<RequestEvent.EventType> {
    public RequestEvent(EventType eventType) {
        super(eventType);
    }

    public enum EventType {
        HTTP_REQUEST_STARTED, HTTP_REQUEST_FINISHED
    }
}
