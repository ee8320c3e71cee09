/*
 * Loads and exports the agenda on a background intent, but only when a session is logged in. The
 * constructor fills the fields from the object graph, so the graph must already exist when the
 * service is created. The receiver's completion call sits in a finally block and runs whatever the
 * sync does.
 */
package com.ralnerex.sideline;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;

import javax.inject.Inject;

public class AgendaSyncWakefulService extends IntentService {

    private static final String TAG = AgendaSyncWakefulService.class.getSimpleName();

    @Inject
    AgendaControl agendaControl;

    @Inject
    AccountControl accountControl;

    public AgendaSyncWakefulService() {
        super("AgendaSyncWakefulService");

        ObjectGraphInjector.inject(this);
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        try {
            performAgendaSync();
        }
        finally {
            AgendaSyncWakefulBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private void performAgendaSync() {
        if (accountControl.isSessionLoggedIn()) {
            boolean result = false;
            try {
                agendaControl.load();
                agendaControl.exportAgenda();
                result = true;
            }
            finally {
                // If load or export throws, the next sync is still scheduled and the exception
                // then propagates; this method schedules nothing after success or when no session
                // is logged in.
                if (!result) {
                    Log.d(TAG, "Scheduler's safeguard activated.");
                    agendaControl.scheduleNextAgendaSync();
                }
            }
        }
    }

}
