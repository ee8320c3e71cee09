/*
 * Stand-in for Google Cloud Messaging's client (com.google.android.gms.gcm.GoogleCloudMessaging),
 * which no package registry serves: nothing is sent anywhere. register() hands back a registration
 * id derived from the app's package and the sender ids, the same for the same app and senders;
 * getMessageType() reads an incoming push intent the way the real client does.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class GoogleCloudMessaging {

    /** A push with data for the app (no "message_type" extra on the intent). */
    public static final String MESSAGE_TYPE_MESSAGE = "gcm";
    /** The server deleted pending messages. */
    public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    /** An upstream message failed to send. */
    public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

    private static GoogleCloudMessaging instance;

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context;
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleCloudMessaging(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        return instance;
    }

    /**
     * Returns the registration id of this app for the given senders: "APA91b" followed by the
     * SHA-256 (hex) of the package name and the sender ids.
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        StringBuilder source = new StringBuilder(context.getPackageName());
        for (String senderId : senderIds) {
            if (senderId == null || senderId.length() == 0) {
                throw new IOException("INVALID_SENDER");
            }
            source.append('|').append(senderId);
        }
        // The real register asks the GCM server over the network, can fail with an IOException
        // such as SERVICE_NOT_AVAILABLE, and returns an id the server chose. Here the result
        // depends only on the package name and the sender ids.
        return "APA91b" + sha256Hex(source.toString());
    }

    /** Would tell the GCM server to drop this app's registration; nothing to do here. */
    public void unregister() throws IOException {
    }

    /**
     * The type of an incoming push intent: its "message_type" extra, or MESSAGE_TYPE_MESSAGE when
     * it has none; null for an intent that is not a push.
     */
    public String getMessageType(Intent intent) {
        if (intent == null || !"com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            return null;
        }
        String messageType = intent.getStringExtra("message_type");
        return messageType != null ? messageType : MESSAGE_TYPE_MESSAGE;
    }

    private static String sha256Hex(String text) throws IOException {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
