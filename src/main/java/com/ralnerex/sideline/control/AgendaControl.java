/*
 * Keeps an in-memory copy of the user's agenda fetched through AgendaService, copies it into a
 * device calendar, and schedules the next copy run with AlarmManager. load() fetches the list
 * outside the lock and swaps it in under the object monitor, which exportAgenda() and getAgenda()
 * also hold, so readers always see a whole list. exportAgenda() inserts or updates each item
 * through AgendaHelper, deletes calendar entries no longer in the agenda, and then reschedules the
 * alarm that broadcasts to AgendaSyncWakefulBroadcastReceiver. Logout and session-expiry events
 * from the bus cancel that alarm. The detail getters each make one REST call and return null on
 * any failure.
 */
package com.ralnerex.sideline.control;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralnerex.sideline.AgendaSyncWakefulBroadcastReceiver;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.helper.AgendaHelper;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.AgendaItemType;
import com.ralnerex.sideline.model.FederationEventAgendaItemData;
import com.ralnerex.sideline.model.RefereeAgendaItemData;
import com.ralnerex.sideline.model.TaskAgendaItemData;
import com.ralnerex.sideline.model.TeamEventAgendaItemData;
import com.ralnerex.sideline.model.TimeInfo;
import com.ralnerex.sideline.rest.AgendaService;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

/**
 * Fetches the agenda.
 */
public class AgendaControl extends BaseControl<AgendaService> {

    /**
     * Preference key holding the epoch millis of the last alarm set by either scheduling method.
     */
    protected static final String PREF_NEXT_AGENDA_SYNC_TIME = "AgendaControl.PREF_NEXT_AGENDA_SYNC_TIME";

    private static final String TAG = AgendaControl.class.getSimpleName();

    /**
     * Guarded by this object's monitor; load() clears and refills it, and every reader copies it
     * first.
     */
    private final List<AgendaItem> agenda = new ArrayList<>();

    /**
     * Epoch millis of the last successful fetch; 0 means never, so the first load() always goes to
     * the network. It is volatile because load() reads it without holding the lock.
     */
    private volatile long agendaLoadedTime = 0L;

    @Inject
    AccountControl accountControl;
    private AgendaHelper agendaHelper;
    private AlarmManager alarmManager;
    private SharedPreferences sharedPreferences;
    private PendingIntent agendaSyncPendingIntent;
    private EventBus eventBus;

    /**
     * Registers on the bus so onAccountEvent receives account events, and builds the one
     * PendingIntent that both alarm setting and cancelling use; cancel only matches an alarm set
     * with an equivalent intent, so both must share this instance.
     */
    protected AgendaControl(
            final AccountControl accountControl,
            final AgendaHelper agendaHelper,
            final EventBus eventBus,
            final SharedPreferences sharedPreferences,
            final AlarmManager alarmManager
    ) {
        this.accountControl = accountControl;
        this.agendaHelper = agendaHelper;
        this.alarmManager = alarmManager;
        this.sharedPreferences = sharedPreferences;
        this.eventBus = eventBus;
        this.eventBus.register(this);
        Intent intent = new Intent(context, AgendaSyncWakefulBroadcastReceiver.class);
        agendaSyncPendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
    }

    /**
     * Default wiring from the app-wide holders and injector.
     */
    public AgendaControl() {
        this(
                ObjectGraphInjector.get(AccountControl.class),
                new AgendaHelper(),
                EventBus.getBus(),
                SidelineInstancesHolder.getSharedPreferences(),
                SidelineInstancesHolder.getAlarmManager()
        );
    }

    protected AgendaHelper getAgendaHelper() {
        return agendaHelper;
    }

    /**
     * Exports the current agenda (if any) to the user's own calendar.
     *
     * @return the number (>= 0) of total events (inserted + updated + deleted) to the calendar
     */
    public synchronized int exportAgenda() {
        // These counts are only incremented on helper success, and if an exception interrupts the
        // loop the partial counts are still returned after the finally block.
        int inserted = 0;
        int updated = 0;
        int deleted = 0;

        try {
            // Iterates a copy so the calendar writes do not walk the live list.
            final List<AgendaItem> agendaSnapshot = new ArrayList<>(agenda);

            if (!agendaSnapshot.isEmpty()) {

                int missionCalendarId = agendaHelper.retrieveUsersOwnCalendarId();

                // A non-positive id means no usable calendar was found, so nothing is written; the
                // next sync is still scheduled.
                if (missionCalendarId > 0) {

                    // Retrieve all mission calendar agenda item entries so we can purge it later on...
                    List<String> calendarEntriesIds = agendaHelper.getExistingAgendaItemIds(missionCalendarId);

                    Log.d(TAG, "Exporting to calendar id: " + missionCalendarId);

                    // Gather all items, update and/or insert them...
                    for (AgendaItem item : agendaSnapshot) {
                        // If an item has no begin time both times stay 0.
                        long beginTimeMillis = 0L;
                        long endTimeMillis = 0L;

                        TimeInfo beginTimeInfo = item.getBeginTime();
                        AgendaItemType itemType = item.getType();
                        if (beginTimeInfo != null) {
                            beginTimeMillis = beginTimeInfo.getTs();
                            // For example, a match starting at 18:00 gets an end of 19:30; most
                            // other types end at 19:00.
                            endTimeMillis = beginTimeMillis + getDefaultDurationForAgendaType(itemType);
                        }

                        // Removes single and double quote characters from the title before it
                        // reaches the calendar.
                        String title = item.getDescription().replaceAll("'|\"", ""); // Stripping quotes

                        String description = getAgendaTypeLabel(item);

                        String agendaItemId = item.getAgendaItemId();

                        // for some type of agenda items we need to "simulate" they're unique too...
                        String preparedAgendaItemId = AgendaHelper.prepareCalendarAgendaItemId(agendaItemId, itemType);

                        // calendarEntriesIds starts as every entry in the calendar and acts as the
                        // purge list: each id that still matches an agenda item is taken out, so
                        // only stale ones remain for deletion.
                        if (calendarEntriesIds.contains(preparedAgendaItemId)) {
                            // We still have this item in out list, remove it from the purge candidates
                            // and update our event data...
                            calendarEntriesIds.remove(preparedAgendaItemId);

                            if (agendaHelper.updateEvent(missionCalendarId, agendaItemId, itemType, title, description, beginTimeMillis, endTimeMillis)) {
                                updated++;
                            }
                        } else {
                            // New entry... insert it into our calendar...
                            if (agendaHelper.insertEvent(missionCalendarId, agendaItemId, itemType, title, description, beginTimeMillis, endTimeMillis)) {
                                inserted++;
                            }
                        }
                    }

                    Log.d(TAG, "Ids to purge: " + calendarEntriesIds);

                    // Discard old/stale agenda entries from our own calendar
                    if (!calendarEntriesIds.isEmpty()) {
                        // Let's purge this old entries
                        Log.d(TAG, "Purging " + calendarEntriesIds.size() + " events...");
                        // The deleted count comes from the helper's return value, not from the
                        // size of the purge list.
                        deleted = agendaHelper.deleteAgendaItemEntries(missionCalendarId, calendarEntriesIds.toArray(new String[calendarEntriesIds.size()]));
                    }

                    Log.d(TAG, inserted + " events inserted!");
                    Log.d(TAG, updated + " events updated!");
                    Log.d(TAG, deleted + " events deleted!");
                }
            }
        } catch (Exception e) {
            // Any failure is swallowed and logged; the method then returns whatever was counted so
            // far.
            Log.e(TAG, "Problems exporting agenda", e);
        } finally {
            // Schedule next sync...
            scheduleNextAgendaSync();
        }

        // Sum of successful inserts, updates and deletes; 0 when the agenda is empty or no
        // calendar is found.
        return inserted + updated + deleted;
    }

    public long getNextAgendaSyncTime() {
        // Returns -1 if no sync has ever been scheduled.
        return sharedPreferences.getLong(PREF_NEXT_AGENDA_SYNC_TIME, -1);
    }

    @Subscribe
    public void onAccountEvent(AccountEvent accountEvent) {
        Log.d(TAG, "onAccountEvent() called with: " + accountEvent);
        // Only LOGOUT and SESSION_EXPIRED act; the stored time in PREF_NEXT_AGENDA_SYNC_TIME is
        // left as it was.
        switch (accountEvent.getType()) {
            case LOGOUT:
            case SESSION_EXPIRED:
                // cancel previously scheduled alarm...
                cancelScheduledAgendaSync();
                break;
        }
    }

    /**
     * Cancels first so at most one alarm for this intent is pending, then picks the next Monday
     * when the network is up or 24 hours from now when it is not.
     */
    public void scheduleNextAgendaSync() {
        // Always delete/cancel scheduled time...
        cancelScheduledAgendaSync();

        if (AndroidUtils.isNetworkAvailable(context)) {
            // If network is up and running, sync next monday!
            scheduleAgendaSyncForNextMonday();
        } else {
            // No connection, so sync next day...
            scheduleAgendaSyncForTomorrow();
        }
    }

    private void scheduleAgendaSyncForNextMonday() {
        long agendaSyncTime = calculateNextAgendaSyncTimeUntilNextMonday();
        Log.d(TAG, "Scheduling next Calendar sync to: " + new Date(agendaSyncTime));
        // RTC alarms use wall-clock time and do not wake a sleeping device; they fire when it next
        // wakes.
        alarmManager.set(AlarmManager.RTC, agendaSyncTime, agendaSyncPendingIntent);
        sharedPreferences.edit().putLong(PREF_NEXT_AGENDA_SYNC_TIME, agendaSyncTime).apply();
    }

    public void scheduleAgendaSyncForTomorrow() {
        // Exactly 24 hours from now, keeping the current time of day.
        long agendaSyncTime = System.currentTimeMillis() + (TimeUnit.DAYS.toMillis(1));
        Log.d(TAG, "Scheduling next Calendar sync to: " + new Date(agendaSyncTime));

        alarmManager.set(AlarmManager.RTC, agendaSyncTime, agendaSyncPendingIntent);
        sharedPreferences.edit().putLong(PREF_NEXT_AGENDA_SYNC_TIME, agendaSyncTime).apply();
    }

    private void cancelScheduledAgendaSync() {
        alarmManager.cancel(agendaSyncPendingIntent);
    }

    private long calculateNextAgendaSyncTimeUntilNextMonday() {
        return calculateNextAgendaSyncTimeUntilNextMonday(System.currentTimeMillis());
    }

    /**
     * With Calendar.SATURDAY = 7, the formula is (9 - dayOfWeek) % 7: Sunday (1) gives 1, Tuesday
     * (3) gives 6, Saturday (7) gives 2, and Monday (2) gives 0, which becomes 7, so a Monday sync
     * is pushed a full week ahead. The result keeps the input's time of day.
     */
    protected long calculateNextAgendaSyncTimeUntilNextMonday(long timeInMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeInMillis);

        // Always schedule for the upcoming week (ie if today is Monday, we schedule next sync till the Monday of the week to come
        int daysUntilNextMonday = (Calendar.SATURDAY - calendar.get(Calendar.DAY_OF_WEEK) + 2) % 7;
        daysUntilNextMonday = daysUntilNextMonday == 0 ? 7 : daysUntilNextMonday; // loop from 1 - 7
        return timeInMillis + (TimeUnit.DAYS.toMillis(daysUntilNextMonday));
    }

    /**
     * Produces the text used as the calendar event description. Federation events use the item's
     * member name instead of a string resource, and any type not listed falls back to the enum
     * constant's name.
     */
    protected String getAgendaTypeLabel(AgendaItem item) {
        final String typeLabel;
        switch (item.getType()) {
            case club_event:
                typeLabel = context.getString(R.string.agenda_item_type_clubevent);
                break;
            case team_event:
                typeLabel = context.getString(R.string.agenda_item_type_teamevent);
                break;
            case practice:
                typeLabel = context.getString(R.string.agenda_item_type_practice);
                break;
            case match:
                typeLabel = context.getString(R.string.agenda_item_type_match);
                break;
            case federation_event:
                typeLabel = item.getMemberName();
                break;
            case referee:
                typeLabel = context.getString(R.string.agenda_item_type_referee);
                break;
            case task:
                typeLabel = context.getString(R.string.agenda_item_type_task);
                break;
            case match_task:
                typeLabel = context.getString(R.string.match_task);
                break;
            default:
                typeLabel = item.getType().name();
        }
        return typeLabel;
    }

    /**
     * Match and referee items last 90 minutes and every other type one hour, since the agenda only
     * carries a begin time.
     */
    protected long getDefaultDurationForAgendaType(AgendaItemType type) {
        final long duration;
        if (type == AgendaItemType.match || type == AgendaItemType.referee) {
            duration = TimeUnit.MINUTES.toMillis(90);
        } else {
            duration = TimeUnit.HOURS.toMillis(1);
        }
        return duration;
    }

    /**
     * Skips the fetch if the last successful load was under 5 seconds ago. The network call runs
     * without the lock, and the list is swapped only when the fetch returned a non-null list, so a
     * failed fetch keeps the previous agenda.
     */
    public void load() {
        if ((System.currentTimeMillis() - agendaLoadedTime) > 5000) {
            List<AgendaItem> agendaList = loadAgenda(); // this might block
            if (agendaList != null) {
                synchronized (this) {
                    agenda.clear();
                    agenda.addAll(agendaList);
                }
            }
        }
    }

    /**
     * Returns null on any exception and only updates agendaLoadedTime on success, so a failure
     * leaves the 5-second guard open for an immediate retry.
     */
    protected List<AgendaItem> loadAgenda() {
        Log.d(TAG, "loading new agenda");

        List<AgendaItem> agenda = null;

        try {
            agenda = getService().listAgenda().getAgenda();
            agendaLoadedTime = System.currentTimeMillis();
        } catch (Exception e) {
            Log.d(TAG, "problem loading agenda from network", e);
        }

        return agenda;
    }

    /**
     * Returns null if the request throws; the failure is only logged at debug level. The same
     * pattern holds for each detail getter below.
     */
    public FederationEventAgendaItemData getClubEventDetail(String itemId, String familyMemberId, String teamId) {
        Log.d(TAG, "loading club agenda detail");

        FederationEventAgendaItemData agenda = null;

        try {
            agenda = getService().getClubEventDetail(itemId, familyMemberId, teamId);
        } catch (Exception e) {
            Log.d(TAG, "problem loading club agenda detail from network", e);
        }

        return agenda;
    }

    public TaskAgendaItemData getTaskDetail(String itemId, String familyMemberId, String teamId) {
        Log.d(TAG, "loading team agenda detail");

        TaskAgendaItemData agenda = null;

        try {
            agenda = getService().getTaskDetail(itemId, familyMemberId, teamId);
        } catch (Exception e) {
            Log.d(TAG, "problem loading task agenda detail from network", e);
        }

        return agenda;
    }

    public TeamEventAgendaItemData getTeamEventDetail(String itemId, String familyMemberId, String teamId) {
        Log.d(TAG, "loading team agenda detail");

        TeamEventAgendaItemData agenda = null;

        try {
            agenda = getService().getTeamEventDetail(itemId, familyMemberId, teamId);
        } catch (Exception e) {
            Log.d(TAG, "problem loading team agenda detail from network", e);
        }

        return agenda;
    }

    public FederationEventAgendaItemData getFederationEventDetail(String itemId, String familyMemberId, String teamId) {
        Log.d(TAG, "loading federation");

        FederationEventAgendaItemData event = null;

        try {
            event = getService().getFederationEventDetail(itemId, familyMemberId, teamId);
        } catch (Exception e) {
            Log.d(TAG, "problem loading federation detail from network", e);
        }

        return event;
    }

    public RefereeAgendaItemData getRefereeDetail(String itemId, String familyMemberId, String teamId) {
        Log.d(TAG, "loading referee");

        RefereeAgendaItemData event = null;

        try {
            event = getService().getRefereeDetail(itemId, familyMemberId, teamId);
        } catch (Exception e) {
            Log.d(TAG, "problem loading referee detail from network", e);
        }

        return event;
    }

    /**
     * Returns a copy of the guarded list, so a caller may walk it while load() clears and refills
     * the list.
     */
    public synchronized List<AgendaItem> getAgenda() {
        return new ArrayList<>(agenda);
    }

    @Override
    protected AgendaService createService() {
        // Supplies the AgendaService implementation used by the REST calls in this class.
        return restAdapter.create(AgendaService.class);
    }

}
