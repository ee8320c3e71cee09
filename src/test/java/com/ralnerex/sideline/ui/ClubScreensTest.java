/*
 * Walks a logged-in member through the club screens with Robolectric: the club list and a club's
 * detail, the own club's sponsor banner and its sponsors by category, dynamic links and the
 * digital match form, member search, results, and the club's matches by day. Each test starts from
 * the MainActivity that the @Before login returns. It opens a screen from the drawer, or builds
 * one from an Intent, then waits with waitUntil or waitForRows for the asynchronous load before it
 * asserts texts, menu items or started Intents. Some tests first edit the server's JSON store
 * through server.change so the screen loads unusual data. The two helpers at the end turn a
 * ListView into each row's first text and read a page's body as UTF-8.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralnerex.base.ui.WebActivity;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Clubs, club detail, sponsors and sponsor banners, dynamic links and the digital match form, member
 * search, results and the club's matches by day, as a logged-in member.
 */
public class ClubScreensTest extends AppTestSupport {

    /**
     * Logged-in main screen, replaced before every test so each test starts from a fresh login and
     * activity.
     */
    private MainActivity main;

    /**
     * Runs before each test, so every test below may open drawer entries from main at once.
     */
    @Before
    public void logIn() throws Exception {
        main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
    }

    @Test
    public void clubsListOpensAClubsDetailItsSponsorsAndASponsor() throws Exception {
        final ClubsActivity clubs = openFromDrawer(main, R.id.drawer_clubs, ClubsActivity.class);
        final ListView clubList = (ListView) clubs.findViewById(android.R.id.list);
        waitForRows(clubList, 3);
        // the own club is put on top again, then the clubs by name
        assertEquals("[KV Ralnerex, KV Ralnerex, SC Dunewijk, VV Oostveld]", rowTexts(clubList).toString());

        // Position 2 of the list checked above is SC Dunewijk (0 and 1 are both KV Ralnerex), so
        // this opens another club, not the own one.
        clickRow(clubList, 2);
        final ClubDetailActivity detail = next(clubs, ClubDetailActivity.class);
        // The header and contact fields are checked only once the content view is shown, because
        // they are filled after the club data arrives.
        waitUntil("club detail", shown(detail, R.id.club_detail_content));
        assertEquals("SC Dunewijk", text(detail, R.id.club_detail_header_name));
        assertEquals("secretariaat@dunewijk.example", text(detail, R.id.club_detail_contact_info_email_value));
        assertEquals("+32 59 70 80 90", text(detail, R.id.club_detail_contact_info_phone_value));
        // another club offers its news but not its sponsors
        final Menu menu = Shadows.shadowOf(detail).getOptionsMenu();
        // For another club the news action is visible and the sponsors action hidden; the own-club
        // test below expects the opposite pair.
        assertTrue(menu.findItem(R.id.action_clubnews).isVisible());
        assertFalse(menu.findItem(R.id.action_clubsponsors).isVisible());
    }

    @Test
    public void aClubThatCannotBeLoadedClosesItsScreenWithAMessage() throws Exception {
        // The detail screen is built straight from an Intent whose param_id is "999", with no list
        // click; the test expects that id to fail loading.
        final ClubDetailActivity detail = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent(main, ClubDetailActivity.class).putExtra("param_id", "999")).setup().get();
        // The failure is handled asynchronously, so isFinishing is polled rather than checked
        // once.
        waitUntil("screen closed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return detail.isFinishing();
            }
        });
        // The failure is shown to the user as a toast with the shared "unable to load data"
        // string, not as an error view.
        assertEquals(main.getString(R.string.error_unable_to_load_data), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void myClubShowsItsBannerAndOpensItsSponsorsByCategory() throws Exception {
        // Cafe De Linde has no logo
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                // The logo_url property is removed outright from element 2 of the sponsors array,
                // so that sponsor has no logo field at all when the screen loads.
                store.getAsJsonArray("sponsors").get(2).getAsJsonObject().remove("logo_url");
            }
        });
        final ClubDetailActivity myClub = openFromDrawer(main, R.id.drawer_myclub, ClubDetailActivity.class);
        waitUntil("club detail", shown(myClub, R.id.club_detail_content));
        assertEquals("KV Ralnerex", text(myClub, R.id.club_detail_header_name));
        assertEquals("info@ralnerex.example", text(myClub, R.id.club_detail_contact_info_email_value));
        final Menu menu = Shadows.shadowOf(myClub).getOptionsMenu();
        // The own club shows its sponsors action and hides the news action, the reverse of another
        // club's menu.
        assertTrue(menu.findItem(R.id.action_clubsponsors).isVisible());
        assertFalse(menu.findItem(R.id.action_clubnews).isVisible());

        // The banner WebView is given HTML through loadDataWithBaseURL, so its content is checked
        // through the shadow's last loaded data and not through a URL.
        waitUntil("sponsor banner", shown(myClub, R.id.sponsor_banners));
        final WebView banner = (WebView) myClub.findViewById(R.id.sponsor_banners_webview);
        final ShadowWebView shadowBanner = Shadows.shadowOf(banner);
        assertTrue(shadowBanner.getLastLoadDataWithBaseURL().data.contains("Cafe De Linde"));
        // a tap on a banner opens that sponsor
        shadowBanner.getWebViewClient().shouldOverrideUrlLoading(banner,
                server.getBaseUrl() + "/club/101/sponsors/303/detail");
        // Calling the client's shouldOverrideUrlLoading with the detail URL of sponsor 303 replays
        // the tap, and the sponsor screen is expected to be started from the club screen itself.
        final SponsorDetailActivity bannerSponsor = next(myClub, SponsorDetailActivity.class);
        waitUntil("sponsor detail", shown(bannerSponsor, R.id.sponsor_detail_content));
        assertEquals("Cafe De Linde", text(bannerSponsor, R.id.sponsor_detail_header_name));

        Shadows.shadowOf(myClub).clickMenuItem(R.id.action_clubsponsors);
        final SponsorsActivity sponsors = next(myClub, SponsorsActivity.class);
        final ListView sponsorList = (ListView) sponsors.findViewById(android.R.id.list);
        // Five rows are two category headers plus three sponsors: 0 Main sponsors, 1 Bakkerij
        // Peeters, 2 Garage Smit, 3 Partners, 4 Cafe De Linde.
        waitForRows(sponsorList, 5);
        assertEquals("[Main sponsors, Bakkerij Peeters, Garage Smit, Partners, Cafe De Linde]",
                rowTexts(sponsorList).toString());
        // Position 3 is the Partners header, and the adapter reports it as disabled, so header
        // rows can't be clicked.
        assertFalse(sponsorList.getAdapter().isEnabled(3));
        // Garage Smit's row, bound again for Cafe De Linde, drops Garage Smit's logo
        final View row = sponsorList.getAdapter().getView(2, null, sponsorList);
        // Row 2 (Garage Smit, which has a logo) is passed back as convertView for row 4 (Cafe De
        // Linde, whose logo was removed). The adapter must reuse the view and clear the avatar, or
        // the recycled row would keep Garage Smit's logo.
        assertEquals(row, sponsorList.getAdapter().getView(4, row, sponsorList));
        assertNull(((ImageView) row.findViewById(R.id.sponsor_row_header_avatar)).getDrawable());

        // Position 2 is Garage Smit, a sponsor row, not a header.
        clickRow(sponsorList, 2);
        final SponsorDetailActivity sponsor = next(sponsors, SponsorDetailActivity.class);
        waitUntil("sponsor detail", shown(sponsor, R.id.sponsor_detail_content));
        assertEquals("Garage Smit", text(sponsor, R.id.sponsor_detail_header_name));
        final WebView body = (WebView) sponsor.findViewById(R.id.sponsor_detail_body_summary);
        // The sponsor's summary is rendered as HTML in a WebView, so its text is found in the data
        // passed to loadDataWithBaseURL.
        assertTrue(Shadows.shadowOf(body).getLastLoadDataWithBaseURL().data.contains("Your car in good hands."));
    }


    @Test
    public void dynamicLinksOpenTheirPageAndTheDigitalMatchFormLoadsItsPage() throws Exception {
        final DynamicLinksActivity links = openFromDrawer(main, R.id.drawer_dynamic_links, DynamicLinksActivity.class);
        final ListView linkList = (ListView) links.findViewById(android.R.id.list);
        waitForRows(linkList, 2);
        assertEquals("[Club shop, Membership fees]", rowTexts(linkList).toString());

        // Position 1 is Membership fees, which opens a WebActivity on the server's /pages/fees
        // page.
        clickRow(linkList, 1);
        final WebActivity page = next(links, WebActivity.class);
        final String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/pages/fees", url);
        // The loaded URL is fetched again with read, which proves the server really serves that
        // page and not only that the app built the address.
        assertTrue(read(url).contains("Youth 180 EUR"));

        final DmfActivity dmf = openFromDrawer(main, R.id.drawer_digital_match_form, DmfActivity.class);
        // The match form screen loads a URL, so its page is checked the same way as a dynamic
        // link.
        final String dmfUrl = Shadows.shadowOf((WebView) dmf.findViewById(R.id.webview)).getLastLoadedUrl();
        assertEquals(server.getBaseUrl() + "/pages/dmf-101", dmfUrl);
        assertTrue(read(dmfUrl).contains("Digital match form of KV Ralnerex"));
    }

    @Test
    public void memberSearchShowsTheMembersFoundAndOpensOne() throws Exception {
        final SearchMemberActivity search = openFromDrawer(main, R.id.drawer_search, SearchMemberActivity.class);
        // The SearchView is the action view of the search item in the options menu, so queries are
        // submitted through it as a user would.
        final SearchView searchView = (SearchView) Shadows.shadowOf(search).getOptionsMenu()
                .findItem(R.id.action_search).getActionView();
        final ListView members = (ListView) search.findViewById(android.R.id.list);

        // an empty term is not searched: nothing is listed, not even "no results"
        searchView.setQuery("", true);
        // Nothing is awaited for an empty term, so the main looper is idled to run any posted work
        // before asserting that nothing appeared.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertFalse(isShown(search, R.id.search_member_empty_results_label));
        // The adapter may never have been set, so null counts as empty here.
        assertTrue(members.getAdapter() == null || members.getAdapter().isEmpty());

        searchView.setQuery("nobody", true);
        waitUntil("no results", shown(search, R.id.search_member_empty_results_label));
        // Once "nobody" finds nothing, the list has an adapter with zero rows and the
        // empty-results label is shown.
        assertEquals(0, members.getAdapter().getCount());

        searchView.setQuery("ert", true);
        waitForRows(members, 2);
        // "ert" is a substring of both Mertens and Gert, so both members are listed in this order,
        // and the empty label goes away again.
        assertEquals("[Daan Mertens, Gert Hermans]", rowTexts(members).toString());
        assertFalse(isShown(search, R.id.search_member_empty_results_label));

        // Row 1 is Gert Hermans; the started Intent is inspected rather than built, so the player
        // screen itself is not opened.
        clickRow(members, 1);
        final Intent detail = Shadows.shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The player's id and the member's club id are both passed as string extras.
        assertEquals("5007", detail.getStringExtra("param_id"));
        assertEquals(CLUB_ID, detail.getStringExtra("param_club_id"));
    }

    @Test
    public void resultsShowThePoolsAndAPoolsScoresForADayOpenItsTeam() throws Exception {
        // the hour of the coming Seniors 1 match is not known yet
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                // Element 8 of the results array gets time_unknown set inside begin_time, so that
                // match's hour is unknown when the screen loads.
                store.getAsJsonArray("results").get(8).getAsJsonObject().getAsJsonObject("begin_time")
                        .addProperty("time_unknown", true);
            }
        });
        final ResultsActivity results = openFromDrawer(main, R.id.drawer_results, ResultsActivity.class);
        final ListView pools = (ListView) results.findViewById(android.R.id.list);
        waitForRows(pools, 13);
        final List<String> rows = rowLines(pools);
        assertEquals("U19 Provincial A", rows.get(0));
        // Row 3 is a score line under the U19 Provincial A header, with home team, score and away
        // team joined by " | ".
        assertEquals("KV Ralnerex U19 A | 3 - 1 | FC Noordstad U19", rows.get(3));
        assertTrue(rows.contains("Second Provincial B"));
        // The match whose time was made unknown shows "(-)" in the score position; the row list is
        // the failure message to help find a mismatch.
        assertTrue(rows.toString(), rows.contains("KV Ralnerex Seniors 1 | (-) | KFC Heidebloem"));
        assertTrue(rows.contains("U15 Regional B"));
        // Third Provincial C does not appear among the results rows.
        assertFalse(rows.contains("Third Provincial C"));

        // Tapping a score row opens a second ResultsActivity listing that pool's scores for the
        // same day.
        clickRow(pools, 3);
        final ResultsActivity scores = next(results, ResultsActivity.class);
        final ListView scoreList = (ListView) scores.findViewById(android.R.id.list);
        waitForRows(scoreList, 3);
        assertEquals("[SK Westerlo U19 | 1 - 0 | Eendracht Zuid U19, KV Ralnerex U19 A | 3 - 1 | FC Noordstad U19, "
                + "Eendracht Zuid U19 | 2 - 2 | VC Molenbeek U19]", rowLines(scoreList).toString());

        Shadows.shadowOf(scores).clickMenuItem(R.id.action_team_details);
        final Intent team = Shadows.shadowOf(scores).getNextStartedActivity();
        assertEquals(TeamStandingsActivity.class.getName(), team.getComponent().getClassName());
        // The team details action points at team 1011 of the own club and asks for the STANDINGS
        // tab by its enum name.
        assertEquals("1011", team.getStringExtra("param_team_id"));
        assertEquals(CLUB_ID, team.getStringExtra("param_club_id"));
        assertEquals(TeamStandingsActivity.Tabs.STANDINGS.name(), team.getStringExtra("param_tab"));
    }

    @Test
    public void theClubsMatchesByDayOpenADaysMatchesAndAMatchsDetail() throws Exception {
        final MatchByDayActivity days = openMatchesByDay(main);
        final ListView dayList = (ListView) days.findViewById(android.R.id.list);
        final List<String> amounts = new ArrayList<String>();
        // Each day row is bound fresh with a null convertView and its amount text read, giving the
        // number of matches per day.
        for (int i = 0; i < dayList.getAdapter().getCount(); i++) {
            amounts.add(((TextView) dayList.getAdapter().getView(i, null, dayList)
                    .findViewById(R.id.match_by_day_row_amount)).getText().toString());
        }
        assertEquals("[1, 1, 2, 1, 1]", amounts.toString());

        // The first day has amount 1, and its list shows two rows: a team header followed by that
        // one match.
        clickRow(dayList, 0);
        final MatchByDayListActivity day = next(days, MatchByDayListActivity.class);
        final ListView matches = (ListView) day.findViewById(android.R.id.list);
        waitForRows(matches, 2);
        final List<String> rows = rowLines(matches);
        assertEquals("KV Ralnerex U19 A", rows.get(0));
        // The match row begins with the team, then the pairing, then "Match"; only the prefix is
        // compared.
        assertTrue(rows.get(1), rows.get(1).startsWith("U19 A | KV Ralnerex U19 A - FC Noordstad U19 | Match"));

        clickRow(matches, 1);
        final MatchesByDayDetailActivity detail = next(day, MatchesByDayDetailActivity.class);
        // The detail screen is polled through all texts under its decor view until the away team's
        // name appears.
        waitUntil("match detail", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(detail.getWindow().getDecorView()).toString().contains("FC Noordstad U19");
            }
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The first text each row of the list shows. */
    public static List<String> rowTexts(final ListView list) {
        // Each row is bound with a null convertView, so a fresh view is built per position and no
        // recycled content can leak between rows.
        final List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final List<String> rowTexts = texts(list.getAdapter().getView(i, null, list));
            // A row with no text at all adds null, so the list keeps one entry per adapter
            // position.
            texts.add(rowTexts.isEmpty() ? null : rowTexts.get(0));
        }
        return texts;
    }

    /**
     * Fetches the URL's body and decodes it as UTF-8 so tests can search the served page text.
     */
    public static String read(final String url) throws Exception {
        // try-with-resources closes the stream even when reading fails; an HTTP error answer makes
        // openStream throw instead of returning a body.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

}
