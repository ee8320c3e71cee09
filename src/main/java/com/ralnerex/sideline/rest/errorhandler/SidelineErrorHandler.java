/*
 * Retrofit error hook that checks each failure for the expired-session case. When it finds one, it
 * asks AccountControl to expire the session and posts an AccountEvent on the shared EventBus.
 * AccountControl comes through a Lazy, so building the handler never creates AccountControl
 * itself.
 */
package com.ralnerex.sideline.rest.errorhandler;

import android.util.Log;

import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.util.EventBus;

import dagger.Lazy;

import javax.inject.Inject;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sees every failed request. A request that carried the api key of an open member session and was
 * answered 401 (Unauthorized) means the server no longer knows that session: SESSION_EXPIRED is
 * posted once. A refused login carries no api key, so it never counts as an expiry. The error is
 * handed on unchanged either way.
 */
public class SidelineErrorHandler implements ErrorHandler {

    private static final String TAG = SidelineErrorHandler.class.getSimpleName();

    static final int HTTP_UNAUTHORIZED = 401;

    /**
     * Lazy, because AccountControl's own RestAdapter is built with this handler.
     */
    @Inject
    Lazy<AccountControl> accountControlLazy;

    public SidelineErrorHandler() {
        // nop: the injection adapter fills accountControlLazy
    }

    /**
     * Lets code in this package or a subclass set the Lazy directly, without going through
     * injection.
     */
    protected void setAccountControlLazy(final Lazy<AccountControl> accountControlLazy) {
        this.accountControlLazy = accountControlLazy;
    }

    @Override
    public Throwable handleError(final RetrofitError cause) {
        final Response response = cause.getResponse();
        // All four conditions must hold: Kind.HTTP, a response, status 401 and an api key in the
        // URL; a NETWORK failure has no response, so it is skipped.
        if (cause.getKind() == RetrofitError.Kind.HTTP && response != null && response.getStatus() == HTTP_UNAUTHORIZED
                && carriesApiKey(cause.getUrl())) {
            Log.d(TAG, "session expired on: " + cause.getUrl());
            // With no Lazy set, accountControl is null and the event is posted on every matching
            // failure, since there is no session state to check.
            final AccountControl accountControl = accountControlLazy != null ? accountControlLazy.get() : null;
            // Only the first failing request of a session ends it; later ones find it closed.
            if (accountControl == null || accountControl.expireSession()) {
                EventBus.getBus().post(new AccountEvent(AccountEvent.EventType.SESSION_EXPIRED, cause));
            }
        }
        return cause;
    }

    private static boolean carriesApiKey(final String url) {
        // Matches the key only as a query parameter: ...?api_key=abc and ...?x=1&api_key=abc
        // count, but ...?my_api_key=abc does not, since neither pattern occurs in it.
        return url != null && (url.contains("?api_key=") || url.contains("&api_key="));
    }
}
