/*
 * Keeps the device's GCM push registration in step with the account session. Account events from
 * the event bus drive it: session creation or resume starts registration when no usable ID is
 * stored, and session expiry or logout drops the stored ID and unregisters. Registration runs on
 * the SaneExecutor, sends the new ID to the backend through the lazily resolved AccountControl,
 * then saves it with the app version code in SharedPreferences. getRegistrationId is the one
 * reader of that stored state and treats an ID saved under another app version as absent.
 */
package com.ralnerex.sideline.control;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.SaneExecutor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.squareup.otto.Subscribe;

import dagger.Lazy;

import java.io.IOException;

import javax.inject.Inject;

public class GcmControl {
    private static final String TAG = GcmControl.class.getSimpleName();

    protected static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    protected static final String PROPERTY_REG_ID = "registration_id";
    protected static final String PROPERTY_APP_VERSION = "appVersion";
    protected static final String EXTRA_MESSAGE = "message";

    private final Context context;
    private final SharedPreferences sharedPreferences;

    private GoogleCloudMessaging gcm;
    private String regid;

    @Inject
    volatile Lazy<AccountControl> accountControlLazy;

    /**
     * Set before the background registration is submitted and cleared in its finally block, so
     * session events that arrive while it runs do not start a second registration.
     */
    private volatile boolean registrationInProgress;

    @SuppressWarnings("unused")
    public GcmControl() {
        this(SidelineInstancesHolder.getContext(), SidelineInstancesHolder.getSharedPreferences(), EventBus.getBus());
        ObjectGraphInjector.inject(this);
    }

    /**
     * Subscribes this instance to the given bus; from then on onAccountEvent receives account
     * events.
     */
    protected GcmControl(Context context, SharedPreferences sharedPreferences, EventBus bus) {
        ObjectGraphInjector.inject(this);
        this.context = context;
        this.sharedPreferences = sharedPreferences;
        bus.register(this);
    }

    protected void setAccountControlLazy(Lazy<AccountControl> accountControlLazy) {
        this.accountControlLazy = accountControlLazy;
    }

    @Subscribe
    public void onAccountEvent(final AccountEvent event) {
        Log.d(TAG, "onAccountEvent() called with: " + event);
        // Event types not listed fall through the switch and are ignored.
        switch (event.getType()) {
            case SESSION_CREATED:
            case SESSION_RESUMED:
                performGcmRegistration();
                break;
            case SESSION_EXPIRED:
            case LOGOUT:
                unregister();
                break;
        }
    }

    private void performGcmRegistration() {
        final boolean registered = isRegistered();
        Log.d(TAG, "performGcmRegistration() called...registrationInProgress: " + registrationInProgress +
                ", registered: " + registered);
        // Both guards are needed: the flag covers a registration still running, the stored ID
        // covers one already completed for this app version.
        if (!registrationInProgress && !registered) {
            registerIfGooglePlayAvailable();
        }
    }

    private boolean registerIfGooglePlayAvailable() {
        Log.d(TAG, "registerIfGooglePlayAvailable() called");
        boolean gcmOk = true;
        // Check device for Play Services APK.
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS) {
            regid = getRegistrationId();
            // An empty result covers both a missing ID and an ID stored under another app version,
            // so an app update leads to a fresh registration.
            if (TextUtils.isEmpty(regid)) {
                registrationInProgress = true;
                registerInBackground();
            } else {
                Log.d(TAG, "Already registered: " + regid);
            }
        } else {
            Log.d(TAG, "User not registered, result code: " + resultCode);
            gcmOk = false;
        }
        // False only when Play services reports a non-success code; true also covers the
        // already-registered case.
        return gcmOk;
    }

    public boolean isRegistered() {
        return !TextUtils.isEmpty(getRegistrationId());
    }

    public void unregister() {
        Log.d(TAG, "unregister() called!");
        // Removing the ID with a synchronous commit makes isRegistered false at once, before the
        // network unregister below has run.
        sharedPreferences.edit().remove(PROPERTY_REG_ID).commit();
        // run on network thread, not on UI thread
        SaneExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // A failure here is only logged; the local ID has already been removed either
                    // way.
                    getGoogleCloudMessaging().unregister();
                    Log.d(TAG, "GCM unregister() performed successfully!");
                } catch (Exception e) {
                    Log.e(TAG, "Error while unregistering from GCM: " + e.getMessage());
                }
            }
        });
    }

    private void registerInBackground() {
        SaneExecutor.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String msg = "";
                try {
                    // register is a blocking network call, hence the executor; the sender ID comes
                    // from the config_server_gcm_sender_id string resource.
                    regid = getGoogleCloudMessaging().register(context.getString(R.string.config_server_gcm_sender_id));
                    // The ID reaches the backend before it is stored, so if setPushSettings
                    // throws, the ID is not persisted and the next session event registers again.
                    msg = "Device registered, registration ID = " + regid;
                    // hand the registration ID to the backend
                    sendRegistrationIdToBackend(regid);
                    // Persist the regID - no need to register again.
                    storeRegistrationId(context, regid);
                } catch (IOException ex) {
                    msg = "Error: " + ex.getMessage();
                } catch (Exception e) {
                    // Non-IO failures are logged here and leave msg empty for the final log line.
                    Log.d(TAG, "Exception: " + e.getMessage());
                } finally {
                    // Cleared on every outcome so a failed attempt does not block later
                    // registrations.
                    registrationInProgress = false;
                }
                Log.d(TAG, "ended with: " + msg);
            }
        });
    }

    /**
     * Sends the registration ID to the backend as the push settings of the account.
     */
    protected void sendRegistrationIdToBackend(String regid) {
        Log.d(TAG, "GCM REG ID: " + regid);
        // get() resolves AccountControl on its first call; this runs on the executor thread.
        accountControlLazy.get().setPushSettings(regid);
    }

    protected void storeRegistrationId(Context context, String regid) {
        // The version code is stored next to the ID so getRegistrationId can reject the ID after
        // an app update.
        final int appVersion = AndroidUtils.getAppVersionCodeSafe(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(PROPERTY_REG_ID, regid);
        editor.putInt(PROPERTY_APP_VERSION, appVersion);
        editor.commit();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID or the app version changed since it was stored.
     */
    public String getRegistrationId() {
        String registrationId = sharedPreferences.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            registrationId = "";
        } else {
            // A regID stored by another app version is not guaranteed to work
            // with the current one, so it is not returned.
            int registeredVersion = sharedPreferences.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            // A missing stored version reads as Integer.MIN_VALUE, so an ID saved without one is
            // discarded unless the current code equals that value; e.g. stored 12 with current 13
            // returns an empty string.
            int currentVersion = AndroidUtils.getAppVersionCodeSafe(context);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                registrationId = "";
            }
        }
        return registrationId;
    }

    /**
     * Synchronized because both executor tasks may call it; the first call creates the instance
     * and later calls reuse it.
     */
    protected synchronized GoogleCloudMessaging getGoogleCloudMessaging() {
        if (gcm == null) {
            gcm = GoogleCloudMessaging.getInstance(context);
        }
        return gcm;
    }

}
