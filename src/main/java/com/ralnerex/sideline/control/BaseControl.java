/*
 * Gives every control a Context and a RestAdapter built in the constructor, and creates the typed
 * Retrofit service from that adapter only when first asked. The adapter uses the Gson mapping from
 * createGson, the injected request interceptor and error handler, and two executors: one submits
 * HTTP work to SaneExecutor and one posts callbacks to the main looper. Subclasses supply
 * createService, which getService calls once per instance even when several threads ask at the
 * same time. A createService call that throws leaves the service unset, so the next getService
 * tries again.
 */
package com.ralnerex.sideline.control;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.rest.errorhandler.SidelineErrorHandler;
import com.ralnerex.sideline.rest.interceptor.SidelineRequestInterceptor;
import com.ralnerex.sideline.util.SaneExecutor;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.concurrent.Executor;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

/**
 * Base of the controls that talk to one Retrofit service. The context and the RestAdapter are set
 * in the constructor, so subclass constructors may already use them. The service itself is created
 * on the first getService() call and kept.
 */
public abstract class BaseControl<S> {

    protected final Context context;

    protected final RestAdapter restAdapter;

    /**
     * volatile lets the unlocked first read in getService see a fully built service; without it
     * another thread could see a non-null reference to an object whose construction is not yet
     * visible.
     */
    private volatile S service;

    protected BaseControl() {
        // The context is read before createRestAdapter runs, because the adapter reads the
        // endpoint string from it.
        this.context = SidelineInstancesHolder.getContext();
        // createRestAdapter is overridable and runs inside this constructor, before any subclass
        // field initializers, so an override must rely only on its context parameter.
        this.restAdapter = createRestAdapter(context);
    }

    /**
     * The JSON mapping shared by the REST calls and anything the controls keep in preferences:
     * field clubId is read and written as "club_id".
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .create();
    }

    /**
     * The server address comes from the config_server_url resource. Blocking calls run on the
     * calling thread; calls with a callback run on the SaneExecutor and their callbacks on the main
     * thread.
     */
    protected RestAdapter createRestAdapter(final Context context) {
        // Created once per adapter and bound to the main looper, so callbacks reach the UI thread
        // whatever thread built the control.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        return new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.config_server_url))
                .setConverter(new GsonConverter(createGson()))
                .setRequestInterceptor(ObjectGraphInjector.get(SidelineRequestInterceptor.class))
                .setErrorHandler(ObjectGraphInjector.get(SidelineErrorHandler.class))
                .setExecutors(new Executor() {
                    @Override
                    public void execute(final Runnable command) {
                        // This executor carries the HTTP request itself for calls made with a
                        // callback.
                        SaneExecutor.getInstance().submit(command);
                    }
                }, new Executor() {
                    @Override
                    public void execute(final Runnable command) {
                        // Posting instead of running directly means a callback always runs on the
                        // main thread and never inside the worker that did the request.
                        mainHandler.post(command);
                    }
                })
                .build();
    }

    public S getService() {
        // The local copy means the volatile field is read only once on the fast path.
        S result = service;
        if (result == null) {
            synchronized (this) {
                // Read again under the lock, because another thread may have created the service
                // between the first check and entering the block.
                result = service;
                if (result == null) {
                    result = createService();
                    // Assigned only after createService returns, so an exception leaves the field
                    // null.
                    service = result;
                }
            }
        }
        return result;
    }

    /**
     * Called once, from the first getService(); usually restAdapter.create(SomeService.class).
     */
    protected abstract S createService();

}
