/*
 * Base for Robolectric tests that drive the real app against an in-process club server. Before
 * each test it starts a fresh server and rebuilds the app's static holder and object graph; after
 * each test it stops the server and clears the event bus. The static helpers push the main looper
 * forward in small steps until a view shows, a list fills or an activity is started, then launch
 * that activity as Android would. Tests walk from the welcome screen through login to later
 * screens by chaining openLogin, next and the drawer helpers.
 */
package com.ralnerex.sideline;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.ui.ClubDetailActivity;
import com.ralnerex.sideline.ui.LoginActivity;
import com.ralnerex.sideline.ui.MatchByDayActivity;
import com.ralnerex.sideline.ui.MainActivity;
import com.ralnerex.sideline.ui.WelcomeActivity;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.stub.server.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * Runs the app under Robolectric against the stand-in club server, started in-process on the port
 * of the app's config_server_url setting with the data file in stubs/.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /**
     * Read from a relative path, so tests run from the project directory; the ids and password
     * below must exist in that file.
     */
    public static final String DATA_FILE = "stubs/club-data.json";
    public static final String CLUB_ID = "101";
    public static final String MEMBER_LOGIN_ID = "100001";
    public static final String MEMBER_PASSWORD = "sideline";

    /**
     * Set by startServer for each test and stopped in stopServer; null until a bind succeeds.
     */
    protected ClubServer server;

    @Before
    public void startServer() throws Exception {
        // AsyncTask's serial executor is shared by the tests of one run: each test gets its own, so
        // a request still running from an earlier test can't hold up this one's.
        ShadowPausedAsyncTask.overrideExecutor(Executors.newSingleThreadExecutor());
        // Each test has its own server: no pooled connection may lead to an earlier test's.
        System.setProperty("http.keepAlive", "false");
        // The server must listen on the port that the app's configured URL names, since the app
        // sends its requests there.
        final String url = RuntimeEnvironment.getApplication().getString(R.string.config_server_url);
        // Another build on this machine may hold the port for a while: wait for it.
        final long end = System.currentTimeMillis() + 120000;
        // Retries the bind every 200 ms. Once the two-minute deadline has passed, the last
        // BindException is rethrown and the test fails.
        while (server == null) {
            try {
                server = ClubServer.startFromFile(DATA_FILE, Uri.parse(url).getPort());
            } catch (final java.net.BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    /**
     * Each test starts the app anew, but the static SidelineInstancesHolder would keep the context,
     * preferences and customizer of the first test's app: it is made again from this app's graph.
     */
    @Before
    public void renewInstancesHolder() throws Exception {
        // Reflection by field name: renaming globalContextHolder breaks every test here with
        // NoSuchFieldException.
        final Field holder = SidelineInstancesHolder.class.getDeclaredField("globalContextHolder");
        holder.setAccessible(true);
        // A static field is set with a null target. The holder is replaced before the event bus is
        // cleared and the graph is rebuilt below.
        holder.set(null, new SidelineInstancesHolder());
        // The controls the app built at its start took the old holder's context (and with it the
        // old app's alarm manager and content resolver): the graph is built again on this app's.
        EventBus.reset();
        ((SidelineApplication) RuntimeEnvironment.getApplication()).loadObjectGraph();
    }

    @After
    public void stopServer() {
        // Runs after every test, so the port is free again for the next test's startServer.
        server.stop();
        EventBus.reset();
    }

    /**
     * Runs the main looper, while background requests finish, until the condition holds. The
     * looper's clock moves on with the waiting, so that the app's delayed posts run.
     */
    public static void waitUntil(final String what, final Callable<Boolean> condition) throws Exception {
        // Gives up after 30 seconds of wall-clock time, whatever the looper's clock reads.
        final long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Each round moves the looper's clock on 20 ms and runs what is due, so a post delayed
            // by 500 ms runs after about 25 rounds.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Boolean.TRUE.equals treats a null answer as not yet.
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            // The real sleep lets background threads, such as AsyncTask work and the server, make
            // progress between rounds.
            Thread.sleep(20);
        }
        // fail throws AssertionError, so the caller stops here.
        fail("timed out waiting for " + what);
    }

    public static boolean isShown(final Activity activity, final int id) {
        final View view = activity.findViewById(id);
        // isShown also needs every ancestor visible and the view attached, so a view inside a
        // hidden container counts as not shown.
        return view != null && view.isShown();
    }

    /** Taps the drawer entry and lets its delayed action run. */
    public static void clickDrawer(final Activity activity, final int itemId) {
        final ListView list = (ListView) activity.findViewById(R.id.left_drawer_list);
        final ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Both the id and a non-null item are required; the first such entry is clicked.
            if (adapter.getItemId(i) == itemId && adapter.getItem(i) != null) {
                assertTrue(list.performItemClick(null, i, itemId));
                // Half a second of looper time lets the drawer's delayed action, and any activity
                // start it makes, happen before the caller looks.
                Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                return;
            }
        }
        // The resource entry name makes the failure readable, such as drawer_myclub rather than a
        // number.
        throw new AssertionError("no drawer entry " + activity.getResources().getResourceEntryName(itemId));
    }

    /** Taps the drawer entry; returns the screen it started. */
    public static <T extends Activity> T openFromDrawer(final Activity from, final int itemId,
            final Class<T> type) throws Exception {
        clickDrawer(from, itemId);
        return next(from, type);
    }

    public static void waitForRows(final ListView list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter is null until the screen sets one. Reaching the given number of rows
                // is enough; more rows also pass.
                return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
            }
        });
    }

    public static void clickRow(final ListView list, final int position) {
        // getView with a null convert view builds a fresh row view, which is passed to the click
        // along with its position and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** The non-empty texts of the visible text views under the view, in layout order. */
    public static List<String> texts(final View view) {
        final List<String> out = new ArrayList<String>();
        // Invisible and gone views are skipped together with their whole subtree. The walk is
        // depth-first, so texts come in layout order.
        if (view == null || view.getVisibility() != View.VISIBLE) {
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

    /** Each row's texts joined by " | ". */
    public static List<String> rowLines(final ListView list) {
        final List<String> lines = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built anew from the adapter, so a row showing Home and 3 - 1 gives "Home
            // | 3 - 1".
            lines.add(String.join(" | ", texts(list.getAdapter().getView(i, null, list))));
        }
        return lines;
    }

    /** My club's matches by day, opened from the drawer, once its five days are listed. */
    public static MatchByDayActivity openMatchesByDay(final Activity from) throws Exception {
        final ClubDetailActivity myClub = openFromDrawer(from, R.id.drawer_myclub, ClubDetailActivity.class);
        // The matches menu item is clicked only after the club detail content shows.
        waitUntil("club detail", shown(myClub, R.id.club_detail_content));
        Shadows.shadowOf(myClub).clickMenuItem(R.id.action_matches);
        final MatchByDayActivity days = next(myClub, MatchByDayActivity.class);
        // The list is found by the android list id; the wait passes at five or more rows.
        waitForRows((ListView) days.findViewById(android.R.id.list), 5);
        return days;
    }

    /** The object of the holder's array whose field has the value, or null. */
    public static JsonObject entry(final JsonObject holder, final String array, final String field, final String value) {
        // Walks the array in order and returns the first object whose field, read as a string,
        // equals the value.
        for (JsonElement e : holder.getAsJsonArray(array)) {
            if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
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

    /**
     * Starts the activity that the given one started last, as Android would; waits while none is
     * started yet, as the app may start it once a request has answered.
     */
    public static <T extends Activity> T next(final Activity from, final Class<T> type) throws Exception {
        // peek looks without taking, so the wait does not consume the intent that
        // getNextStartedActivity takes below.
        if (Shadows.shadowOf(from).peekNextStartedActivity() == null) {
            waitUntil(type.getSimpleName() + " started", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Shadows.shadowOf(from).peekNextStartedActivity() != null;
                }
            });
        }
        final Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
        // The intent's component must name exactly the expected class; a different activity fails
        // the test and reports both names.
        if (!type.getName().equals(intent.getComponent().getClassName())) {
            fail("expected " + type.getName() + " but got " + intent.getComponent().getClassName());
        }
        // setup drives the new activity through create, start, post-create, resume and visible,
        // like a real launch.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** From the launcher with club 101 chosen: the member logs in and the main screen opens. */
    public MainActivity loginAsMember(final String loginId, final String password) throws Exception {
        final LoginActivity login = openLogin();
        fillLogin(login, loginId, password);
        // The click sends the login, and next waits until the app starts the main screen.
        login.findViewById(R.id.login_form_sign_in_button).performClick();
        return next(login, MainActivity.class);
    }

    /** The login screen, once its form shows (after its club has loaded). */
    public LoginActivity openLogin() throws Exception {
        final WelcomeActivity welcome = startWelcome(CLUB_ID);
        // The member button is clicked only after startWelcome has waited for it to show.
        welcome.findViewById(R.id.welcome_form_button_member).performClick();
        final LoginActivity login = next(welcome, LoginActivity.class);
        waitUntil("login form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(login, R.id.login_form_sign_in_button);
            }
        });
        return login;
    }

    public static void fillLogin(final Activity login, final String loginId, final String password) {
        ((EditText) login.findViewById(R.id.login_form_id)).setText(loginId);
        ((EditText) login.findViewById(R.id.login_form_password)).setText(password);
    }

    /** The launcher activity, with the given club chosen by an earlier session, once its choices show. */
    public static WelcomeActivity startWelcome(final String clubId) throws Exception {
        if (clubId != null) {
            // commit writes before returning, so the activity built below already finds the stored
            // club.
            android.preference.PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("AccountControl.PREF_CLUB_ID", clubId).commit();
        }
        final Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        // Without a chosen club the choices are not waited for, and the activity is returned as
        // soon as it is set up.
        if (clubId != null) {
            waitUntil("welcome choices", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return isShown(welcome, R.id.welcome_form_button_member);
                }
            });
        }
        return welcome;
    }
}
