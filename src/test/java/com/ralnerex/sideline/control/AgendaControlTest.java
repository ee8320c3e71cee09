package com.ralnerex.sideline.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.CalendarContract;

import com.ralnerex.sideline.AgendaSyncWakefulService;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.Attendance;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.model.TeamEventAgendaItemData;
import com.ralnerex.stub.calendar.StandInCalendarProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class AgendaControlTest extends AppTestSupport {

    @Test
    public void theAgendaAndItsDetailsLoadAndAnAttendanceChangeReadsBack() throws Exception {
        assertTrue(ObjectGraphInjector.get(AccountControl.class).login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
        final AgendaControl agendaControl = ObjectGraphInjector.get(AgendaControl.class);
        // a caller still walking the agenda is not disturbed by a load
        final Iterator<AgendaItem> walking = agendaControl.getAgenda().iterator();
        agendaControl.load();
        // The iterator was taken before any load and stays empty without throwing, so load must
        // publish a new list rather than fill the one being walked.
        assertFalse(walking.hasNext());
        final List<String> items = new ArrayList<String>();
        for (AgendaItem item : agendaControl.getAgenda()) {
            items.add(item.getType() + " " + item.getAgendaItemId());
        }
        // Every agenda item type must appear, as type and id; the assertion message lists what was
        // loaded.
        assertTrue(items.toString(), items.containsAll(Arrays.asList("task 8701", "referee 8702", "federation_event 8703",
                "club_event 8704", "team_event 8601", "practice 8501", "match 8102", "match_task 8301")));
        assertFalse(items.contains("club_event 8711"));

        assertEquals("KV Ralnerex board", agendaControl.getClubEventDetail("8704", null, null).getOrganizer());
        assertEquals("Bar", agendaControl.getTaskDetail("8701", "5001", "1012").getServiceType());
        assertEquals("R-3321", agendaControl.getRefereeDetail("8702", "5001", null).getVerificationCode());
        // An unknown item id gives null rather than throwing.
        assertNull("an unknown item", agendaControl.getFederationEventDetail("9999", null, null));

        // Member 5003 is put in the first list, 5002 in the second and 5005 in the third; the
        // read-back expects accepted, declined and undecided in that order.
        ObjectGraphInjector.get(TeamsControl.class).changeAttendance("1011", "8601", Collections.singletonList("5003"),
                Collections.singletonList("5002"), Collections.singletonList("5005"), TeamsControl.AttendanceType.Team_Event);
        // The change is not assumed done on return: the detail is read again each round until all
        // three statuses match.
        waitUntil("attendance read back", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final TeamEventAgendaItemData event = agendaControl.getTeamEventDetail("8601", null, "1011");
                return statusOf(event, "5003") == Attendance.accepted && statusOf(event, "5002") == Attendance.declined
                        && statusOf(event, "5005") == Attendance.undecided;
            }
        });
    }

    @Test
    public void theExportSetsTheWeeklyAlarmWhoseReceiverStartsTheResyncService() throws Exception {
        final StandInCalendarProvider calendar =
                Robolectric.setupContentProvider(StandInCalendarProvider.class, CalendarContract.AUTHORITY);
        final AccountControl accountControl = ObjectGraphInjector.get(AccountControl.class);
        assertTrue(accountControl.login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
        final AgendaControl agendaControl = ObjectGraphInjector.get(AgendaControl.class);
        agendaControl.load();
        final int items = agendaControl.getAgenda().size();
        final long before = System.currentTimeMillis();
        // The export must write one event per loaded agenda item and return that count.
        assertEquals(items, agendaControl.exportAgenda());
        assertEquals(items, calendar.rows("events").size());

        // one alarm, on the next Monday (1 to 7 days ahead), as stored
        final ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        final ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm's trigger time equals the next sync time that the control reports.
        assertEquals(agendaControl.getNextAgendaSyncTime(), alarm.getTriggerAtMs());
        final Calendar day = Calendar.getInstance();
        day.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(Calendar.MONDAY, day.get(Calendar.DAY_OF_WEEK));
        // Rounding to whole days absorbs the hours between now and the trigger: a trigger 3.6 days
        // ahead counts as 4.
        final long days = Math.round((alarm.getTriggerAtMs() - before) / 86400000.0);
        assertTrue("in " + days + " days", days >= 1 && days <= 7);

        // the member clears the calendar; the alarm goes off: the receiver starts the service, which
        // exports again
        assertEquals(items, calendar.delete(CalendarContract.Events.CONTENT_URI, null, null));
        alarm.operation.send();
        // Idling the main looper delivers the broadcast, and its receiver starts the service and
        // takes a wake lock.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        final Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AgendaSyncWakefulService.class.getName(), started.getComponent().getClassName());
        final PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());
        // The started intent is handed to the service directly, since Robolectric does not run
        // started services by itself.
        Robolectric.buildIntentService(AgendaSyncWakefulService.class, started).create().startCommand(0, 1);
        waitUntil("service synced", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait ends when the calendar again holds every item and the wake lock has
                // been released.
                return calendar.rows("events").size() == items && !wakeLock.isHeld();
            }
        });
        // The resync re-arms the alarm rather than adding a second one.
        assertEquals(1, alarms.getScheduledAlarms().size());

        // logging out cancels the alarm
        accountControl.logout();
        // The cancellation after logout is awaited, not assumed to happen at once.
        waitUntil("alarm cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return alarms.getScheduledAlarms().isEmpty();
            }
        });
    }

    /**
     * Returns null when the member is not among the event's players, which makes the comparison
     * above fail.
     */
    private static Attendance statusOf(final TeamEventAgendaItemData event, final String memberId) {
        for (Player player : event.getPlayers()) {
            if (memberId.equals(player.getMemberId())) {
                return player.getStatus();
            }
        }
        return null;
    }
}
