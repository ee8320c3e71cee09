/*
 * Account event pairing a type from the nested enum with a payload typed Object; the one-argument
 * constructor leaves it null, while the two-argument one stores the given error object.
 */
package com.ralnerex.sideline.event;

import com.ralnerex.base.event.DataTypedEvent;

public class AccountEvent extends DataTypedEvent<AccountEvent.EventType, Object> {
    public AccountEvent(EventType eventType) {
        super(eventType, null);
    }

    public AccountEvent(EventType eventType, Object error) {
        super(eventType, error);
    }

    public enum EventType {
        USER_INFO_UPDATED,
        USER_INFO_UPDATE_FAILED,
        USER_INFO_PHOTO_UPDATED,
        USER_INFO_PHOTO_UPDATE_FAILED,
        SESSION_CREATED,
        SESSION_RESUMED,
        SESSION_EXPIRED,
        LOGOUT,
        PUSH_REGISTRATION_FAILED,
        PUSH_REGISTERED,
        REQUEST_PASSWORD_FAILED,
        REQUEST_PASSWORD
    }
}
