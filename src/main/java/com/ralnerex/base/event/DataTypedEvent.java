/*
 * Adds a type key to BaseEvent, so one event class can carry several kinds of notification; the
 * type joins the class and payload in equality and in the hash.
 */
package com.ralnerex.base.event;

/**
 * Event identified by a type, usually an enum constant, with an optional payload. Equality adds
 * the type to the class and payload checks of {@link BaseEvent}.
 */
public abstract class DataTypedEvent<T, D> extends BaseEvent<D> {

	private final T type;

	protected DataTypedEvent(T eventType, D data) {
		super(data);
		this.type = eventType;
	}

	public T getType() {
		return type;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Folds the type into the class-and-payload hash of BaseEvent.
		int result = super.hashCode();
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals has already required the exact same class, so the cast below cannot fail.
		if (!super.equals(obj)) {
			return false;
		}
		DataTypedEvent<?, ?> other = (DataTypedEvent<?, ?>) obj;
		// Two null types count as equal.
		if (type == null) {
			return other.type == null;
		}
		return type.equals(other.type);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [type=" + type + ", data=" + getData() + "]";
	}

}
