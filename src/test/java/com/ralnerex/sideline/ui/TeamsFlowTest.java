/*
 * Robolectric flow tests that drive the teams screens: the main screen's Teams tab, the club's
 * teams by category, a team's tabbed screen, the match and training detail pager, player payments,
 * team email and match tasks. Each test checks both the screens and the fake server's stored JSON,
 * read through server.snapshot(). The helpers chain in a fixed order: log in, open the Teams tab,
 * open a team or the club, wait on a pager page with shownPage, tap a row with clickRow, then take
 * the started activity with next. Most waits use a known text on the target view as the sign that
 * its data has loaded, so a changed sample text must also be changed in the wait. Where a test
 * calls server.change, it does so before any screen opens, so the screens load the changed data.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.Training;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class TeamsFlowTest extends AppTestSupport {

    /**
     * A member sees a personal-teams header with the two own teams, then a favourites header with
     * one team. The club's teams are split into a SENIORS pager page and a YOUTH pager page.
     */
    @Test
    public void theTeamsTabListsOwnAndFavouriteTeamsAndTheClubsTeamsByCategory() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // Waiting for the favourite U15 B, the last row, means both groups are filled before
        // teamNames reads the list.
        final View teams = openTeamsTab(main, "KV Ralnerex U15 B");
        // teamNames gives headers as their String.valueOf text and teams as their names, so
        // headers and teams appear in one list here.
        assertEquals(Arrays.asList(main.getString(R.string.personsal_teams), "KV Ralnerex U19 A", "KV Ralnerex Seniors 1",
                main.getString(R.string.favourite_teams), "KV Ralnerex U15 B"), teamNames(teams));

        final ClubTeamsActivity clubTeams = openClubTeams(main, teams);
        assertEquals("SENIORS", clubTeams.getPagerAdapter().getPageTitle(0));
        assertEquals("YOUTH", clubTeams.getPagerAdapter().getPageTitle(1));
        // Each page waits for one of its own teams before its list is read; YOUTH keeps the order
        // U19 A, then U15 B.
        assertEquals(Arrays.asList("KV Ralnerex Seniors 1"), teamNames(shownPage(clubTeams, 0, "KV Ralnerex Seniors 1")));
        assertEquals(Arrays.asList("KV Ralnerex U19 A", "KV Ralnerex U15 B"), teamNames(shownPage(clubTeams, 1, "KV Ralnerex U15 B")));
    }

    /**
     * Toggling the favourite on a team screen changes the account's _favourite_team_ids on the
     * server and the menu title, and a fresh main screen follows the stored state.
     */
    @Test
    public void aFavouriteTeamTogglesFromItsScreenAndStaysAfterAReload() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final ClubTeamsActivity clubTeams = openClubTeams(main, openTeamsTab(main, "KV Ralnerex U15 B"));
        clickRow(shownPage(clubTeams, 1, "KV Ralnerex U15 B"), "KV Ralnerex U15 B");
        final TeamStandingsActivity u15 = next(clubTeams, TeamStandingsActivity.class);
        // mask 7: standings, results and the program only
        assertEquals(3, u15.getTabsCount());
        waitUntil("team title", () -> "KV Ralnerex U15 B".equals(u15.getActionBar().getTitle().toString()));

        // U15 B starts as a favourite, so the item offers removal.
        final MenuItem favourite = favouriteItem(u15, "KV Ralnerex U15 B");
        assertEquals(u15.getString(R.string.menu_remove_favourite), favourite.getTitle().toString());
        shadowOf(u15).clickMenuItem(R.id.action_favourite);
        // waitForFavourites compares the stored JSON array text; "[]" means the only favourite was
        // dropped.
        waitForFavourites("[]");
        // favouriteItem builds a new menu each time, so the title reflects the state after the
        // click.
        assertEquals(u15.getString(R.string.menu_add_favourite), favouriteItem(u15, "KV Ralnerex U15 B").getTitle().toString());
        // A fresh MainActivity reloads the tab. It waits for Seniors 1 because U15 B should no
        // longer appear.
        assertFalse(teamNames(openTeamsTab(reloadedMain(), "KV Ralnerex Seniors 1")).contains("KV Ralnerex U15 B"));

        shadowOf(u15).clickMenuItem(R.id.action_favourite);
        // The team comes back as the string id "1013", quotes included in the JSON text.
        waitForFavourites("[\"1013\"]");
        assertEquals(u15.getString(R.string.menu_remove_favourite), favouriteItem(u15, "KV Ralnerex U15 B").getTitle().toString());
        assertTrue(teamNames(openTeamsTab(reloadedMain(), "KV Ralnerex U15 B")).contains("KV Ralnerex U15 B"));
    }

    /**
     * A guest has no personal teams. After the guest stars a team, the tab lists only the
     * favourites header and that team.
     */
    @Test
    public void aGuestsStarredTeamIsListedUnderTheFavouritesOfTheTeamsTab() throws Exception {
        final WelcomeActivity welcome = startWelcome(CLUB_ID);
        welcome.findViewById(R.id.welcome_form_button_guest).performClick();
        final MainActivity main = next(welcome, MainActivity.class);
        final ClubTeamsActivity clubTeams = openClubTeams(main,
                openTeamsTab(main, main.getString(R.string.no_personal_or_favourite_teams)));
        clickRow(shownPage(clubTeams, 1, "KV Ralnerex U15 B"), "KV Ralnerex U15 B");
        final TeamStandingsActivity u15 = next(clubTeams, TeamStandingsActivity.class);
        assertEquals(u15.getString(R.string.menu_add_favourite), favouriteItem(u15, "KV Ralnerex U15 B").getTitle().toString());
        shadowOf(u15).clickMenuItem(R.id.action_favourite);
        // No personal-teams header appears here, only the favourites group.
        assertEquals(Arrays.asList(main.getString(R.string.favourite_teams), "KV Ralnerex U15 B"),
                teamNames(openTeamsTab(reloadedMain(), "KV Ralnerex U15 B")));
    }

    /**
     * The member's own team shows all five tabs in this order, each with its sample data. A
     * param_tab extra picks the tab that opens first.
     */
    @Test
    public void aTeamsScreenShowsEachAllowedTabWithItsData() throws Exception {
        final TeamStandingsActivity team = openOwnTeam();
        final String[] titles = {"STANDINGS", "RESULTS", "PROGRAM", "POOL SCHEMA", "MEMBERS"};
        assertEquals(titles.length, team.getTabsCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], team.getPagerAdapter().getPageTitle(i));
        }
        // shownPage waits for one text, then containsAll checks the rest of the same page.
        assertTrue(texts(shownPage(team, 0, "VC Molenbeek U19")).containsAll(Arrays.asList("SK Westerlo U19", "29", "+19")));
        assertTrue(texts(shownPage(team, 1, "3 - 1")).containsAll(Arrays.asList("FC Noordstad U19", "0 - 4")));
        assertTrue(texts(shownPage(team, 2, "FC Noordstad U19")).containsAll(Arrays.asList("14:00 - Home", "Sportpark De Linde")));
        // the program holds the trainings too
        assertTrue(texts(shownPage(team, 2, "FC Noordstad U19")).contains("18:00"));
        assertTrue(texts(shownPage(team, 3, "Eendracht Zuid U19")).contains("13:30"));
        assertTrue(texts(shownPage(team, 4, "Bram de Vries")).containsAll(Arrays.asList("Carla Smit", "Balance: -75.00")));

        // param_tab names the tab shown first
        final Intent intent = new Intent(team.getIntent()).putExtra("param_tab", "POULE_SCHEMA");
        // The intent copies the team's own extras and adds param_tab. "POULE_SCHEMA" lands on
        // index 3, where titles holds "POOL SCHEMA".
        final TeamStandingsActivity again = Robolectric.buildActivity(TeamStandingsActivity.class, intent).setup().get();
        assertEquals(3, again.getPager().getCurrentItem());
    }

    /**
     * A program match opens a detail pager over all five of the team's matches and trainings. The
     * pager starts on the tapped match at index 0, and the action bar title follows the type of
     * the current page.
     */
    @Test
    public void aMatchOfTheProgramOpensThePagerThroughTheTeamsMatchesAndTrainings() throws Exception {
        final TeamStandingsActivity team = openOwnTeam();
        final MatchesTrainingsDetailActivity detail = openMatch(team);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.generic_viewpager);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // "VC8101" on screen shows that the first match's detail has loaded.
        waitUntil("match detail", shows(detail.getWindow().getDecorView(), "VC8101"));

        // in begin-time order: match, training, match, training, match
        pager.setCurrentItem(1);
        assertEquals(detail.getString(R.string.agenda_item_type_practice), detail.getActionBar().getTitle().toString());
        pager.setCurrentItem(2);
        assertEquals(detail.getString(R.string.agenda_item_type_match), detail.getActionBar().getTitle().toString());
    }

    /**
     * Checks how the program adapter reuses rows. A row bound to match 8103, whose away club is
     * given a logo, is bound again for match 8101 and must drop the logo image and show the text
     * avatar. A row bound to a training with a team is bound again for the training without one
     * and must show the default team avatar.
     */
    @Test
    public void aProgramRowBoundAgainDropsTheLogoOfItsEarlierMatchOrTraining() throws Exception {
        // VC Molenbeek's club has a logo; the first training has no team, so no logo
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                // These store edits come before openOwnTeam, so the program is loaded from the
                // changed data.
                entry(store, "matches", "match_id", "8103").getAsJsonObject("away_team").addProperty("club_id", "102");
                store.getAsJsonArray("trainings").get(0).getAsJsonObject().remove("team");
            }
        });
        final TeamStandingsActivity team = openOwnTeam();
        // This waits for the program page to show data before its ListView and adapter are taken.
        shownPage(team, 2, "FC Noordstad U19");
        final ListView program = ((ListFragment) page(team, 2)).getListView();
        final ListAdapter rows = program.getAdapter();
        View matchRow = null;
        View trainingRow = null;
        // The first pass binds fresh rows with a null convertView. If several trainings have a
        // team, the row of the last one is kept.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Match && "8103".equals(((Match) rows.getItem(i)).getMatchId())) {
                matchRow = rows.getView(i, null, program);
            } else if (rows.getItem(i) instanceof Training && ((Training) rows.getItem(i)).getTeam() != null) {
                trainingRow = rows.getView(i, null, program);
            }
        }
        // The second pass passes those rows back as convertView. The assertEquals checks that the
        // adapter reused the given view, which the following checks on matchRow and trainingRow
        // depend on.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Match && "8101".equals(((Match) rows.getItem(i)).getMatchId())) {
                assertEquals(matchRow, rows.getView(i, matchRow, program));
                // A null drawable with a visible text avatar shows that the logo from 8103 was
                // cleared on rebinding.
                assertNull(((ImageView) matchRow.findViewById(R.id.match_row_header_avatar)).getDrawable());
                assertEquals(View.VISIBLE, matchRow.findViewById(R.id.match_row_header_avatar_txt).getVisibility());
            } else if (rows.getItem(i) instanceof Training && ((Training) rows.getItem(i)).getTeam() == null) {
                assertEquals(trainingRow, rows.getView(i, trainingRow, program));
                final ImageView avatar = (ImageView) trainingRow.findViewById(R.id.match_row_header_avatar);
                // getCreatedFromResId shows that the drawable came from the ic_team_avatar
                // resource, not a leftover image.
                assertEquals(R.drawable.ic_team_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
            }
        }
    }

    /**
     * The player starts at a balance of -25.00 with one stored payment of 50.00. A negative amount
     * is refused with a field error. Adding 12.50 moves the balance to -25.00 + 12.50 = -12.50,
     * and removing that payment brings it back to -25.00.
     */
    @Test
    public void aTreasurerAddsAndRemovesAPaymentOfAPlayer() throws Exception {
        final TeamStandingsActivity team = openOwnTeam();
        clickRow(shownPage(team, 4, "Bram de Vries"), "Bram de Vries");
        final PlayerDetailActivity player = next(team, PlayerDetailActivity.class);
        waitUntil("player detail", shows(player.findViewById(R.id.player_detail_main), "-25.00"));
        assertTrue(texts(player.getWindow().getDecorView()).contains("Bram de Vries"));

        player.findViewById(R.id.player_detail_balance).performClick();
        // Tapping the balance starts a second PlayerDetailActivity that shows the payments.
        final PlayerDetailActivity payments = next(player, PlayerDetailActivity.class);
        final View list = payments.findViewById(R.id.player_detail_payments);
        waitUntil("payments", shows(list, "50.00"));
        final EditText amount = (EditText) payments.findViewById(R.id.player_detail_payments_add_input_field);

        amount.setText("-5");
        payments.findViewById(R.id.player_detail_payments_add_button).performClick();
        // String.valueOf turns a missing error into "null", so this fails cleanly when no error is
        // set.
        assertEquals(payments.getString(R.string.add_payment_error), String.valueOf(amount.getError()));

        amount.setText("12.50");
        payments.findViewById(R.id.player_detail_payments_add_button).performClick();
        waitUntil("payment shown", shows(list, "12.50"));
        // serverPayments keeps the stored strings in order, so "12.5" would not match.
        assertEquals("[50.00, 12.50]", serverPayments("5002").toString());
        waitUntil("balance after adding", shows(player.findViewById(R.id.player_detail_main), "-12.50"));

        // The amount TextView's parent is taken as the row that holds the remove icon.
        final View row = (View) findText(list, "12.50").getParent();
        row.findViewById(R.id.player_detail_payment_row_remove_icon).performClick();
        waitUntil("payment gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(list).contains("12.50");
            }
        });
        assertEquals("[50.00]", serverPayments("5002").toString());
        waitUntil("balance after removing", shows(player.findViewById(R.id.player_detail_main), "-25.00"));
    }

    /**
     * Sending is checked in order: subject, then message, then recipients. Nothing is stored until
     * all three pass, and the sent mail then lists four addresses.
     */
    @Test
    public void anAssistantEmailsTheTeamOnceSubjectMessageAndRecipientsAreGiven() throws Exception {
        final TeamStandingsActivity team = openOwnTeam();
        shownPage(team, 4, "Bram de Vries");
        shadowOf(team).clickMenuItem(R.id.action_send_mail);
        final TeamEmailActivity email = next(team, TeamEmailActivity.class);
        final EditText subject = (EditText) email.findViewById(R.id.team_email_subject);
        final EditText message = (EditText) email.findViewById(R.id.team_email_message);

        // With both fields empty, only the subject is flagged, because the subject is checked
        // first.
        shadowOf(email).clickMenuItem(R.id.action_send);
        assertEquals(email.getString(R.string.error_email_s_must_be_provided, email.getString(R.string.send_email_subject)),
                String.valueOf(subject.getError()));
        subject.setText("Training moved");
        shadowOf(email).clickMenuItem(R.id.action_send);
        assertEquals(email.getString(R.string.error_email_s_must_be_provided, email.getString(R.string.send_email_message)),
                String.valueOf(message.getError()));
        message.setText("Thursday's training starts at 19:00.");
        ((Switch) email.findViewById(R.id.team_email_players_checkbox)).setChecked(false);
        // With the players switch off, sending shows the recipients toast instead of a field
        // error.
        shadowOf(email).clickMenuItem(R.id.action_send);
        assertEquals(email.getString(R.string.error_recipients_must_be_selected), ShadowToast.getTextOfLatestToast());
        // sent_emails is still empty, so no invalid attempt reached the server.
        assertEquals(0, server.snapshot().getAsJsonArray("sent_emails").size());

        ((Switch) email.findViewById(R.id.team_email_players_checkbox)).setChecked(true);
        shadowOf(email).clickMenuItem(R.id.action_send);
        waitUntil("mail sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The email screen finishing is taken as the sign that the send completed.
                return email.isFinishing();
            }
        });
        final JsonObject sent = server.snapshot().getAsJsonArray("sent_emails").get(0).getAsJsonObject();
        assertEquals("Training moved", sent.get("subject").getAsString());
        assertEquals("Thursday's training starts at 19:00.", sent.get("body").getAsString());
        assertEquals(4, sent.getAsJsonArray("_to").size());
    }

    @Test
    public void aPlayerEmailsHisTeam() throws Exception {
        // Logs in as a different member, so the sender recorded on the mail below changes.
        final TeamStandingsActivity team = openOwnTeam("100002", "welcome");
        // Waits for the members page to show data before the menu is used.
        shownPage(team, 4, "Carla Smit");
        shadowOf(team).clickMenuItem(R.id.action_send_mail);
        final TeamEmailActivity email = next(team, TeamEmailActivity.class);
        ((EditText) email.findViewById(R.id.team_email_subject)).setText("Lift");
        ((EditText) email.findViewById(R.id.team_email_message)).setText("Who drives on Saturday?");
        shadowOf(email).clickMenuItem(R.id.action_send);
        waitUntil("mail sent", email::isFinishing);
        final JsonObject sent = server.snapshot().getAsJsonArray("sent_emails").get(0).getAsJsonObject();
        // The stored mail records member 5002 as its sender.
        assertEquals("5002", sent.get("_from_member_id").getAsString());
        assertEquals("Who drives on Saturday?", sent.get("body").getAsString());
    }

    /**
     * Assigning a member and task pair that is already assigned shows a toast and no dialog. A new
     * pair asks for confirmation and is stored, and tapping an assigned row and confirming removes
     * it.
     */
    @Test
    public void anAssistantAssignsAMatchTaskAfterConfirmingAndRemovesIt() throws Exception {
        final MatchesTrainingsDetailActivity detail = openMatch(openOwnTeam());
        waitUntil("match detail", shows(detail.getWindow().getDecorView(), "VC8101"));
        shadowOf(detail).clickMenuItem(R.id.action_match_tasks);
        final MatchTasksActivity tasks = next(detail, MatchTasksActivity.class);
        final View list = tasks.findViewById(R.id.match_tasks_tasks_list);
        waitUntil("assigned tasks", shows(list, "Carla Smit"));
        assertTrue(texts(list).containsAll(Arrays.asList("Balls", "Bram de Vries", "Washing shirts")));

        // an assigned pair is refused
        select(tasks, R.id.match_tasks_assign_member, "Bram de Vries");
        select(tasks, R.id.match_tasks_assign_task, "Balls");
        tasks.findViewById(R.id.match_tasks_assign_button).performClick();
        // The refusal is a toast, and no confirmation dialog is opened at all.
        assertEquals(tasks.getString(R.string.task_already_assigned, "Balls", "Bram de Vries"), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        select(tasks, R.id.match_tasks_assign_member, "Eva Claes");
        select(tasks, R.id.match_tasks_assign_task, "Fruit");
        tasks.findViewById(R.id.match_tasks_assign_button).performClick();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(tasks.getString(R.string.msg_assign_task_confirmation, "Fruit", "Eva Claes"),
                shadowOf(confirm).getMessage().toString());
        // Only the positive button of the confirmation stores the task.
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("task shown", shows(list, "Eva Claes"));
        // serverTasks gives "memberId:taskItemId", so Eva Claes's new task is stored as member
        // 5005 with task item 4.
        assertTrue(serverTasks().contains("5005:4"));

        clickRow(list, "Eva Claes");
        // Tapping an assigned row opens a dialog; its positive button removes the task.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("task gone", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !texts(list).contains("Eva Claes");
            }
        });
        // The two tasks assigned at the start remain, in stored order.
        assertEquals("[5002:1, 5003:3]", serverTasks().toString());
    }

    private MainActivity reloadedMain() {
        // Builds the activity with no intent, so it reads the teams again instead of reusing the
        // open screen.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The Teams tab of the main screen once it shows the given text. */
    private static View openTeamsTab(final MainActivity main, final String text) throws Exception {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        // The Teams tab sits at pager position 2. shownPage sets that position again and waits for
        // the tab's view to show the text.
        return shownPage(main, 2, text);
    }

    /** "All" in the Teams tab's spinner, then the club. */
    private static ClubTeamsActivity openClubTeams(final MainActivity main, final View teams) throws Exception {
        ((Spinner) teams.findViewById(R.id.teams_spinner)).setSelection(1);
        // Entry 1 of the spinner lists the clubs; a second club's row showing means that list has
        // loaded.
        waitUntil("clubs", shows(teams, "SC Dunewijk"));
        // findText matches whole texts only, so "KV Ralnerex" picks the club row and not a team
        // such as "KV Ralnerex U15 B".
        clickRow(teams, "KV Ralnerex");
        final ClubTeamsActivity clubTeams = next(main, ClubTeamsActivity.class);
        // The category tabs arrive with the loaded data, so this waits until both exist.
        waitUntil("categories", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return clubTeams.getTabsCount() == 2;
            }
        });
        return clubTeams;
    }

    /** The member's own team U19 A (all tabs), opened from the Teams tab. */
    private TeamStandingsActivity openOwnTeam() throws Exception {
        // Uses the default member, whose U19 A screen has all five tabs.
        return openOwnTeam(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
    }

    /** The team U19 A of the given member, opened from the Teams tab. */
    private TeamStandingsActivity openOwnTeam(final String loginId, final String password) throws Exception {
        final MainActivity main = loginAsMember(loginId, password);
        clickRow(openTeamsTab(main, "KV Ralnerex U19 A"), "KV Ralnerex U19 A");
        // next returns the team screen started by the row tap on main.
        return next(main, TeamStandingsActivity.class);
    }

    private static MatchesTrainingsDetailActivity openMatch(final TeamStandingsActivity team) throws Exception {
        // Taps the first shown row in the program whose text is exactly "FC Noordstad U19".
        clickRow(shownPage(team, 2, "FC Noordstad U19"), "FC Noordstad U19");
        final MatchesTrainingsDetailActivity detail = next(team, MatchesTrainingsDetailActivity.class);
        final ViewPager pager = (ViewPager) detail.findViewById(R.id.generic_viewpager);
        // The detail pager gets its pages after loading, so callers get a pager with at least one
        // page.
        waitUntil("detail pages", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() > 0;
            }
        });
        return detail;
    }

    /**
     * Waits for the team title so that the favourite state has loaded. It then runs
     * onCreateOptionsMenu and onPrepareOptionsMenu on a new RoboMenu, so the item's title reflects
     * the current state on every call.
     */
    private static MenuItem favouriteItem(final Activity activity, final String title) throws Exception {
        waitUntil("team loaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(String.valueOf(activity.getActionBar().getTitle()));
            }
        });
        final Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        final MenuItem item = menu.findItem(R.id.action_favourite);
        // A hidden favourite item would fail here instead of returning a misleading title.
        assertTrue(item.isVisible());
        return item;
    }

    /** Picks the spinner entry whose row shows the given text. */
    private static void select(final Activity activity, final int spinnerId, final String text) {
        final Spinner spinner = (Spinner) activity.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Binds each entry's row with a null convertView to read its text, because only the
            // selected entry is laid out. The first entry whose row contains the text is picked.
            final View row = spinner.getAdapter().getView(i, null, spinner);
            if (texts(row).contains(text)) {
                spinner.setSelection(i);
                // Running the pending main-looper work lets the selection listener act before the
                // caller's next step.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Reaching this point means no entry showed the text.
        throw new AssertionError("no entry " + text);
    }

    /**
     * Always reads the MEMBER_LOGIN_ID account and compares the array's JSON text exactly, so
     * order and quotes matter.
     */
    private void waitForFavourites(final String ids) throws Exception {
        waitUntil("favourites " + ids, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ids.equals(account(MEMBER_LOGIN_ID).get("_favourite_team_ids").toString());
            }
        });
    }

    private JsonObject account(final String loginId) {
        final JsonObject account = entry(server.snapshot(), "accounts", "_login_id", loginId);
        // A missing account fails the test here rather than returning null to the caller.
        if (account == null) {
            throw new AssertionError("no account " + loginId);
        }
        return account;
    }

    private List<String> serverPayments(final String memberId) {
        final List<String> amounts = new ArrayList<String>();
        // Reads the member's payments in stored order and keeps each amount's string as stored.
        for (JsonElement payment : entry(server.snapshot(), "members", "member_id", memberId).getAsJsonArray("payments")) {
            amounts.add(payment.getAsJsonObject().get("amount").getAsString());
        }
        return amounts;
    }

    private List<String> serverTasks() {
        final List<String> out = new ArrayList<String>();
        // Reads only match 8101's tasks and joins each task's member id and task item id with a
        // colon, for example "5002:1".
        for (JsonElement task : entry(server.snapshot(), "matches", "match_id", "8101").getAsJsonObject("tasks").getAsJsonArray("tasks")) {
            out.add(task.getAsJsonObject().getAsJsonObject("member").get("member_id").getAsString() + ":"
                    + task.getAsJsonObject().getAsJsonObject("task_item").get("task_item_id").getAsString());
        }
        return out;
    }

    /** The team rows and group headers of a team list. */
    private static List<String> teamNames(final View root) {
        final List<String> out = new ArrayList<String>();
        final ListView list = (ListView) root.findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final Object item = list.getAdapter().getItem(i);
            // Items that are not Team objects are the group headers and are kept as their
            // String.valueOf text.
            out.add(item instanceof Team ? ((Team) item).getTeamName() : String.valueOf(item));
        }
        return out;
    }

    /**
     * Reads the texts again on every call, so waitUntil sees the view as it changes.
     */
    private static Callable<Boolean> shows(final View root, final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(root).contains(text);
            }
        };
    }

    /** Shows the pager's page and returns its view once it shows the given text. */
    static View shownPage(final FragmentActivity activity, final int position, final String text) throws Exception {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position);
        // A one-element array carries the found view out of the anonymous Callable, since a
        // captured local must stay effectively final.
        final View[] view = new View[1];
        waitUntil("page " + position + " showing " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                final Fragment fragment = page(activity, position);
                // The fragment or its view can still be missing early on, and both count as not
                // shown yet.
                view[0] = fragment == null ? null : fragment.getView();
                return view[0] != null && texts(view[0]).contains(text);
            }
        });
        // Returns the view from the last check, the one that showed the text.
        return view[0];
    }

    static Fragment page(final FragmentActivity activity, final int position) {
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", so
        // this works only for a pager with id R.id.pager.
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
    }

    static TextView findText(final View view, final String text) {
        // Needs an exact match of the whole text on a shown view, so hidden views and partial
        // matches are skipped. The search is depth-first and the first match wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the list row that shows the given text. */
    static void clickRow(final View root, final String text) {
        View row = findText(root, text);
        assertNotNull("no row shows " + text, row);
        // Climbs from the TextView to the direct child of the AdapterView, because
        // getPositionForView needs that row view.
        ViewParent parent = row.getParent();
        while (!(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = row.getParent();
        }
        final AdapterView<?> list = (AdapterView<?>) parent;
        final int position = list.getPositionForView(row);
        // performItemClick calls the item click listener with the row, its position and its id, as
        // a tap would.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }
}
