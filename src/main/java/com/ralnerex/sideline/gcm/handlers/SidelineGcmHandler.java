/*
 * Turns incoming GCM push payloads into Android notifications that open MainActivity with extras
 * for the relevant screen. handleMessage reads the numeric "type" extra, maps it to a
 * GcmMessageType and passes the Bundle to handlePushMessage. That method skips messages for
 * another club, takes the body text from the first loc_args entry, optionally loads a picture and
 * records an analytics view. It then builds a type-specific Intent for NotificationHelper to post.
 * Any exception thrown on that path is caught and logged, and the message is then reported as not
 * handled.
 */
package com.ralnerex.sideline.gcm.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.gcm.GcmMessageType;
import com.ralnerex.sideline.gcm.helper.NotificationHelper;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.ui.MainActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;
import com.google.gson.Gson;

import java.util.List;

import javax.inject.Inject;

public class SidelineGcmHandler implements GcmHandler {

    private static final String TAG = SidelineGcmHandler.class.getSimpleName();

    /**
     * Static initializers run in textual order and each constant pre-increments this counter. So
     * FAVORITE_TEAM_NOTIFICATION_ID is 2, POULE_NOTIFICATION_ID is 3 and MATCH_NOTIFICATION_ID is
     * 4.
     */
    protected static int notificationIdIncrement = 1;

    public static final int FAVORITE_TEAM_NOTIFICATION_ID = ++notificationIdIncrement;

    public static final int POULE_NOTIFICATION_ID = ++notificationIdIncrement;

    public static final int MATCH_NOTIFICATION_ID = ++notificationIdIncrement;

    private NotificationHelper notificationHelper;

    private Context context;

    /**
     * Package-visible so the generated inject adapter can assign it. It must be set before a
     * message with a non-empty club_id arrives, because the club filter calls it.
     */
    @Inject
    AccountControl accountControl;

    /**
     * The delegated constructor sets the helper and the Context first; only after that is the
     * object graph asked to inject accountControl.
     */
    public SidelineGcmHandler() {
        this(new NotificationHelper(), SidelineInstancesHolder.getContext());
        ObjectGraphInjector.inject(this);
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Performs no injection, so accountControl stays null until setAccountControl is called.
     */
    protected SidelineGcmHandler(NotificationHelper notificationHelper, Context context) {
        this.notificationHelper = notificationHelper;
        this.context = context;
    }

    protected void setAccountControl(AccountControl accountControl) {
        this.accountControl = accountControl;
    }

    @Override
    public boolean handleMessage(Bundle extras) {
        boolean pushNotificationHandled = false;
        String pushMessageTypeString = extras.getString("type");
        try {
            // A null or non-numeric type makes Integer.valueOf throw NumberFormatException, which
            // the catch below turns into a false result. For example, "3" becomes the integer 3
            // before the enum lookup.
            GcmMessageType pushMessageType = GcmMessageType.valueOf(Integer.valueOf(pushMessageTypeString));
            pushNotificationHandled = handlePushMessage(pushMessageType, extras);
        } catch (Exception e) {
            Log.d(TAG, "Could not handle message type: " + pushMessageTypeString + ", extras: " + extras, e);
        }
        return pushNotificationHandled;
    }

    private boolean handlePushMessage(GcmMessageType pushMessageType, Bundle extras) {
        Log.d(TAG, "Handling pushMessageType: " + pushMessageType);

        boolean pushNotificationHandled = false;
        String id = extras.getString("id");
        String pushMessageClubId = extras.getString("club_id");
        // An empty or absent club_id applies the message to every club and, through short-circuit
        // evaluation, never touches accountControl. Otherwise the club_id must equal the account's
        // club id.
        if (TextUtils.isEmpty(pushMessageClubId) || accountControl.getClubId().equals(pushMessageClubId)) {
            String pushMessageLocArgsJson = extras.getString("loc_args");
            // loc_args is a JSON array read as a raw List, and only its first element becomes the
            // body. Gson reads untyped numbers as Double, so [5] yields "5.0". A missing loc_args
            // makes fromJson return null, and get(0) then throws.
            List pushMessageLocArgs = new Gson().fromJson(pushMessageLocArgsJson, List.class);
            String pushMessageMessage = String.valueOf(pushMessageLocArgs.get(0));
            String pushMessageImageUrl = extras.getString("image_url");
            Bitmap notificationPicture = null;
            // A picture is loaded only for a non-empty image_url. If loading fails the helper
            // returns null and the notification has no large icon.
            if (!TextUtils.isEmpty(pushMessageImageUrl)) {
                notificationPicture = retrieveNotificationBitmapForUrl(pushMessageImageUrl);
            }

            // Runs before the switch, so every type that passes the club filter is tracked. That
            // includes types with no case below and messages that later throw.
            trackPushInAnalytics(pushMessageType);
            // Types without a case post nothing and leave the result false.
            switch (pushMessageType) {
                case CLUB_NEWS_UPDATE:
                    // CLEAR_TOP reuses an existing MainActivity and removes activities above it;
                    // NO_ANIMATION suppresses the transition.
                    Intent clubNewsIntent =
                            new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    clubNewsIntent.putExtra("param_push_message_type", pushMessageType.getType());
                    clubNewsIntent.putExtra("param_open_news_article", id);
                    clubNewsIntent.putExtra("param_newstype", NewsType.CLUB.name());

                    // The notification id comes from the article id's hash. A repeat push for the
                    // same article therefore replaces its notification, while different articles
                    // stack.
                    showNotification(id.hashCode(), context.getString(R.string.news_update), pushMessageMessage,
                            R.drawable.ic_push_notification, notificationPicture, clubNewsIntent);
                    pushNotificationHandled = true;
                    break;
                case TEAM_NEWS_UPDATE:
                    String teamId = extras.getString("team_id");

                    Intent teamNewsIntent =
                            new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    teamNewsIntent.putExtra("param_push_message_type", pushMessageType.getType());
                    teamNewsIntent.putExtra("param_open_news_article", id);
                    teamNewsIntent.putExtra("param_newstype", NewsType.TEAM.name());
                    teamNewsIntent.putExtra("param_team_id", teamId);

                    showNotification(id.hashCode(), context.getString(R.string.news_update), pushMessageMessage,
                            R.drawable.ic_push_notification, notificationPicture, teamNewsIntent);
                    pushNotificationHandled = true;
                    break;
                case POULE_TEAM_RESULT:
                    // GCM delivers the timestamp as a string, the Lisa conversion as a long; an absent
                    // one gives 0. The extra is added only for positive values, so the receiver sees
                    // no timestamp instead of 0.
                    Object timestampValue = extras.get("timestamp");
                    // toString handles both the string and the boxed long form. "12345" gives
                    // 12345, while a value such as "abc" throws and drops the whole message.
                    long timestamp = timestampValue != null ? Long.parseLong(timestampValue.toString()) : 0;
                    String pouleId = extras.getString("pool_id");
                    Intent openScoresIntent =
                            new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    openScoresIntent.putExtra("param_push_message_type", pushMessageType.getType());
                    openScoresIntent.putExtra("param_pool_id", pouleId);
                    openScoresIntent.putExtra("param_club_id", pushMessageClubId);
                    if (timestamp > 0) {
                        openScoresIntent.putExtra("param_timestamp", timestamp);
                    }

                    // A fixed id means each new pool-results push replaces the previous
                    // notification instead of adding another.
                    showNotification(POULE_NOTIFICATION_ID, context.getString(R.string.new_team_results),
                            pushMessageMessage, R.drawable.ic_push_notification, notificationPicture, openScoresIntent);
                    pushNotificationHandled = true;
                    break;
                case MATCH_CANCELED:
                    String matchId = extras.getString("match_id");
                    String memberId = extras.getString("member_id");
                    String teamIdForCanceled = extras.getString("team_id");
                    // Any of these four extras may be absent; they are then put into the Intent as
                    // null strings.
                    String familyMemberId = extras.getString("family_member_id");
                    
                    Intent cancelMatchIntent =
                            new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    cancelMatchIntent.putExtra("param_push_message_type", pushMessageType.getType());
                    cancelMatchIntent.putExtra("param_match_id", matchId);
                    cancelMatchIntent.putExtra("param_club_id", pushMessageClubId);
                    cancelMatchIntent.putExtra("param_team_id", teamIdForCanceled);
                    cancelMatchIntent.putExtra("param_member_id", memberId);
                    cancelMatchIntent.putExtra("param_family_member_id", familyMemberId);

                    // Fixed id again, so a newer cancellation notice replaces an older one.
                    showNotification(MATCH_NOTIFICATION_ID, context.getString(R.string.match_canceled),
                            pushMessageMessage, R.drawable.ic_push_notification, notificationPicture, cancelMatchIntent);
                    pushNotificationHandled = true;
                    break;
            }
        }
        return pushNotificationHandled;
    }

    /**
     * This method and showNotification are thin protected wrappers around the helper, so a
     * subclass can override either without replacing the helper.
     */
    protected Bitmap retrieveNotificationBitmapForUrl(String pictureUrl) {
        return notificationHelper.retrieveNotificationBitmapForUrl(pictureUrl);
    }

    protected void showNotification(int notificationId, String tickerTitle, String message, int icon, Bitmap picture,
            Intent tapNotificationIntent) {
        notificationHelper.showNotification(notificationId, tickerTitle, message, icon, picture, tapNotificationIntent);
    }

    /**
     * Sends an app-view hit whose screen name, set through the "&cd" parameter, reads for example
     * "Push: MATCH_CANCELED". Tracker.set keeps the value on the shared tracker, so later hits
     * carry it until it is set again. A null tracker skips tracking.
     */
    private void trackPushInAnalytics(GcmMessageType pushMessageType) {
        Tracker tracker = EasyTracker.getInstance(context);
        if (tracker != null) {
            tracker.set("&cd", "Push: " + pushMessageType.name());
            tracker.send(MapBuilder.createAppView().build());
        }
    }
}
