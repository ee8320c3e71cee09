package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Clubs, club detail, sponsors and sponsor banners, as a logged-in member. */
public class ClubScreensTest extends AppTestSupport {

    private MainActivity main;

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

        clickRow(clubList, 2);
        final ClubDetailActivity detail = next(clubs, ClubDetailActivity.class);
        waitUntil("club detail", shown(detail, R.id.club_detail_content));
        assertEquals("SC Dunewijk", text(detail, R.id.club_detail_header_name));
        assertEquals("secretariaat@dunewijk.example", text(detail, R.id.club_detail_contact_info_email_value));
        assertEquals("+32 59 70 80 90", text(detail, R.id.club_detail_contact_info_phone_value));
    }

    @Test
    public void myClubShowsItsBannerAndOpensItsSponsorsByCategory() throws Exception {
        final ClubDetailActivity myClub = openFromDrawer(main, R.id.drawer_myclub, ClubDetailActivity.class);
        waitUntil("club detail", shown(myClub, R.id.club_detail_content));
        assertEquals("KV Ralnerex", text(myClub, R.id.club_detail_header_name));
        assertEquals("info@ralnerex.example", text(myClub, R.id.club_detail_contact_info_email_value));

        waitUntil("sponsor banner", shown(myClub, R.id.sponsor_banners));
        final WebView banner = (WebView) myClub.findViewById(R.id.sponsor_banners_webview);
        final ShadowWebView shadowBanner = Shadows.shadowOf(banner);
        assertTrue(shadowBanner.getLastLoadData().data.contains("Cafe De Linde"));
        // a tap on a banner opens that sponsor
        shadowBanner.getWebViewClient().shouldOverrideUrlLoading(banner,
                server.getBaseUrl() + "/club/101/sponsors/303/detail");
        final SponsorDetailActivity bannerSponsor = next(myClub, SponsorDetailActivity.class);
        waitUntil("sponsor detail", shown(bannerSponsor, R.id.sponsor_detail_content));
        assertEquals("Cafe De Linde", text(bannerSponsor, R.id.sponsor_detail_header_name));

        Shadows.shadowOf(myClub).clickMenuItem(R.id.action_clubsponsors);
        final SponsorsActivity sponsors = next(myClub, SponsorsActivity.class);
        final ListView sponsorList = (ListView) sponsors.findViewById(android.R.id.list);
        waitForRows(sponsorList, 5);
        assertEquals("[Main sponsors, Bakkerij Peeters, Garage Smit, Partners, Cafe De Linde]",
                rowTexts(sponsorList).toString());
        assertFalse(sponsorList.getAdapter().isEnabled(3));

        clickRow(sponsorList, 2);
        final SponsorDetailActivity sponsor = next(sponsors, SponsorDetailActivity.class);
        waitUntil("sponsor detail", shown(sponsor, R.id.sponsor_detail_content));
        assertEquals("Garage Smit", text(sponsor, R.id.sponsor_detail_header_name));
        final WebView body = (WebView) sponsor.findViewById(R.id.sponsor_detail_body_summary);
        assertTrue(Shadows.shadowOf(body).getLastLoadData().data.contains("Your car in good hands."));
    }

    // ------------------------------------------------------------------ helpers

    /** Taps the drawer entry and lets its delayed action run; returns the screen it started. */
    public static <T extends Activity> T openFromDrawer(final DrawerActivity from, final int itemId,
            final Class<T> type) throws Exception {
        final ListView drawer = (ListView) from.findViewById(R.id.left_drawer_list);
        final ListAdapter adapter = drawer.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemId(i) == itemId) {
                drawer.performItemClick(adapter.getView(i, null, drawer), i, itemId);
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return next(from, type);
            }
        }
        throw new AssertionError("no drawer entry " + itemId);
    }

    public static void waitForRows(final ListView list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
    }

    public static void clickRow(final ListView list, final int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The first text each row of the list shows. */
    public static List<String> rowTexts(final ListView list) {
        final List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            final List<String> rowTexts = texts(list.getAdapter().getView(i, null, list));
            texts.add(rowTexts.isEmpty() ? null : rowTexts.get(0));
        }
        return texts;
    }

    /** The non-empty texts of the visible text views in the view, in layout order. */
    public static List<String> texts(final View view) {
        final List<String> out = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    public static String text(final Activity activity, final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static Callable<Boolean> shown(final Activity activity, final int id) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(activity, id);
            }
        };
    }
}
