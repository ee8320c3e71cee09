package com.ralnerex.sideline.gcm.handlers;

import android.os.Bundle;

/**
 * Represents a general interface for applications which wants to handle extras received from Google GCM service
 */
public interface GcmHandler {

    /**
     * @param extras, the information received from GCM bundled into a Bundle object
     * @return true if the message was handled (it's not necessary to show a notification to the user)
     */
    boolean handleMessage(Bundle extras);
}
