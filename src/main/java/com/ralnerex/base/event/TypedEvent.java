/*
 * Event with only a type value; the Void second super argument is always null.
 */
package com.ralnerex.base.event;

public abstract class TypedEvent<T> extends DataTypedEvent<T, Void> {

	protected TypedEvent(T eventType) {
		super(eventType, null);
	}
	
}
