/*
 * Translates pushes in the Lisa shape, JSON strings under the aps and acme keys, into the flat
 * bundle format the parent handler reads, and lets the parent try first. handleMessage calls
 * convert, which passes bundles that already carry a type through unchanged and otherwise parses
 * aps and acme through the two overridable retrieve hooks, mapping the Lisa type code onto a
 * GcmMessageType code. When the parent reports the message unhandled, this class shows its own
 * notification for the DMF type only, and only when the club id is absent or matches the account's
 * club. A static date format and time zone, shared by all instances, turn Lisa dates into midnight
 * timestamps.
 */
package com.ralnerex.sideline.gcm.handlers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.gcm.GcmMessageType;
import com.ralnerex.sideline.gcm.helper.NotificationHelper;
import com.ralnerex.sideline.ui.MainActivity;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Handles GCM messages in the Lisa format, converting them to Sideline messages
 */
public class LisaGcmHandler extends SidelineGcmHandler {

    /**
     * Zone in which getDateTimestampSafe zeroes the clock fields.
     */
    protected static final String TIMEZONE = "GMT+01:00";
    protected static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Taken once, at class initialization, by incrementing the counter inherited from the parent,
     * so every DMF notification is shown under this same id.
     */
    public static final int DMF_NOTIFICATION_ID = ++notificationIdIncrement;

    /**
     * Shared by all instances; a new SimpleDateFormat parses in the device's default time zone,
     * before the calendar switches to TIMEZONE.
     */
    private static DateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN);
    private static final String TAG = LisaGcmHandler.class.getSimpleName();

    public LisaGcmHandler() {
    }

    public LisaGcmHandler(NotificationHelper notificationHelper, Context context) {
        super(notificationHelper, context);
    }

    @Override
    public boolean handleMessage(Bundle extras) {
        // Stays false when conversion yields null, which tells the caller the message was not
        // handled.
        boolean result = false;
        Bundle bundle = convert(extras);
        if (bundle != null) {
            result = super.handleMessage(bundle);
            if (!result) { // if the message was not handled and notification needs to be shown, Lisa requires some special conversions
                String type = bundle.getString("type");
                String clubId = bundle.getString("club_id");
                // Goes on for pushes without a club id or for the club the account currently uses;
                // pushes for any other club end with false.
                if (TextUtils.isEmpty(clubId) || accountControl.getClubId().equals(clubId)) {
                    String locArgs = bundle.getString("loc_args");
                    String imageUrl = bundle.getString("image_url");
                    Gson gson = new Gson();
                    // loc_args holds a JSON array; for converted Lisa pushes it is the one-element
                    // array built by convertLocArgsList, so element 0 is the alert text.
                    List<?> locArgsList = gson.fromJson(locArgs, List.class);

                    String message = String.valueOf((locArgsList.get(0)));

                    // The large icon is fetched only when an image url is present; otherwise the
                    // notification gets null.
                    Bitmap largeBitmap = null;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        largeBitmap = retrieveNotificationBitmapForUrl(imageUrl);
                    }

                    // Only the DMF type, whose code 7 convertLisaBundle carries through unchanged,
                    // is shown here; every other type leaves result false.
                    if (String.valueOf(LisaPushType.DMF.getType()).equals(type)) {
                        Intent intent = new Intent(getContext(), MainActivity.class).addFlags(
                                Intent.FLAG_ACTIVITY_NO_ANIMATION).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("param_push_message_type", LisaPushType.DMF.getType());
                        intent.putExtra("param_club_id", clubId);
                        showNotification(DMF_NOTIFICATION_ID, getContext().getString(R.string.digital_match_form),
                                message, R.drawable.ic_push_notification, largeBitmap, intent);

                        // Marks the message handled, since this class has shown the notification
                        // itself.
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * A non-empty type string marks a bundle already in Sideline form, which is returned as is;
     * otherwise the result of convertLisaBundle, possibly null, is returned.
     */
    protected Bundle convert(Bundle extras) {
        Bundle bundle;
        String type = extras.getString("type");
        if (TextUtils.isEmpty(type)) { //Lisa push notifications have on aps and acme keys in the extras (JSON format)
            bundle = convertLisaBundle(extras);
        } else {
            bundle = extras;
        }
        return bundle;
    }

    /**
     * Builds a fresh bundle from the Lisa objects, or returns null on any failure: a missing acme
     * or typeid, a non-numeric typeid, or a code LisaPushType does not know.
     */
    private Bundle convertLisaBundle(Bundle extras) {
        Bundle bundle;
        try {
            Aps aps = retrieveApsFromBundle(extras);
            Acme acme = retrieveAcmeFromBundle(extras);
            bundle = new Bundle();

            // An absent aps or alert leaves loc_args unset.
            if (aps != null && aps.getAlert() != null) {
                bundle.putString("loc_args", convertLocArgsList(aps.getAlert()));
            }

            // valueOf returns null for unknown codes, and switching on null throws
            // NullPointerException, so those also end in the catch block. Example: typeid "8" maps
            // to TEAM_NEWS and yields type "2".
            switch (LisaPushType.valueOf(Integer.parseInt(acme.getTypeid()))) {
                case NEWS: {
                    bundle.putString("type", String.valueOf(GcmMessageType.CLUB_NEWS_UPDATE.getType()));
                    bundle.putString("id", acme.getLtnid());
                    break;
                }
                case TEAM_NEWS: {
                    bundle.putString("type", String.valueOf(GcmMessageType.TEAM_NEWS_UPDATE.getType()));
                    bundle.putString("id", acme.getLtnid());
                    bundle.putString("club_id", acme.getLtcid());
                    bundle.putString("member_id", acme.getLtmid());
                    bundle.putString("team_id", acme.getLttid());
                    break;
                }
                // ltmid feeds both team_id and member_id here.
                case CANCEL_MATCH: {
                    bundle.putString("type", String.valueOf(GcmMessageType.MATCH_CANCELED.getType()));
                    bundle.putString("club_id", acme.getLtcid());
                    bundle.putString("team_id", acme.getLtmid());
                    bundle.putString("match_id", acme.getLtmatchid());
                    bundle.putString("member_id", acme.getLtmid());
                    bundle.putString("family_member_id", acme.getLtfmid());
                    break;
                }
                // Both Lisa result kinds, codes 2 and 6, become the single POULE_TEAM_RESULT code
                // 4 with a midnight timestamp.
                case FAVORITE_TEAM_RESULT:
                case POULE_TEAM_RESULT: {
                    bundle.putString("type", String.valueOf(GcmMessageType.POULE_TEAM_RESULT.getType()));
                    bundle.putString("club_id", acme.getLtcid());
                    bundle.putString("pool_id", acme.getLtplid());
                    long time = getDateTimestampSafe(acme.getLtd());
                    bundle.putLong("timestamp", time);
                    break;
                }
                // DMF has no GcmMessageType, so the Lisa code 7 is kept for handleMessage to
                // match.
                case DMF: {
                    bundle.putString("type", String.valueOf(LisaPushType.DMF.getType()));
                    bundle.putString("club_id", acme.getLtcid());
                    bundle.putString("member_id", acme.getLtmid());
                    break;
                }
                // Every current LisaPushType has its own case above, so this branch applies only
                // to a constant without one.
                default: {
                    bundle = null;
                    break;
                }
            }

        } catch (Exception ex) {
            bundle = null;
        }
        return bundle;
    }

    /**
     * Turns a yyyy-MM-dd string into the start of that day in GMT+01:00, returning 0 after logging
     * when parsing fails, including for a null string. Example: "2013-11-23" on a device in
     * GMT+01:00 gives 1385161200000, which is 2013-11-22 23:00 UTC.
     */
    protected long getDateTimestampSafe(String dateString) {
        long result = 0;
        try {
            Date date = simpleDateFormat.parse(dateString);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.setTimeZone(TimeZone.getTimeZone(TIMEZONE));
            // The clock fields are zeroed after the zone change, so they are read in GMT+01:00,
            // and the day kept is the one the parsed instant falls on there.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);

            result = calendar.getTimeInMillis();
        } catch (Exception ex) {
            Log.e(TAG, "Error formatting date: " + dateString, ex);
        }
        return result;
    }

    /**
     * Overridable so a subclass can supply the object without JSON; Gson fills the Acme fields by
     * their names.
     */
    protected Acme retrieveAcmeFromBundle(Bundle extras) {
        String acmeString = extras.getString("acme");// JSON format
        Gson gson = new Gson();
        return gson.fromJson(acmeString, Acme.class);
    }

    /**
     * Overridable like retrieveAcmeFromBundle; Gson maps the aps JSON onto the Aps fields by name.
     */
    protected Aps retrieveApsFromBundle(Bundle extras) {
        String apsString = extras.getString("aps");// JSON format
        Gson gson = new Gson();
        return gson.fromJson(apsString, Aps.class);
    }

    /**
     * Lisa's numeric push codes; 4 and 5 have no constant, so valueOf returns null for them.
     */
    public enum LisaPushType {
        NEWS(1),
        FAVORITE_TEAM_RESULT(2),
        CANCEL_MATCH(3),
        POULE_TEAM_RESULT(6),
        DMF(7),
        TEAM_NEWS(8);

        private final int type;

        LisaPushType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }

        /**
         * Linear scan over the constants, returning null when no code matches; this int overload
         * sits beside the enum's built-in valueOf(String).
         */
        public static LisaPushType valueOf(int type) {
            for (LisaPushType pushType : LisaPushType.values()) {
                if (pushType.getType() == type) {
                    return pushType;
                }
            }
            return null;
        }
    }

    /**
     * Wraps the alert in a one-element JSON array, so Goal becomes ["Goal"], the form
     * handleMessage reads back from loc_args.
     */
    private String convertLocArgsList(String lisaAlertString) {
        List<String> locArgsList = new ArrayList<String>();
        locArgsList.add(lisaAlertString);
        Gson gson = new Gson();
        return gson.toJson(locArgsList);
    }

    /**
     * Holds the ids from the acme JSON, filled by Gson by field name; convertLisaBundle reads only
     * those the push type needs.
     */
    protected static class Acme {
        private String typeid;
        private String ltcid;
        private String ltnid;
        private String ltmatchid; // match id
        private String ltfmid; // family member id
        /**
         * Read as member_id, and for canceled matches also as team_id.
         */
        private String ltmid;
        private String ltplid; // lisa pool id
        private String ltd; //lisa date format: 2013-11-23
        private String lttid; // lisa team id

        public void setLttid(String lttid) {
            this.lttid = lttid;
        }

        public String getLttid() {
            return lttid;
        }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        public void setLtcid(String ltcid) {
            this.ltcid = ltcid;
        }

        public void setLtnid(String ltnid) {
            this.ltnid = ltnid;
        }

        public void setLtmatchid(String ltmatchid) {
            this.ltmatchid = ltmatchid;
        }

        public void setLtfmid(String ltfmid) {
            this.ltfmid = ltfmid;
        }

        public void setLtmid(String ltmid) {
            this.ltmid = ltmid;
        }

        public void setLtplid(String ltplid) {
            this.ltplid = ltplid;
        }

        public void setLtd(String ltd) {
            this.ltd = ltd;
        }

        public String getTypeid() {
            return typeid;
        }

        public String getLtcid() {
            return ltcid;
        }

        public String getLtnid() {
            return ltnid;
        }

        public String getLtmatchid() {
            return ltmatchid;
        }

        public String getLtfmid() {
            return ltfmid;
        }

        public String getLtmid() {
            return ltmid;
        }

        public String getLtplid() {
            return ltplid;
        }

        public String getLtd() {
            return ltd;
        }
    }

    /**
     * Holds the aps JSON shown below; convertLisaBundle reads only the alert, and badge stays 0
     * when absent.
     */
    protected static class Aps {
        //{"alert":"2x gevochten voor een plaatsje","badge":0,"sound":"default"}
        private String alert;
        private int badge;
        private String sound;

        public void setAlert(String alert) {
            this.alert = alert;
        }

        public void setBadge(int badge) {
            this.badge = badge;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }

        public String getAlert() {
            return alert;
        }

        public int getBadge() {
            return badge;
        }

        public String getSound() {
            return sound;
        }
    }

}
