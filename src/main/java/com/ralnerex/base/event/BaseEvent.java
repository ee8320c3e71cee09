/*
 * Base type of the bus events: it holds an immutable payload and bases equals and hashCode on the
 * runtime class and the payload, so the bus or its callers can treat equal events as the same.
 */
package com.ralnerex.base.event;

/**
 * Event posted on the bus, carrying an optional payload. Equality and hash use the exact class and
 * the payload, so two events of one class with equal data compare equal.
 */
public abstract class BaseEvent<D> {

	private final D data;

	protected BaseEvent(D data) {
		this.data = data;
	}

	public D getData() {
		return data;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Starting from the class's hash makes events of different classes with the same payload
		// hash differently in most cases.
		int result = getClass().hashCode();
		result = prime * result + ((data == null) ? 0 : data.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// The exact class is required, so a subclass instance never equals a parent-class instance
		// that has the same data.
		if (getClass() != obj.getClass()) {
			return false;
		}
		BaseEvent<?> other = (BaseEvent<?>) obj;
		// A null payload equals only another null payload.
		if (data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!data.equals(other.data)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [data=" + data + "]";
	}

}
