/*
 * Turns the outcome of a REST call into an event posted on the shared EventBus. A success posts
 * the success event. A network error posts the network-failure event. Any other failure posts the
 * general-failure event, and both failure paths also log the error at debug level. The three
 * events are fixed at construction and the same instances are posted every time, with the response
 * body ignored. Equality and hash code depend only on those three events.
 */
package com.ralnerex.base.rest.callback;

import android.util.Log;

import com.ralnerex.base.event.BaseEvent;
import com.ralnerex.sideline.rest.callback.RestfulCallbackAdapter;
import com.ralnerex.sideline.util.EventBus;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class EventDrivenRequestCallback<T> extends RestfulCallbackAdapter<T> {
	
	private final BaseEvent<?> successEvent;
	private final BaseEvent<?> networkFailureEvent;
	private final BaseEvent<?> generalFailureEvent;
	
	public EventDrivenRequestCallback(BaseEvent<?> successEvent, BaseEvent<?> generalFailureEvent) {
		// Network errors fall back to the general-failure event, so callers who don't need to tell
		// the two apart handle a single event.
		this(successEvent, generalFailureEvent, generalFailureEvent);
	}
	
	public EventDrivenRequestCallback(BaseEvent<?> successEvent, BaseEvent<?> generalFailureEvent, BaseEvent<?> networkFailureEvent) {
		this.successEvent = successEvent;
		this.networkFailureEvent = networkFailureEvent;
		this.generalFailureEvent = generalFailureEvent;
	}

	public BaseEvent<?> getGeneralFailureEvent() {
		return generalFailureEvent;
	}
	
	public BaseEvent<?> getNetworkFailureEvent() {
		return networkFailureEvent;
	}
	
	public BaseEvent<?> getSuccessEvent() {
		return successEvent;
	}

	@Override
	public void onSuccess(T ignored, Response unused) {
		// The body and response are discarded; listeners learn only that the call succeeded.
		EventBus.getBus().post(successEvent);
	}

	@Override
	public void onFailure(RetrofitError error) {
		EventBus.getBus().post(generalFailureEvent);
		Log.d(getClass().getSimpleName(), "onFailure()", error);
	}

	@Override
	public void onNetworkError(RetrofitError error) {
		// Posting happens before logging, so a logging problem cannot stop listeners being told.
		EventBus.getBus().post(networkFailureEvent);
		Log.d(getClass().getSimpleName(), "onNetworkError()", error);
	}

	/**
	 * Mixes the three events in a fixed order with multiplier 31. A null field counts as 0, which
	 * matches the null handling in equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ ((generalFailureEvent == null) ? 0 : generalFailureEvent
						.hashCode());
		result = prime
				* result
				+ ((networkFailureEvent == null) ? 0 : networkFailureEvent
						.hashCode());
		result = prime * result
				+ ((successEvent == null) ? 0 : successEvent.hashCode());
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
		// Exact class match: a subclass instance never equals a base instance, even when all three
		// events are equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		EventDrivenRequestCallback<?> other = (EventDrivenRequestCallback<?>) obj;
		if (generalFailureEvent == null) {
			if (other.generalFailureEvent != null) {
				return false;
			}
		} else if (!generalFailureEvent.equals(other.generalFailureEvent)) {
			return false;
		}
		if (networkFailureEvent == null) {
			if (other.networkFailureEvent != null) {
				return false;
			}
		} else if (!networkFailureEvent.equals(other.networkFailureEvent)) {
			return false;
		}
		if (successEvent == null) {
			if (other.successEvent != null) {
				return false;
			}
		} else if (!successEvent.equals(other.successEvent)) {
			return false;
		}
		return true;
	}

}
