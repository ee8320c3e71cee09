/*
 * Filters GCM intents down to plain messages with a non-empty extras bundle and processes each one
 * on SaneExecutor. goAsync keeps the broadcast alive after onReceive returns, and the worker
 * always finishes it, so the system does not treat the receiver as done before the handler is
 * through.
 */
package com.ralnerex.sideline.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ralnerex.sideline.gcm.handlers.LisaGcmHandler;
import com.ralnerex.sideline.util.SaneExecutor;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Receives the GCM pushes and hands each message's extras to a LisaGcmHandler, which converts
 * Lisa pushes and falls back to the Sideline format. The handler runs off the main thread, since
 * it may load the notification's picture.
 */
public class GcmBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = GcmBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String messageType = GoogleCloudMessaging.getInstance(context).getMessageType(intent);
        final Bundle extras = intent.getExtras();
        Log.d(TAG, "GCM message received, type: " + messageType + ", extras: " + extras);
        // Other message types and a null or empty extras bundle are only logged above and
        // otherwise ignored.
        if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType) && extras != null && !extras.isEmpty()) {
            final PendingResult pendingResult = goAsync();
            SaneExecutor.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        new LisaGcmHandler().handleMessage(extras);
                    } finally {
                        // finish sits in finally so that an exception thrown by the handler still
                        // releases the broadcast.
                        pendingResult.finish();
                    }
                }
            });
        }
    }
}
