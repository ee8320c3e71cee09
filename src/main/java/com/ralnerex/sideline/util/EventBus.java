package com.ralnerex.sideline.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Our own implementation of {@link com.squareup.otto.Bus}
 */
public class EventBus extends Bus {

    private static final String TAG = EventBus.class.getSimpleName();

    private final ExecutorService backgroundExecutor;

    private static EventBus instance;
    private final static byte[] LOCK = new byte[0];


    /**
     * Runs on the main looper and posts msg.obj there; msg.what is ignored.
     */
    private final Handler MAIN_THREAD_HANDLER = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            EventBus.this.post(msg.obj);
        }
    };

    private EventBus() {
        // ANY lets events be posted from background threads without Otto rejecting them.
        super(ThreadEnforcer.ANY);
        backgroundExecutor = Executors.newCachedThreadPool();
    }

    public static EventBus getBus() {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new EventBus();
            }
            return instance;
        }
    }

    /**
     * The next getBus() builds a new bus; objects registered on the old instance stay there and no
     * longer receive events.
     */
    public static void reset() {
        Log.d(TAG, "reset() called");
        synchronized (LOCK) {
            instance = null;
        }

        Log.d(TAG, "reset() ended");
    }

    @Override
    public void register(Object object) {
        try {
            super.register(object);
        } catch (IllegalArgumentException e) {
            // registering an already registered object is ignored silently (MainActivity registers
            // in onCreate, its DrawerActivity base again in onResume)
        }
    }

    @Override
    public void unregister(Object object) {
        try {
            super.unregister(object);
        } catch (IllegalArgumentException e) {
            // unregistering a non-registered object is ignored silently
        }
    }

    /**
     * Posts the event on the UI thread.
     */
    public void postOnUi(final Object event) {
        // Already on the main thread: subscribers run synchronously, before this call returns.
        if (Looper.getMainLooper().equals(Looper.myLooper())) { // when already being on UI thread
            post(event);
            return;
        }

        // From other threads the event is queued and delivered after this call returns.
        MAIN_THREAD_HANDLER.obtainMessage(1, event).sendToTarget();
    }

    /**
     * Asynchronously posts the event on a background thread, with no guaranties on ordering.
     */
    public void postOnBackground(final Object event) {
        // A cached pool can deliver several events at once on different threads.
        backgroundExecutor.submit(new Runnable() {
            @Override
            public void run() {
                post(event);
            }
        });
    }
}
