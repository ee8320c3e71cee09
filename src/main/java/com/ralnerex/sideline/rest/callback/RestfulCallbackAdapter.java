/*
 * Routes each Retrofit outcome to one of three abstract hooks. success and failure are final, so
 * subclasses cannot skip this routing and only implement the three hooks.
 */
package com.ralnerex.sideline.rest.callback;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Splits Retrofit's two callback methods into three: a success, a network error (no answer from
 * the server at all) and any other failure (an HTTP error status, or a body that did not convert).
 */
public abstract class RestfulCallbackAdapter<T> implements Callback<T> {

	@Override
	public final void success(T result, Response response) {
		onSuccess(result, response);
	}

	@Override
	public final void failure(RetrofitError error) {
		// Only Kind.NETWORK goes to onNetworkError; HTTP, CONVERSION and UNEXPECTED all go to
		// onFailure, and a null error also reaches onFailure, as null.
		if (error != null && error.getKind() == RetrofitError.Kind.NETWORK) {
			onNetworkError(error);
		} else {
			onFailure(error);
		}
	}

	public abstract void onSuccess(T result, Response response);

	/**
	 * The server answered with an error status, or the answer could not be read.
	 */
	public abstract void onFailure(RetrofitError error);

	/**
	 * The server could not be reached.
	 */
	public abstract void onNetworkError(RetrofitError error);

}
