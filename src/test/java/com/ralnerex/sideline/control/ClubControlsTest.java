package com.ralnerex.sideline.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.model.MatchByDay;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.PoolResult;
import com.ralnerex.sideline.model.PoolResults;
import com.ralnerex.sideline.model.PoolScores;
import com.ralnerex.sideline.model.Result;
import com.ralnerex.sideline.model.SponsorCategory;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** ClubsControl, SponsorsControl and ResultsControl from the object graph against the stand-in server. */
public class ClubControlsTest extends AppTestSupport {

    /** 2026-12-19, the day of three U19 Provincial A results. */
    static final long POOL_DAY = 1797084000000L;

    @Before
    public void logIn() {
        // A failed login fails every test here before its body runs.
        assertTrue(ObjectGraphInjector.get(AccountControl.class).login(CLUB_ID, MEMBER_LOGIN_ID, MEMBER_PASSWORD));
    }

    @Test
    public void clubsControlLoadsClubsAClubItsMembersAndMatches() {
        final ClubsControl clubs = ObjectGraphInjector.get(ClubsControl.class);

        // false loads every club; true keeps only the enabled ones, two of the three.
        assertEquals(3, clubs.loadClubs(false).size());
        final List<Club> enabled = clubs.loadClubs(true);
        assertEquals(2, enabled.size());

        final Club club = clubs.loadClubById(CLUB_ID);
        assertEquals("KV Ralnerex", club.getName());
        assertEquals("info@ralnerex.example", club.getEmail().get(0));

        // A part-name search: "ert" matches two members, listed in the order the server returns
        // them.
        assertEquals("[Daan Mertens, Gert Hermans]", names(clubs.searchMembers(CLUB_ID, "ert")));
        // No match gives an empty list, not null.
        assertTrue(clubs.searchMembers(CLUB_ID, "nobody").isEmpty());

        final List<MatchByDay> days = clubs.loadMatches(CLUB_ID);
        int total = 0;
        for (MatchByDay day : days) {
            total += day.getNumberOfMatches();
        }
        // Matches are counted per day, so the total sums the day counts: six over all days.
        assertEquals(6, total);
        // Only one match falls on POOL_DAY.
        assertEquals(1, clubs.loadMatchesForDay(CLUB_ID, POOL_DAY).size());
        // An unknown club id gives null.
        assertNull(clubs.loadClubById("999"));
    }

    @Test
    public void sponsorsControlLoadsCategoriesASponsorAndBanners() {
        final SponsorsControl sponsors = ObjectGraphInjector.get(SponsorsControl.class);

        final List<SponsorCategory> categories = sponsors.loadSponsorCategories(CLUB_ID);
        assertEquals(2, categories.size());
        // Categories keep the server's order, with main sponsors first and two sponsors in that
        // category.
        assertEquals("Main sponsors", categories.get(0).getName());
        assertEquals(2, categories.get(0).getSponsors().size());
        assertEquals("Cafe De Linde", categories.get(1).getSponsors().get(0).getName());

        assertEquals("Garage Smit", sponsors.loadSponsorById(CLUB_ID, "302").getName());
        // Sponsor 311 is not returned for this club, so the lookup gives null.
        assertNull(sponsors.loadSponsorById(CLUB_ID, "311"));

        assertTrue(sponsors.loadSponsorsBanner(BannerContext.my_club).contains("Cafe De Linde"));
        // Banners are chosen by context: the sponsor shows in the my-club banner but not in the
        // results banner.
        assertTrue(!sponsors.loadSponsorsBanner(BannerContext.results).contains("Cafe De Linde"));
    }

    @Test
    public void resultsControlLoadsPoolResultsAndAPoolsScoresForADay() {
        final ResultsControl results = ObjectGraphInjector.get(ResultsControl.class);

        final PoolResults pools = results.retrievePoolResults();
        final List<String> titles = new ArrayList<String>();
        for (PoolResult pool : pools.getPoolResults()) {
            titles.add(pool.getTitle());
        }
        // The pools come in the order the server lists them.
        assertEquals("[U19 Provincial A, Second Provincial B, U15 Regional B]", titles.toString());

        final PoolScores scores = results.retrievePoolScores("P19A", POOL_DAY);
        assertEquals(3, scores.getResults().size());
        for (Result result : scores.getResults()) {
            // Every score of the day belongs to the requested pool.
            assertEquals("P19A", result.getPoolId());
        }
        assertEquals("1011", scores.getTeam().getTeamId());
        // A pool without results on that day gives null.
        assertNull(results.retrievePoolScores("PD1", POOL_DAY));
    }

    /**
     * Lists the member names in list order, in the bracketed form that List.toString gives.
     */
    private static String names(final List<Member> members) {
        final List<String> names = new ArrayList<String>();
        for (Member member : members) {
            names.add(member.getMemberName());
        }
        return names.toString();
    }
}
