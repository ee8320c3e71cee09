/*
 * Drives TeamsControl, fetched from the object graph after a member login, through its loading
 * calls and the calls that change server data. Loading methods return their result and also keep
 * state in the control. findTeamCategoryByName, isPersonal, isFavourite and getCurrentTeamData
 * read that state back, so each is used only after the matching load. Favourite, payment and
 * match-task changes are not awaited through events. Instead, waitUntil polls until the new state
 * shows, either by reloading through the control or by reading the server's store snapshot
 * directly.
 */
package com.ralnerex.sideline.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.model.AssignedTask;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.Payment;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamCategory;
import com.ralnerex.sideline.model.TeamData;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** TeamsControl from the object graph against the stand-in server, as member 100001 of club 101. */
public class TeamsControlTest extends AppTestSupport {

    private TeamsControl teamsControl;

    @Before
    public void logIn() {
        // The login comes first, and the control is fetched afterwards for use by every test.
        assertTrue(ObjectGraphInjector.get(AccountControl.class).login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
        teamsControl = ObjectGraphInjector.get(TeamsControl.class);
    }

    @Test
    public void loadsTheClubsTeamsByCategoryAndTheMembersOwnAndFavouriteTeams() {
        final List<TeamCategory> categories = teamsControl.loadTeamCategoriesByClub(CLUB_ID);
        assertEquals(2, categories.size());
        assertEquals("Seniors", categories.get(0).getCategoryName());
        // The category list and the lookup by name must give the same Youth teams in the same
        // order, since the name lists are compared by position.
        assertEquals(names(categories.get(1).getTeams()),
                names(teamsControl.findTeamCategoryByName("Youth").getTeams()));
        assertEquals("[KV Ralnerex U19 A, KV Ralnerex U15 B]", names(categories.get(1).getTeams()).toString());

        final List<TeamCategory> mine = teamsControl.loadMyTeams();
        // loadMyTeams returns the member's own teams at PERSONAL_INDEX and favourites at
        // FAVOURITE_INDEX. Team 1011 sits in the personal list and 1013 only among favourites,
        // which the checks below rely on.
        assertEquals("[KV Ralnerex U19 A, KV Ralnerex Seniors 1]", names(mine.get(TeamsControl.PERSONAL_INDEX).getTeams()).toString());
        assertEquals("[KV Ralnerex U15 B]", names(mine.get(TeamsControl.FAVOURITE_INDEX).getTeams()).toString());
        assertTrue(teamsControl.isPersonal("1011"));
        assertTrue(teamsControl.isFavourite("1013"));
        // A personal team does not count as a favourite, so the two sets stay apart.
        assertFalse(teamsControl.isFavourite("1011"));
    }

    @Test
    public void loadsTheTeamDataOfEachTabInTheMask() {
        // With 31 as the first argument every list checked below is filled. With 2, further down,
        // matches and players stay null.
        final TeamData all = teamsControl.loadTeamData(31, CLUB_ID, "5001", "1011");
        assertEquals("KV Ralnerex U19 A", all.getTeam().getTeamName());
        assertEquals(5, all.getRanking().size());
        assertEquals("SK Westerlo U19", all.getRanking().get(1).getTeamName());
        assertFalse(all.getResults().isEmpty());
        assertEquals(3, all.getMatches().size());
        assertEquals(2, all.getTrainingSessions().size());
        assertEquals(4, all.getPouleSchemas().size());
        assertEquals(4, all.getPlayers().size());
        assertEquals("Anna Jansen", all.getAssistants().get(0).getMemberName());
        // This is identity, not equality: the control keeps the very object it returned as its
        // current team data.
        assertTrue(all == teamsControl.getCurrentTeamData());

        // another mask loads only its tabs
        final TeamData standings = teamsControl.loadTeamData(2, CLUB_ID, "5001", "1012");
        assertEquals("KV Ralnerex Seniors 1", standings.getTeam().getTeamName());
        assertEquals(4, standings.getRanking().size());
        // The lists of tabs the mask does not ask for stay null rather than empty.
        assertNull(standings.getMatches());
        assertNull(standings.getPlayers());
    }

    @Test
    public void aFavouriteIsStoredOnTheServerAndReadBack() throws Exception {
        // The team to mark comes from the category list, which must be loaded for
        // findTeamCategoryByName to find Seniors.
        teamsControl.loadTeamCategoriesByClub(CLUB_ID);
        final Team seniors = teamsControl.findTeamCategoryByName("Seniors").getTeams().get(0);
        teamsControl.loadMyTeams();

        teamsControl.markAsFavorite(seniors, true);
        // The stored favourites are compared as JSON text, so order matters: the new id 1012 is
        // expected after the existing 1013.
        waitForFavourites("[\"1013\",\"1012\"]");
        assertEquals("[KV Ralnerex U15 B, KV Ralnerex Seniors 1]",
                names(teamsControl.loadMyTeams().get(TeamsControl.FAVOURITE_INDEX).getTeams()).toString());

        teamsControl.markAsFavorite(seniors, false);
        waitForFavourites("[\"1013\"]");
        assertEquals("[KV Ralnerex U15 B]",
                names(teamsControl.loadMyTeams().get(TeamsControl.FAVOURITE_INDEX).getTeams()).toString());
        // Unmarking removes only 1012 and keeps 1013, and isFavourite follows the reloaded list.
        assertFalse(teamsControl.isFavourite("1012"));
    }

    @Test
    public void aPaymentIsAddedAndRemovedOnTheServer() throws Exception {
        // Adds 12.50 for member 5002 of team 1011. The third argument, -25.00, is passed as it is
        // and not checked here.
        teamsControl.addPayment("1011", "12.50", "-25.00", "5002");
        waitUntil("payment added", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll calls getPlayerDetails again, until the new amount is listed.
                return payments(teamsControl.getPlayerDetails("5002", true)).contains("12.50");
            }
        });
        final Member bram = teamsControl.getPlayerDetails("5002", true);
        // The existing 50.00 comes first and the added 12.50 second, so index 1 below is the new
        // payment.
        assertEquals("[50.00, 12.50]", payments(bram).toString());

        final Payment added = bram.getPayments().get(1);
        // Removal takes the payment's id and amount plus the member's current balance, all read
        // from the reloaded member.
        teamsControl.removePayment("1011", added.getPaymentId(), added.getAmount(), bram.getPaymentBalance());
        waitUntil("payment removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait only counts payments; the assertion after it checks which one is left.
                return payments(teamsControl.getPlayerDetails("5002", true)).size() == 1;
            }
        });
        assertEquals("[50.00]", payments(teamsControl.getPlayerDetails("5002", true)).toString());
    }

    @Test
    public void aMatchTaskIsAssignedAndRemovedOnTheServer() throws Exception {
        // Team 1011 offers six task types, and before any change match 8101 has two assigned
        // tasks.
        assertEquals(6, teamsControl.loadTaskTypes(CLUB_ID, "1011").getTaskItems().size());
        assertEquals("[Bram de Vries: Balls, Carla Smit: Washing shirts]", tasks().toString());

        // Assigns task 4 to member 5005 for match 8101. The wait polls until a third task appears.
        teamsControl.assignMatchTask(CLUB_ID, "1011", "8101", "5005", "4");
        waitUntil("task assigned", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks().size() == 3;
            }
        });
        assertEquals("[Bram de Vries: Balls, Carla Smit: Washing shirts, Eva Claes: Fruit]", tasks().toString());

        // The new task is taken at index 2, the order the assertion above shows, so the removal
        // uses the object the server returned.
        final AssignedTask fruit = teamsControl.getMatchTasksInfo(CLUB_ID, "1011", "8101").getTasks().get(2);
        teamsControl.removeMatchTask(CLUB_ID, "1011", "8101", fruit);
        waitUntil("task removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tasks().size() == 2;
            }
        });
        assertEquals("[Bram de Vries: Balls, Carla Smit: Washing shirts]", tasks().toString());
    }

    private List<String> tasks() {
        final List<String> out = new ArrayList<String>();
        // Every call reads the match's tasks again through the control, which is what lets polling
        // with tasks() see server changes.
        for (AssignedTask task : teamsControl.getMatchTasksInfo(CLUB_ID, "1011", "8101").getTasks()) {
            out.add(task.getMember().getMemberName() + ": " + task.getTaskItem().getTaskItemName());
        }
        return out;
    }

    private void waitForFavourites(final String ids) throws Exception {
        waitUntil("favourites " + ids, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reads the account straight from the server store, bypassing the control, so the
                // wait proves the change reached the server.
                final JsonObject account = entry(server.snapshot(), "accounts", "_login_id", MEMBER_LOGIN_ID);
                // toString of the JSON array gives the quoted ids in stored order, and that text
                // must match exactly. A missing account keeps the wait going instead of failing.
                return account != null && ids.equals(account.get("_favourite_team_ids").toString());
            }
        });
    }

    private static List<String> payments(final Member member) {
        final List<String> out = new ArrayList<String>();
        for (Payment payment : member.getPayments()) {
            out.add(payment.getAmount());
        }
        return out;
    }

    /**
     * Team names in list order, turned to text for compact comparisons that depend on order.
     */
    private static List<String> names(final List<Team> teams) {
        final List<String> out = new ArrayList<String>();
        for (Team team : teams) {
            out.add(team.getTeamName());
        }
        return out;
    }
}
