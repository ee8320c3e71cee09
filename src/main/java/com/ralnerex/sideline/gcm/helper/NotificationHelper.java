/*
 * Loads notification pictures and posts notifications through the system NotificationManager. The
 * public constructor takes its Context, Picasso instance and NotificationManager from
 * SidelineInstancesHolder, while the protected one accepts them directly. showNotification wraps
 * the tap Intent in a PendingIntent and builds a big-text notification. That notification gets an
 * optional large icon, default lights, vibration and sound, and auto-cancel, and is then posted
 * under the given id. createNotificationBuilder, configureStyle and buildNotification are separate
 * protected steps, so a subclass can replace any of them.
 */
package com.ralnerex.sideline.gcm.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class NotificationHelper {

    private static final String TAG = NotificationHelper.class.getSimpleName();

    private Context context;

    private Picasso picasso;

    private NotificationManager notificationManager;

    public NotificationHelper() {
        this(SidelineInstancesHolder.getContext(), Picasso.with(SidelineInstancesHolder.getContext()),
                (NotificationManager) SidelineInstancesHolder.getContext().getSystemService(
                        Context.NOTIFICATION_SERVICE));
    }

    protected NotificationHelper(Context context, Picasso picasso, NotificationManager notificationManager) {
        this.context = context;
        this.picasso = picasso;
        this.notificationManager = notificationManager;
    }

    /**
     * Picasso's get loads synchronously and blocks the calling thread. This method returns null
     * only on IOException; other runtime failures propagate to the caller.
     */
    public Bitmap retrieveNotificationBitmapForUrl(String pictureUrl) {
        Bitmap pictureBitmap = null;
        Resources resources = context.getResources();

        // getDimension returns pixels as a float and the cast truncates, so a 64dp icon at density
        // 1.5 gives 96. centerCrop then fills that box without stretching.
        int height = (int) resources.getDimension(android.R.dimen.notification_large_icon_height);
        int width = (int) resources.getDimension(android.R.dimen.notification_large_icon_width);
        try {
            pictureBitmap = picasso.load(pictureUrl).resize(width, height).centerCrop().get();
        } catch (IOException e) {
            Log.e(TAG, "unable to load picture from url: " + pictureUrl, e);
        }
        return pictureBitmap;
    }

    public void showNotification(
                    int notificationId,
                    String tickerTitle,
                    String message,
                    int icon,
                    Bitmap picture,
                    Intent tapNotificationIntent) {
        // The notification id is the request code, so each notification keeps its own
        // PendingIntent. FLAG_CANCEL_CURRENT replaces the one of a notification that is posted
        // again under its id, so a tap carries this intent's extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, tapNotificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);

        // configureStyle runs after the content text is set, so the expanded view shows the full
        // message rather than one truncated line.
        NotificationCompat.Builder notificationBuilder = createNotificationBuilder()
            .setSmallIcon(icon)
            .setContentTitle(tickerTitle)
            .setContentText(message);
        configureStyle(notificationBuilder, message);
        if (picture != null) {
                notificationBuilder.setLargeIcon(picture);
        }
        notificationBuilder.setDefaults(Notification.DEFAULT_LIGHTS | Notification.DEFAULT_VIBRATE
            | Notification.DEFAULT_SOUND);
        notificationBuilder.setContentIntent(pendingIntent);
        // Tapping the notification dismisses it.
        notificationBuilder.setAutoCancel(true);

        Notification notification = buildNotification(notificationBuilder);

        // Posting under an id already showing replaces that notification.
        notificationManager.notify(notificationId, notification);
    }

    protected Notification buildNotification(NotificationCompat.Builder notificationBuilder) {
        return notificationBuilder.build();
    }

    protected NotificationCompat.Builder createNotificationBuilder() {
        return new NotificationCompat.Builder(context);
    }

    protected void configureStyle(NotificationCompat.Builder notificationBuilder, String message) {
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
    }
}
