/*
 * Drives the agenda of a logged-in member through the UI. It covers the day-grouped list on the
 * main screen, the detail page each item type opens, presence changes sent to the server, export
 * into the device calendar, and the per-day match lists with their filter and grouping spinners.
 * Helpers find the Agenda tab, tap rows by their title and wait for the expected detail fragment
 * to show given texts, since loading runs off the main thread. Server data is arranged with
 * server.change before a screen loads and checked through server.snapshot afterwards. Where the
 * app delays work, the test advances the main looper explicitly.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.AgendaItemType;
import com.ralnerex.sideline.ui.fragment.AgendaListFragment;
import com.ralnerex.sideline.ui.fragment.ClubEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.FederationEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.MatchDetailFragment;
import com.ralnerex.sideline.ui.fragment.RefereeAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.SidelineMapFragment;
import com.ralnerex.sideline.ui.fragment.TaskAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.TeamEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.TrainingDetailFragment;
import com.ralnerex.stub.calendar.StandInCalendarProvider;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class AgendaFlowTest extends AppTestSupport {

    @Test
    public void theAgendaListsTheMembersItemsByDayAndEachTypeOpensItsDetail() throws Exception {
        // the reception's hour is not known yet, and it has no end time
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                // The detail of item 8704 is edited before login, so the first load already sees
                // the unknown hour and the missing end time.
                final JsonObject detail = entry(store, "agenda_details", "_item_id", "8704");
                detail.getAsJsonObject("begin_time").addProperty("time_unknown", true);
                detail.remove("end_time");
            }
        });
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final AgendaListFragment agenda = agendaTab(main);
        final ListView list = agenda.getListView();

        // one day header before the items of each day, items in time order
        final List<String> rows = rowTexts(list);
        // rowTexts holds null for day headers, so containsAll here checks only item titles.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("Bar duty", "Referee U13 KV Ralnerex - Racing Bosdal",
                "Youth coach course", "New Year reception", "U19 Christmas dinner", "Training U19 A",
                "SK Westerlo U19 - KV Ralnerex U19 A", "KV Ralnerex Seniors 1 - KFC Heidebloem")));
        assertFalse("other club's items", rows.contains("Christmas quiz"));
        // Walks the adapter in order. A Date entry is a day header and sets day. Every agenda item
        // must begin no earlier than the one before it and fall on the day of the header above it.
        long previous = 0;
        Date day = null;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            if (item instanceof Date) {
                day = (Date) item;
            } else {
                final long begin = ((AgendaItem) item).getBeginTime().getTs();
                assertTrue(begin >= previous);
                assertNotNull("header before " + item, day);
                // dayOf compares local year and day of year, so items at different hours of one
                // day match the same header.
                assertEquals(dayOf(day.getTime()), dayOf(begin));
                previous = begin;
            }
        }

        // Each call taps the row and waits for AgendaDetailActivity. It then waits for a fragment
        // of the given class whose param_id is the item's id and whose texts include all those
        // listed.
        assertDetail(main, list, "New Year reception", ClubEventAgendaDetailFragment.class,
                "Drinks and a look back on 2026 with all members.", "KV Ralnerex board", "Clubhuis De Linde");
        assertDetail(main, list, "Youth coach course", FederationEventAgendaDetailFragment.class,
                "Football Federation", "Federation House");
        assertDetail(main, list, "Bar duty", TaskAgendaDetailFragment.class,
                "Serve at the club bar during the Seniors 1 match.", "Bar");
        assertDetail(main, list, "Referee U13 KV Ralnerex - Racing Bosdal", RefereeAgendaDetailFragment.class,
                "R-3321", "B-1045", "C-77812", "Anna Jansen");
        assertDetail(main, list, "U19 Christmas dinner", TeamEventAgendaDetailFragment.class,
                "U19 Christmas dinner", "Bram de Vries", "Eva Claes");
        assertDetail(main, list, "Training U19 A", TrainingDetailFragment.class,
                "Training U19 A", "Carla Smit", "Anna Jansen");
        // The match detail is kept so that its child fragments can be searched for the map.
        final Fragment match = assertDetail(main, list, "SK Westerlo U19 - KV Ralnerex U19 A", MatchDetailFragment.class,
                "SK Westerlo U19", "KV Ralnerex U19 A", "Bus leaves at 12:45", "VC8102",
                "Carla Smit", "Anna Jansen", "Washing shirts", "Balls", "Stadion West");
        // the location block shows the map at the stored coordinates
        waitUntil("map", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The map is a child fragment that is added later, so it is polled for rather than
                // read at once.
                return match.getChildFragmentManager().findFragmentById(R.id.location_detail_map) != null;
            }
        });
        final SidelineMapFragment map = (SidelineMapFragment) match.getChildFragmentManager()
                .findFragmentById(R.id.location_detail_map);
        assertEquals(51.0890, map.getLatitude(), 1e-6);
        assertEquals(4.9160, map.getLongitude(), 1e-6);

        // once the items are gone from the server, a reload (at most one each 5 s) empties the list
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                for (String items : new String[] {"agenda", "matches", "trainings", "team_events"}) {
                    // Each collection is replaced by an empty array, so the keys stay in the store
                    // but hold no entries.
                    store.add(items, new JsonArray());
                }
            }
        });
        // Sleeping the full 5 s lets the reload limit pass. Calling onResume directly then asks
        // for the reload without a lifecycle change.
        Thread.sleep(5000);
        agenda.onResume();
        waitUntil("empty agenda", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 0;
            }
        });
    }

    @Test
    public void attendanceChangesAreSentAndShownAfterAReload() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final ListView list = agendaTab(main).getListView();

        // her own presence at the Seniors 1 match, where she plays
        final String seniors = "KV Ralnerex Seniors 1 - KFC Heidebloem";
        Fragment match = assertDetail(main, list, seniors, MatchDetailFragment.class, "Anna Jansen");
        // The last argument, true, means both marks are expected with the accepted one active, as
        // on the member's own presence block.
        assertStatusShown(match.getView(), R.id.detail_presence_confirmation_indicator_accepted_click_area,
                R.id.detail_presence_confirmation_indicator_declined_click_area, "accepted", true);
        // The decline is not sent at once. sendAttendanceChanges advances past the delay and then
        // polls the store for member 5001.
        match.getView().findViewById(R.id.detail_presence_confirmation_indicator_declined_click_area).performClick();
        sendAttendanceChanges("8201", "5001", "declined");

        // as assistant of U19 A she edits a player's presence from the list
        final String u19 = "SK Westerlo U19 - KV Ralnerex U19 A";
        match = assertDetail(main, list, u19, MatchDetailFragment.class, "Carla Smit");
        final ListView players = (ListView) match.getView().findViewById(R.id.detail_participants_list);
        // Row 0 of the participants list is the header carrying the edit icon, and tapping the
        // icon switches the rows to edit mode.
        players.getAdapter().getView(0, null, players).findViewById(R.id.generic_list_header_edit_icon).performClick();
        // In edit mode the accept area of the player's row changes the presence, which the store
        // then shows for member 5003.
        participantRow(players, "Carla Smit").findViewById(R.id.participant_row_status_accepted_click_area).performClick();
        sendAttendanceChanges("8102", "5003", "accepted");

        // out of edit mode, a row bound in it and bound again changes no presence when tapped: Bram's
        // own decline, made meanwhile, stays
        final View bram = participantRow(players, "Bram de Vries");
        players.getAdapter().getView(0, null, players).findViewById(R.id.generic_list_header_edit_icon).performClick();
        // Binding again with the kept row as convertView returns that same view, now bound out of
        // edit mode.
        assertEquals(bram, participantRow(players, "Bram de Vries", bram));
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                // The store is changed directly, as if the player had declined elsewhere, after
                // the row was last bound.
                player(store, "8102", "5002").addProperty("status", "declined");
            }
        });
        bram.findViewById(R.id.participant_row_status_accepted_click_area).performClick();
        // The looper runs past the same 3 s delay used for sending. One more second of real time
        // lets any request finish before the store is read.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Thread.sleep(1000);
        // The decline is still stored, so the tap on the rebound row sent nothing.
        assertEquals("declined", player(server.snapshot(), "8102", "5002").get("status").getAsString());

        // opened again, both pages show the new status
        match = assertDetail(main, list, seniors, MatchDetailFragment.class, "Anna Jansen");
        assertStatusShown(match.getView(), R.id.detail_presence_confirmation_indicator_accepted_click_area,
                R.id.detail_presence_confirmation_indicator_declined_click_area, "declined", true);
        match = assertDetail(main, list, u19, MatchDetailFragment.class, "Carla Smit");
        final ListView reloaded = (ListView) match.getView().findViewById(R.id.detail_participants_list);
        // The player rows of this page are out of edit mode, so only the active accepted mark
        // shows.
        assertStatusShown(participantRow(reloaded, "Carla Smit"), R.id.participant_row_status_accepted_click_area,
                R.id.participant_row_status_declined_click_area, "accepted", false);
    }

    @Test
    public void exportingTheAgendaFillsTheOwnCalendarAndASecondExportUpdatesIt() throws Exception {
        // The provider is installed under CalendarContract.AUTHORITY, so the export writes into
        // rows the test can read back.
        final StandInCalendarProvider calendar =
                Robolectric.setupContentProvider(StandInCalendarProvider.class, CalendarContract.AUTHORITY);
        // an entry of an earlier export whose item is no longer on the agenda
        final ContentValues stale = new ContentValues();
        stale.put(CalendarContract.Events.CALENDAR_ID, 2);
        stale.put(CalendarContract.Events.TITLE, "Cancelled friendly");
        stale.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() + 86400000L);
        // The sync id has the form eventOf builds for agenda items. The counts below expect the
        // export to remove this row, since its item is not on the agenda.
        stale.put("original_sync_id", "agenda_item_id099991match");
        calendar.insert(CalendarContract.Events.CONTENT_URI, stale);

        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final AgendaListFragment agenda = agendaTab(main);
        // Only AgendaItem entries are collected; the day headers in the adapter are Date objects.
        final List<AgendaItem> items = new ArrayList<AgendaItem>();
        for (int i = 0; i < agenda.getListView().getAdapter().getCount(); i++) {
            if (agenda.getListView().getAdapter().getItem(i) instanceof AgendaItem) {
                items.add((AgendaItem) agenda.getListView().getAdapter().getItem(i));
            }
        }

        export(agenda);
        List<Map<String, Object>> events = calendar.rows("events");
        // One event per agenda item and one reminder per event. If the stale row were left, the
        // event count would be one higher.
        assertEquals(items.size(), events.size());
        assertEquals(events.size(), calendar.rows("reminders").size());
        for (AgendaItem item : items) {
            final Map<String, Object> event = eventOf(events, item);
            // Every entry goes into calendar 2, the same id the stale row used.
            assertEquals(2, ((Number) event.get(CalendarContract.Events.CALENDAR_ID)).intValue());
            assertEquals(item.getDescription(), event.get(CalendarContract.Events.TITLE));
            assertEquals(item.getBeginTime().getTs(), ((Number) event.get(CalendarContract.Events.DTSTART)).longValue());
            if (item.getType() == AgendaItemType.match) {
                // Only matches have their description checked, and it must be the text Match.
                assertEquals("Match", event.get(CalendarContract.Events.DESCRIPTION));
            }
        }

        // the member retitles an upcoming entry; the next export puts the agenda's title back
        final AgendaItem upcoming = items.get(items.size() - 1);
        final ContentValues retitled = new ContentValues();
        retitled.put(CalendarContract.Events.TITLE, "Mine");
        // Exactly one row must match this sync id, which is how a user's edit between two exports
        // is simulated.
        assertEquals(1, calendar.update(CalendarContract.Events.CONTENT_URI, retitled, "original_sync_id = ?",
                new String[] {eventOf(events, upcoming).get("original_sync_id").toString()}));
        export(agenda);
        events = calendar.rows("events");
        for (AgendaItem item : items) {
            // Only entries that begin after the current time are checked for the restored title.
            if (item.getBeginTime().getTs() > System.currentTimeMillis()) {
                assertEquals(item.getDescription(), eventOf(events, item).get(CalendarContract.Events.TITLE));
            }
        }
    }

    @Test
    public void aDaysMatchesAreFilteredHomeOrAwayAndGroupedByTeamOrTime() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final MatchByDayActivity days = openMatchesByDay(main);
        final ListView dayList = (ListView) days.findViewById(android.R.id.list);
        // 19 December: U15 at home at 09:00, U19 A away at 13:30
        clickRow(dayList, 2);
        final MatchByDayListActivity day = next(days, MatchByDayListActivity.class);
        final ListView matches = (ListView) day.findViewById(android.R.id.list);
        waitForRows(matches, 4);
        final String home = "KV Ralnerex U15 B - FC Ufkes U15";
        final String away = "SK Westerlo U19 - KV Ralnerex U19 A";
        // By default the list is grouped by team, and each team header is followed by that team's
        // match.
        assertEquals(Arrays.asList("KV Ralnerex U15 B", home, "KV Ralnerex U19 A", away), headersAndTitles(matches));

        // Filter 0 keeps only the home match and 1 only the away match. Filter 2 shows both again,
        // which the time grouping check needs.
        select(day, R.id.filter_spinner, 0);
        assertEquals(Arrays.asList("KV Ralnerex U15 B", home), headersAndTitles(matches));
        select(day, R.id.filter_spinner, 1);
        assertEquals(Arrays.asList("KV Ralnerex U19 A", away), headersAndTitles(matches));
        select(day, R.id.filter_spinner, 2);
        select(day, R.id.grouper_spinner, 1);
        // Time headers are expected as HH:mm in the default time zone and locale, formatted from
        // the two begin instants.
        final java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault());
        assertEquals(Arrays.asList(time.format(new Date(1797670800000L)), home, time.format(new Date(1797687000000L)), away),
                headersAndTitles(matches));
    }

    /** Picks an entry of a spinner, as the user would, and lets the screen follow. */
    private static void select(final android.app.Activity activity, final int spinnerId, final int position) {
        final android.widget.Spinner spinner = (android.widget.Spinner) activity.findViewById(spinnerId);
        spinner.setSelection(position);
        // Idling the main looper runs the selection callback and the list update that setSelection
        // queued.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The header texts and the item titles of an agenda list, in order. */
    private static List<String> headersAndTitles(final ListView list) {
        final List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            final TextView title = (TextView) row.findViewById(R.id.agenda_row_header_title);
            // Item rows have agenda_row_header_title. Any other row is a header and is read from
            // news_row_date_info_day, so headers and titles come out in one list.
            out.add((title != null ? title : (TextView) row.findViewById(R.id.news_row_date_info_day)).getText().toString());
        }
        return out;
    }

    /** Export from the Agenda tab's menu, confirmed in the dialog, until the success toast shows. */
    private static void export(final AgendaListFragment agenda) throws Exception {
        // The toast record is reset so that the success toast of an earlier export cannot end this
        // wait at once.
        ShadowToast.reset();
        // The fragment's menu handler is called directly with a menu item, without opening the
        // options menu.
        agenda.onOptionsItemSelected(new RoboMenuItem(R.id.action_export_agenda));
        final AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("export done", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return agenda.getString(R.string.export_agenda_success).equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The one calendar entry of an agenda item. */
    private static Map<String, Object> eventOf(final List<Map<String, Object>> events, final AgendaItem item) {
        Map<String, Object> found = null;
        for (Map<String, Object> event : events) {
            // The sync id is agenda_item_id0, then the item id, then 1, then the type name. For
            // example, item 8101 of type match gives agenda_item_id081011match.
            if (("agenda_item_id0" + item.getAgendaItemId() + "1" + item.getType().name()).equals(event.get("original_sync_id"))) {
                // A second entry with the same sync id fails the test, so duplicates from a
                // repeated export are caught.
                assertEquals("entries of " + item.getDescription(), null, found);
                found = event;
            }
        }
        assertNotNull("entry of " + item.getDescription(), found);
        return found;
    }

    /** After the helper's quiet time the changes go to the server, which then holds the status. */
    private void sendAttendanceChanges(final String matchId, final String memberId, final String status) throws Exception {
        // The looper is advanced 3 s to pass the quiet time, and then the store is polled until
        // the member's status matches.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitUntil(memberId + " " + status + " at " + matchId, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final JsonObject player = player(server.snapshot(), matchId, memberId);
                // A player entry without a status keeps the wait going instead of throwing.
                return player != null && player.has("status") && status.equals(player.get("status").getAsString());
            }
        });
    }

    /** The player's entry of the match in the server's store. */
    private static JsonObject player(final JsonObject store, final String matchId, final String memberId) {
        final JsonObject match = entry(store, "matches", "match_id", matchId);
        // Finds the match by match_id in matches, then the player by member_id within it. A
        // missing match gives null.
        return match == null ? null : entry(match, "players", "member_id", memberId);
    }

    private static View participantRow(final ListView list, final String name) {
        return participantRow(list, name, null);
    }

    /** The row of the member, bound from the given recycled row where there is one. */
    private static View participantRow(final ListView list, final String name, final View convertView) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // With a convertView, every position is bound into that same view, and the loop
            // returns it as soon as it holds the wanted name.
            final View row = list.getAdapter().getView(i, convertView, list);
            final TextView rowName = (TextView) row.findViewById(R.id.participant_row_name);
            if (rowName != null && name.equals(rowName.getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + name);
    }

    /**
     * The accept and decline marks for a status: the active icon of the status shown; in edit mode
     * both marks show (the other one inactive), otherwise only the mark of the status.
     */
    private static void assertStatusShown(final View root, final int acceptedId, final int declinedId,
                                          final String status, final boolean editMode) {
        final ViewGroup accepted = (ViewGroup) root.findViewById(acceptedId);
        final ViewGroup declined = (ViewGroup) root.findViewById(declinedId);
        // Both marks show in edit mode; otherwise only the status's mark shows. For example,
        // declined outside edit mode hides the accept area.
        assertEquals(editMode || status.equals("accepted"), accepted.getVisibility() == View.VISIBLE);
        assertEquals(editMode || status.equals("declined"), declined.getVisibility() == View.VISIBLE);
        if (accepted.getVisibility() == View.VISIBLE) {
            assertEquals(status.equals("accepted") ? R.drawable.ic_status_accepted_active : R.drawable.ic_status_accepted_inactive,
                    iconOf(accepted));
        }
        if (declined.getVisibility() == View.VISIBLE) {
            assertEquals(status.equals("declined") ? R.drawable.ic_status_declined_active : R.drawable.ic_status_declined_inactive,
                    iconOf(declined));
        }
    }

    private static int iconOf(final ViewGroup clickArea) {
        // The first child of a click area is its icon, and the drawable's resource id tells the
        // active icon from the inactive one.
        return Shadows.shadowOf(((ImageView) clickArea.getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    /** The Agenda tab once its items show. */
    static AgendaListFragment agendaTab(final MainActivity main) throws Exception {
        AgendaListFragment agenda = null;
        // If there are several AgendaListFragment instances among the activity's fragments, the
        // last one is used.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AgendaListFragment) {
                agenda = (AgendaListFragment) fragment;
            }
        }
        assertNotNull("agenda tab", agenda);
        final ListView list = agenda.getListView();
        waitUntil("agenda items", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        return agenda;
    }

    /** Taps the list row with this title and checks the detail page of its type shows the texts. */
    private static Fragment assertDetail(final MainActivity main, final ListView list, final String title,
                                         final Class<? extends Fragment> type, final String... texts) throws Exception {
        // Rows are found by title, so every title used here must be unique in the list.
        final int position = rowTexts(list).indexOf(title);
        final AgendaItem item = (AgendaItem) list.getAdapter().getItem(position);
        // The click goes through performItemClick with a freshly bound row, and the position is
        // also passed as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        final AgendaDetailActivity detail = next(main, AgendaDetailActivity.class);
        // A one-element array lets the polling callable hand the found fragment out.
        final Fragment[] page = new Fragment[1];
        waitUntil(title + " detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
                    // Matching param_id as well as the class keeps a detail page from an earlier
                    // tap from satisfying this wait.
                    if (type.isInstance(fragment) && item.getAgendaItemId().equals(fragment.getArguments().getString("param_id"))
                            && textsWithListRows(fragment.getView()).containsAll(Arrays.asList(texts))) {
                        page[0] = fragment;
                    }
                }
                return page[0] != null;
            }
        });
        return page[0];
    }

    /** The texts a view shows, with the rows of its lists. */
    static List<String> textsWithListRows(final View view) {
        final List<String> out = new ArrayList<String>();
        // Hidden views and their children contribute nothing, so only visible texts count.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof AdapterView) {
            // List children are not walked. Every adapter row is bound fresh instead, so rows off
            // screen count too.
            final ListAdapter adapter = (ListAdapter) ((AdapterView<?>) view).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                out.addAll(textsWithListRows(adapter.getView(i, null, (ViewGroup) view)));
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsWithListRows(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    private static List<String> rowTexts(final ListView list) {
        final List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final View row = list.getAdapter().getView(i, null, list);
            final TextView title = (TextView) row.findViewById(R.id.agenda_row_header_title);
            // Header rows have no title view and give null, which keeps list indexes equal to
            // adapter positions for indexOf.
            out.add(title != null ? title.getText().toString() : null);
        }
        return out;
    }

    private static long dayOf(final long time) {
        final java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Year times 1000 plus the day of the year gives one key per local day, because a day of
        // the year stays below 1000. For example, day 45 of year Y gives Y*1000+45.
        return calendar.get(java.util.Calendar.YEAR) * 1000L + calendar.get(java.util.Calendar.DAY_OF_YEAR);
    }
}
