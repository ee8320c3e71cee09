/*
 * Writes, updates, lists and deletes events in the device calendar through the Android calendar
 * content provider. Each event it inserts is tagged with a sync id built from an agenda item id
 * and its type, so later calls can find that event again. insertEvent stores the tag in the
 * original_sync_id column, and updateEvent and deleteAgendaItemEntries match on it.
 * deleteAllAgendaItemEntries and getExistingAgendaItemIds match on its prefix, and
 * readCalendarEventId strips that prefix back off. Every method that takes a calendar id rejects
 * values of zero or less, including the -1 that retrieveUsersOwnCalendarId returns when it finds
 * no owned calendar.
 */
package com.ralnerex.sideline.control.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.util.Log;

import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.AgendaItemType;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class AgendaHelper {
    private static final String TAG = AgendaHelper.class.getSimpleName();
    /**
     * Prefix of every sync id this class writes; the LIKE 'agenda_item_id%' filters rely on it to
     * pick out the events made by insertEvent.
     */
    protected static final String AGENDA_ITEM_ID = "agenda_item_id";
    /**
     * Placed between the prefix and the item id; readCalendarEventId skips the prefix plus this
     * one character.
     */
    protected static final String SEPARATOR = "0";
    /**
     * Joins the agenda item id to the type name in prepareCalendarAgendaItemId.
     */
    protected static final String ID_TYPE_SEPARATOR = "1";

    /**
     * Taken from SidelineInstancesHolder when the helper is built, and used only to reach the
     * ContentResolver.
     */
    private Context context;

    // use android content resolver to get data
    private static final String URI_BASE = "content://com.android.calendar";
    private static final String EVENTS_URI_PATH = URI_BASE + "/events";
    private static final String REMINDERS_URI_PATH = URI_BASE + "/reminders";
    /**
     * Events column that holds the tag; insertEvent is the only writer, and every lookup here
     * filters on it.
     */
    private static final String AGENDA_SYNC_COLUMN = "original_sync_id";

    /**
     * Minutes before the event start at which the alert reminder added by insertEvent fires.
     */
    private static int DEFAULT_REMINDER_IN_MINUTES = 10;

    /**
     * Initializes the helper with the context needed for ContentResolver
     */
    public AgendaHelper() {
        this.context = SidelineInstancesHolder.getContext();
    }

    public boolean insertEvent(int calendarId, String agendaItemId, AgendaItemType agendaItemType, String summary,
                               String description, long startTimestamp, long endTimestamp) {
        // Same as the full overload with addReminder set to true, so callers get the default
        // reminder unless they opt out.
        return this.insertEvent(calendarId, agendaItemId, agendaItemType, summary, description, startTimestamp, endTimestamp, true);
    }

    /**
     * Inserts a row into calendar with given parameters
     */
    public boolean insertEvent(int calendarId, String agendaItemId, AgendaItemType agendaItemType, String summary,
                               String description, long startTimestamp, long endTimestamp, boolean addReminder) {
        Log.d(TAG, "insertEvent() called for agendaItemId: " + agendaItemId + ", type: " + agendaItemType);
        if (calendarId <= 0) {
            throw new IllegalArgumentException("Invalid calendar ID: " + calendarId);
        }

        final ContentValues values = prepareContentValues(calendarId, summary, description, startTimestamp, endTimestamp);
        // Example: agendaItemId "42" and a type whose name() is X give the tag
        // "agenda_item_id0421X".
        final String originalSyncId = AGENDA_ITEM_ID + SEPARATOR + prepareCalendarAgendaItemId(agendaItemId, agendaItemType);
        values.put(AGENDA_SYNC_COLUMN, originalSyncId);

        final ContentResolver contentResolver = context.getContentResolver();
        // insert returns the URI of the new event, or null when no row was made; the numeric event
        // id is its last path segment.
        final Uri eventUri = contentResolver.insert(Uri.parse(EVENTS_URI_PATH), values);

        // The reminder needs the event id, so it is only attempted after a successful insert; its
        // own insert result is not checked and does not change the return value.
        if (addReminder && eventUri != null) {
            // add reminder for this event

            final ContentValues reminderValues = new ContentValues();
            final long eventId = Long.parseLong(eventUri.getLastPathSegment());
            reminderValues.put(CalendarContract.Reminders.EVENT_ID, eventId);
            reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            reminderValues.put(CalendarContract.Reminders.MINUTES, DEFAULT_REMINDER_IN_MINUTES);
            contentResolver.insert(Uri.parse(REMINDERS_URI_PATH), reminderValues);
        }
        return eventUri != null;
    }

    /**
     * Public so callers can build the same id form that getExistingAgendaItemIds returns and
     * deleteAgendaItemEntries accepts; "42" with type name X gives "421X".
     */
    public static String prepareCalendarAgendaItemId(String agendaItemId, AgendaItemType agendaItemType) {
        return agendaItemId + ID_TYPE_SEPARATOR + agendaItemType.name();
    }


    /**
     * Updates calendar rows.  Uses agendaItemId to find rows to update.
     */
    public boolean updateEvent(int calendarId, String agendaItemId, AgendaItemType agendaItemType,
                               String summary, String description, long startTimestamp,
                               long endTimestamp) {
        Log.d(TAG, "updateEvent() called for agendaItemId: " + agendaItemId + ", type: " + agendaItemType);
        if (calendarId <= 0) {
            throw new IllegalArgumentException("Invalid calendar ID: " + calendarId);
        }

        // Uses the same columns as on insert, so the update overwrites the title, description,
        // times, time zone and calendar; the sync tag is not in the values and keeps its stored
        // value.
        final ContentValues values = prepareContentValues(calendarId, summary, description, startTimestamp, endTimestamp);

        final String calendarAgendaItemId = prepareCalendarAgendaItemId(agendaItemId, agendaItemType);
        // A single-id clause combined with the calendar filter; its one placeholder is bound to
        // the full tag built by prepareCalendarAgendaItemIdWhereArgs.
        final String selectionFilter = "((" + CalendarContract.Events.CALENDAR_ID + " = " + calendarId + ") AND "
                + prepareCalendarAgendaItemIdWhereClause(calendarAgendaItemId) + ")";

        final int result = context.getContentResolver().update(Uri.parse(EVENTS_URI_PATH), values, selectionFilter,
                prepareCalendarAgendaItemIdWhereArgs(calendarAgendaItemId));
        // True when at least one matching row was changed.
        return result > 0;
    }

    /**
     * Builds one "(original_sync_id LIKE ?)" term per id, joined by OR; three ids give three terms
     * and two ORs, and the placeholders line up by position with
     * prepareCalendarAgendaItemIdWhereArgs. No ids give an empty string.
     */
    private String prepareCalendarAgendaItemIdWhereClause(String... agendaItemIds) {
        final StringBuffer whereClause = new StringBuffer();
        for (int i = 0; i < agendaItemIds.length; i++) {
            whereClause.append("(").append(AGENDA_SYNC_COLUMN).append(" LIKE ?)");
            if (i + 1 < agendaItemIds.length) {
                whereClause.append(" OR ");
            }
        }
        return whereClause.toString();
    }

    /**
     * Builds the values bound to the placeholders of the agenda item where clause.
     */
    private String[] prepareCalendarAgendaItemIdWhereArgs(String... agendaItemIds) {
        final String[] whereArgs = new String[agendaItemIds.length];
        for (int i = 0; i < agendaItemIds.length; i++) {
            final String id = agendaItemIds[i];
            // Accepts either a full tag or the short form from prepareCalendarAgendaItemId or
            // readCalendarEventId: "421X" becomes "agenda_item_id0421X", while a value that
            // already starts with the prefix is kept as it is.
            whereArgs[i] = id.startsWith(AGENDA_ITEM_ID) ? id : (AGENDA_ITEM_ID + SEPARATOR + id);
        }
        return whereArgs;
    }

    /**
     * Prepares content values object that will be used for saving calendar event.
     */
    protected ContentValues prepareContentValues(int calendarId, String summary, String description,
                                                 long startTimestamp, long endTimestamp) {
        // Shared by insertEvent and updateEvent; the calendar provider reads DTSTART and DTEND as
        // milliseconds since the epoch.
        final ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        values.put(CalendarContract.Events.TITLE, summary);
        values.put(CalendarContract.Events.DTSTART, startTimestamp);
        values.put(CalendarContract.Events.DTEND, endTimestamp);
        values.put(CalendarContract.Events.DESCRIPTION, description);
        // "hasAlarm = 1" enables the alarm
        values.put(CalendarContract.Events.HAS_ALARM, CalendarContract.Reminders.METHOD_ALERT);
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        return values;
    }

    /**
     * Returns the _ID of the first calendar, in ascending display-name order, that has owner
     * access and a non-empty id and name; returns -1 if there is none.
     */
    public int retrieveUsersOwnCalendarId() {
        int usersOwnCalendarId = -1;

        final String[] calendarProjection = new String[]{
                CalendarContract.Calendars._ID,
                CalendarContract.Calendars.CALENDAR_DISPLAY_NAME,
                CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL};
        final String calOrderBy = CalendarContract.Calendars.CALENDAR_DISPLAY_NAME + " ASC";
        final ContentResolver contentResolver = context.getContentResolver();

        Cursor cursor = contentResolver
                .query(CalendarContract.Calendars.CONTENT_URI, calendarProjection, null, null, calOrderBy);

        while (cursor.moveToNext()) {
            final String calId = cursor.getString(0);
            final String calName = cursor.getString(1);
            final int calAccessLevel = cursor.getInt(2);
            Log.i(TAG, "calName: " + calName + ",calId: " + calId + ", calAccessLevel:" + calAccessLevel);
            if (calAccessLevel == CalendarContract.Calendars.CAL_ACCESS_OWNER &&
                    !TextUtils.isEmpty(calId) && !TextUtils.isEmpty(calName)) {
                usersOwnCalendarId = Integer.parseInt(calId);
                // Stops at the first match, so the alphabetical order decides which owned calendar
                // is chosen.
                break;
            }
        }
        cursor.close();
        return usersOwnCalendarId;
    }

    public int deleteAgendaItemEntries(int calendarId, String... agendaItemIds) {
        Log.d(TAG, "deleteAgendaItemEntries() called for calendarId: " + calendarId);
        if (calendarId <= 0) {
            throw new IllegalArgumentException("Invalid calendar ID: " + calendarId);
        }
        final Uri eventsUri = Uri.parse(EVENTS_URI_PATH);
        // The inner parentheses keep the OR terms grouped under the calendar-id condition; without
        // them AND would bind tighter than OR, and rows in other calendars could match.
        final String whereClause = "((" + CalendarContract.Events.CALENDAR_ID + " = " + calendarId + ") AND " +
                "(" + prepareCalendarAgendaItemIdWhereClause(agendaItemIds) + "))";
        Log.d(TAG, "delete where: " + whereClause);
        final int deleteCount = context.getContentResolver().delete(eventsUri, whereClause,
                prepareCalendarAgendaItemIdWhereArgs(agendaItemIds));
        // Number of rows the provider reports as deleted.
        return deleteCount;
    }

    public int deleteAllAgendaItemEntries(int calendarId) {
        Log.d(TAG, "deleteAllAgendaItemEntries() called for calendarId: " + calendarId);
        if (calendarId <= 0) {
            throw new IllegalArgumentException("Invalid calendar ID: " + calendarId);
        }
        final Uri eventsUri = Uri.parse(EVENTS_URI_PATH);
        // Matches every row in this calendar whose tag starts with the prefix, that is, all events
        // that insertEvent wrote there; no placeholders are needed.
        final String whereClause = "((" + CalendarContract.Events.CALENDAR_ID + " = " + calendarId + ") AND " +
                "(" + AGENDA_SYNC_COLUMN + " LIKE '" + AGENDA_ITEM_ID + "%'))";
        Log.d(TAG, "delete where: " + whereClause);
        final int deleteCount = context.getContentResolver().delete(eventsUri, whereClause, null);
        Log.d(TAG, "deleted items: " + deleteCount);
        return deleteCount;
    }

    public List<String> getExistingAgendaItemIds(int calendarId) {
        if (calendarId <= 0) {
            throw new IllegalArgumentException("Invalid calendar ID: " + calendarId);
        }
        final List<String> idsList = new ArrayList<String>();

        Cursor cursor = null;
        try {
            final Uri eventsUri = Uri.parse(EVENTS_URI_PATH);
            final String selection = "((" + CalendarContract.Events.CALENDAR_ID + " = " + calendarId + ") AND " +
                    "(" + AGENDA_SYNC_COLUMN + " LIKE '" + AGENDA_ITEM_ID + "%') AND (dtstart > " + System.currentTimeMillis() + "))";
            final String[] projection = new String[]{AGENDA_SYNC_COLUMN};
            cursor = context.getContentResolver().query(eventsUri, projection, selection, null, null);
            // The query may return a null cursor, so the cursor is checked before each row is
            // read.
            while (cursor != null && cursor.moveToNext()) {
                try {
                    final String value = cursor.getString(0);
                    // Yields the part after the prefix, such as "421X", which is the form
                    // deleteAgendaItemEntries accepts; null or empty results are dropped.
                    final String agendaId = readCalendarEventId(value);
                    if (!TextUtils.isEmpty(agendaId)) {
                        idsList.add(agendaId);
                    }
                } catch (Exception e) {
                    // skip unreadable rows
                }
            }
        } finally {
            // Closed in finally, so the cursor is released even if reading the rows throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        Log.d(TAG, "existing agendaItemIds: " + idsList);
        return idsList;
    }

    /**
     * Returns null unless the value starts with the prefix and contains the separator past index
     * 0. Otherwise it drops the first 15 characters (14 for agenda_item_id plus 1), so
     * "agenda_item_id0421X" yields "421X".
     */
    public String readCalendarEventId(String value) {
        Log.d(TAG, "readCalendarEventId for value: " + value);
        String agendaId = null;
        if (value != null && value.startsWith(AGENDA_ITEM_ID) && value.indexOf(SEPARATOR) > 0) {
            agendaId = value.substring(AGENDA_ITEM_ID.length() + SEPARATOR.length());
            Log.d(TAG, "existing agendaId: " + agendaId);
        }
        return agendaId;
    }

}
