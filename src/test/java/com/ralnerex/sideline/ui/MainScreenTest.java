/*
 * Tests the main screen after a member login: the pager's three tabs, that every drawer entry
 * starts its screen, logout and an expired session both returning to WelcomeActivity, and the
 * About screen's colour picker. Session state is read from the AccountControl that
 * ObjectGraphInjector hands out. post sends a bare POST to the server's logout endpoint; one test
 * uses it to end the session on the server without the app knowing, the other to check that the
 * old key is refused with 401. shownFragment finds a tab's fragment by the position suffix of its
 * tag.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.ui.fragment.AgendaListFragment;
import com.ralnerex.sideline.ui.fragment.NewsFragment;
import com.ralnerex.sideline.ui.fragment.TeamsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

public class MainScreenTest extends AppTestSupport {

    @Test
    public void theMainScreenOpensItsThreeTabs() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        assertEquals(3, main.getPager().getAdapter().getCount());
        final Class<?>[] expected = {NewsFragment.class, AgendaListFragment.class, TeamsFragment.class};
        final String[] titles = {main.getString(R.string.title_section_news), main.getString(R.string.title_section_agenda),
                main.getString(R.string.teams)};
        // For each position the page is selected and the main looper idled, so the fragment is
        // attached and laid out before it is looked up.
        for (int i = 0; i < expected.length; i++) {
            main.getPager().setCurrentItem(i);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // Both sides are upper-cased, so the comparison does not depend on how the title is
            // capitalised.
            assertEquals(titles[i].toUpperCase(), String.valueOf(main.getPager().getAdapter().getPageTitle(i)).toUpperCase());
            final Fragment shown = shownFragment(main, i);
            assertNotNull("tab " + i, shown);
            assertTrue(expected[i].isInstance(shown));
            // The fragment must be added, have a view and have that view shown, not merely exist
            // in the manager.
            assertTrue(shown.isAdded() && shown.getView() != null && shown.getView().isShown());
        }
    }

    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // A LinkedHashMap keeps insertion order, so the entries are clicked in the same order on
        // every run.
        final Map<Integer, Class<?>> entries = new LinkedHashMap<Integer, Class<?>>();
        entries.put(R.id.drawer_results, ResultsActivity.class);
        entries.put(R.id.drawer_clubs, ClubsActivity.class);
        entries.put(R.id.drawer_myclub, ClubDetailActivity.class);
        entries.put(R.id.drawer_digital_match_form, DmfActivity.class);
        entries.put(R.id.drawer_search, SearchMemberActivity.class);
        entries.put(R.id.drawer_dynamic_links, DynamicLinksActivity.class);
        entries.put(R.id.drawer_extra_about, AboutActivity.class);
        // Logout starts MainActivity again instead of a separate screen.
        entries.put(R.id.drawer_extra_logout, MainActivity.class);
        for (Map.Entry<Integer, Class<?>> entry : entries.entrySet()) {
            clickDrawer(main, entry.getKey());
            // getNextStartedActivity removes the Intent it returns, so each iteration sees only
            // the Intent from its own click.
            final Intent started = Shadows.shadowOf(main).getNextStartedActivity();
            assertNotNull("nothing started for " + entry.getValue(), started);
            assertEquals(entry.getValue().getName(), started.getComponent().getClassName());
            // the screen opens
            final Activity screen = Robolectric.buildActivity(entry.getValue().asSubclass(Activity.class), started).setup().get();
            assertNotNull(screen.getWindow().getDecorView());
        }
    }

    @Test
    public void logoutFromTheDrawerReturnsToTheWelcomeScreen() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // The key is read before logout so it can be sent to the server afterwards.
        final String apiKey = ObjectGraphInjector.get(AccountControl.class).getApiKey();
        clickDrawer(main, R.id.drawer_extra_logout);
        final MainActivity home = next(main, MainActivity.class);
        // Logout first restarts MainActivity, which then starts WelcomeActivity.
        final WelcomeActivity welcome = next(home, WelcomeActivity.class);
        waitUntil("welcome choices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(welcome, R.id.welcome_form_button_member);
            }
        });
        // The local session is gone as soon as the welcome choices are shown.
        assertFalse(ObjectGraphInjector.get(AccountControl.class).checkSession());
        waitUntil("server logout", new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The old key is posted again until the server answers 401.
                return post(server.getBaseUrl() + "/api/1/club/101/member/logout?api_key=" + apiKey) == 401;
            }
        });
    }

    @Test
    public void anExpiredSessionSendsTheUserBackToTheWelcomeScreenWithAMessage() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final AccountControl accountControl = ObjectGraphInjector.get(AccountControl.class);
        // the server forgets the key; the next request the app makes is refused
        assertEquals(200, post(server.getBaseUrl() + "/api/1/club/101/member/logout?api_key=" + accountControl.getApiKey()));
        // Earlier started Intents are cleared so the WelcomeActivity found next can only come from
        // the refused request.
        Shadows.shadowOf(main).clearNextStartedActivities();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request runs on its own thread while the test thread waits in next for
                // WelcomeActivity.
                accountControl.loadDynamicLinks();
            }
        }).start();
        next(main, WelcomeActivity.class);
        // The expired session is reported with the session-expired toast, and the local session is
        // cleared too.
        assertEquals(main.getString(R.string.error_session_expired), ShadowToast.getTextOfLatestToast());
        assertFalse(accountControl.checkSession());
    }

    @Test
    public void theAboutScreenShowsTheVersionAndItsPickerOverridesThePrimaryColour() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        clickDrawer(main, R.id.drawer_extra_about);
        final AboutActivity about = next(main, AboutActivity.class);
        assertEquals("1.0", text(about, R.id.about_version_value));
        final Customizer customizer = SidelineInstancesHolder.getCustomizer();
        final int before = customizer.getAppPrimaryColor();
        final ColorPicker picker = (ColorPicker) about.findViewById(R.id.picker);
        // After setColor, the customizer's primary colour must differ from before and match
        // picker.getColor(), which is compared instead of the literal in case the picker adjusts
        // the value.
        picker.setColor(0xFF22AA44);
        assertTrue(before != customizer.getAppPrimaryColor());
        assertEquals(picker.getColor(), customizer.getAppPrimaryColor());
    }

    private static Fragment shownFragment(final MainActivity main, final int position) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // FragmentPagerAdapter tags end in ":" plus the page position; null entries and
            // untagged fragments are skipped.
            if (fragment != null && fragment.getTag() != null && fragment.getTag().endsWith(":" + position)) {
                return fragment;
            }
        }
        // Returns null when no fragment has that position, which the caller reports with the tab
        // index.
        return null;
    }

    /**
     * Sends an empty JSON object and returns the HTTP status without reading the body;
     * getResponseCode returns error codes such as 401 instead of throwing.
     */
    public static int post(final String url) throws Exception {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        // setDoOutput must be set before getOutputStream, or the body can't be written.
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        final OutputStream out = connection.getOutputStream();
        out.write("{}".getBytes("UTF-8"));
        out.close();
        final int code = connection.getResponseCode();
        connection.disconnect();
        return code;
    }
}
