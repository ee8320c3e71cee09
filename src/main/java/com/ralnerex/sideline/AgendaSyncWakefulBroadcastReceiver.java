/*
 * Entry point for the recurring agenda sync: the alarm's broadcast arrives here and is turned at
 * once into a wakeful start of the sync service, so the device stays awake until that service
 * finishes.
 */
package com.ralnerex.sideline;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

/**
 * Receives the agenda sync alarm that AgendaControl.scheduleNextAgendaSync sets and hands the work
 * to AgendaSyncWakefulService, holding a wake lock until the service calls completeWakefulIntent.
 */
public class AgendaSyncWakefulBroadcastReceiver extends WakefulBroadcastReceiver {

    private static final String TAG = AgendaSyncWakefulBroadcastReceiver.class.getSimpleName();

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d(TAG, "agenda sync alarm received");
        // The wake lock taken here is released by the service through completeWakefulIntent.
        final Intent serviceIntent = new Intent(context, AgendaSyncWakefulService.class);
        // startWakefulService takes a wake lock and starts the service; the incoming intent is not
        // used, since the service needs no data from the alarm.
        startWakefulService(context, serviceIntent);
    }
}
