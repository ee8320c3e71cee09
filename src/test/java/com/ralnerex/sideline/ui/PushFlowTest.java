/*
 * Robolectric tests for push registration and incoming pushes after a member logs in. A push is a
 * C2DM RECEIVE broadcast from gcmIntent, either with plain extras and a numeric "type" or in the
 * Lisa format with "aps" and "acme" JSON. It is sent with the C2D_MESSAGE permission, and receive
 * then waits until the notification count grows and returns the newest notification. A tap is
 * simulated by building MainActivity from the content PendingIntent's saved intent. next then
 * follows the chain of activities MainActivity starts for that push type. The first test compares
 * the server's push_settings array with GcmControl's registration before and after logout.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.Manifest;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBroadcastPendingResult;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PushFlowTest extends AppTestSupport {

    @Test
    public void aMembersPushSettingsReachTheServerAndLogoutDropsThem() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final AccountControl accountControl = ObjectGraphInjector.get(AccountControl.class);
        // Both conditions are polled together because the server row and the local registration
        // can complete at different moments.
        waitUntil("push settings stored", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pushSettings().size() == 1 && accountControl.getGcmControl().isRegistered();
            }
        });
        final JsonObject settings = pushSettings().get(0).getAsJsonObject();
        assertEquals("5001", settings.get("_member_id").getAsString());
        assertEquals("gcm", settings.get("push_type").getAsString());
        // The stored destination must be the very registration id the device holds.
        assertEquals(accountControl.getGcmControl().getRegistrationId(), settings.get("push_destination").getAsString());

        // logging out from the drawer unregisters the device on the server
        clickDrawer(main, R.id.drawer_extra_logout);
        waitUntil("push settings dropped", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Logout empties the server's push_settings rather than only clearing local state.
                return pushSettings().size() == 0;
            }
        });
        assertFalse(accountControl.getGcmControl().isRegistered());
    }

    @Test
    public void aLisaNewsPushIsShownAndOpensTheArticle() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // typeid 1 with ltnid selects news article 9001.
        final Intent push = lisaPush("Winter break schedule", "{\"typeid\":\"1\",\"ltnid\":\"9001\"}");
        final Notification notification = receive(push);
        assertEquals(getString(R.string.news_update), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Winter break schedule", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(R.drawable.ic_push_notification, notification.getSmallIcon().getResId());
        // a push for another article stacks and leaves this one's tap as it was
        receive(lisaPush("Another article", "{\"typeid\":\"1\",\"ltnid\":\"9002\"}"));
        // The first notification's tap intent stays live after the second push arrives, so both
        // notifications stay usable.
        assertFalse(Shadows.shadowOf(notification.contentIntent).isCanceled());

        final MainActivity opened = open(notification);
        // MainActivity forwards the news push to the detail screen, which must show the article's
        // headline.
        final NewsDetailActivity detail = next(opened, NewsDetailActivity.class);
        waitForText(detail, "Winter break schedule");
    }

    @Test
    public void aMatchCanceledPushIsShownWithItsImageAndOpensTheMatchFromTheAgenda() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final String serverUrl = RuntimeEnvironment.getApplication().getString(R.string.config_server_url);
        final Intent push = gcmIntent();
        push.putExtra("type", "5");
        push.putExtra("club_id", CLUB_ID);
        push.putExtra("team_id", "1011");
        push.putExtra("match_id", "8101");
        push.putExtra("member_id", "5001");
        push.putExtra("loc_args", "[\"Match against FC Noordstad U19 canceled\"]");
        // The image lives on the test server, so a large icon appears only if the app downloads
        // and decodes it.
        push.putExtra("image_url", serverUrl + "/img/news9001.png");
        final Notification notification = receive(push);
        assertEquals(getString(R.string.match_canceled), notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Match against FC Noordstad U19 canceled",
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());

        // Type 5 with a team and match id must lead to the same agenda-and-match path as the Lisa
        // variant.
        showsTheMatchFromTheAgenda(notification);
    }

    @Test
    public void aLisaMatchCanceledPushOpensTheMatchOfItsTeam() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // typeid 3 carries the club, team and match ids in ltcid, ltmid and ltmatchid.
        final Intent push = lisaPush("Match canceled", "{\"typeid\":\"3\",\"ltcid\":\"101\",\"ltmid\":\"1011\",\"ltmatchid\":\"8101\"}");
        showsTheMatchFromTheAgenda(receive(push));
    }

    @Test
    public void aLisaPoolResultPushOpensThatPoolsScoresOfTheDay() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // typeid 6 names the pool in ltplid and the day in ltd.
        final Intent push = lisaPush("U19 Provincial A: new results", "{\"typeid\":\"6\",\"ltcid\":\"101\",\"ltplid\":\"P19A\",\"ltd\":\"2026-12-12\"}");
        final Notification notification = receive(push);
        assertEquals(getString(R.string.new_team_results), notification.extras.getString(Notification.EXTRA_TITLE));

        // tap keeps the controller so the activity can be paused and resumed afterwards.
        final ActivityController<MainActivity> main = tap(notification);
        final ResultsActivity pools = next(main.get(), ResultsActivity.class);
        // The first ResultsActivity opened from the push starts a second one for the pool's
        // scores, which carries the pool id.
        final ResultsActivity scores = next(pools, ResultsActivity.class);
        assertEquals("P19A", scores.getIntent().getStringExtra("param_pool_id"));
        final ListView scoreList = (ListView) scores.findViewById(android.R.id.list);
        // waitForRows and rowLines come from AppTestSupport; rows read as home, score and away
        // joined by " | ".
        waitForRows(scoreList, 3);
        assertTrue(rowLines(scoreList).contains("KV Ralnerex U19 A | 3 - 1 | FC Noordstad U19"));

        // back on the home screen, which stays there
        main.pause().resume();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNull(Shadows.shadowOf(main.get()).peekNextStartedActivity());
    }

    @Test
    public void aPoolResultPushCarriesItsDayToTheScores() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final Intent push = gcmIntent();
        push.putExtra("type", "4");
        push.putExtra("club_id", CLUB_ID);
        push.putExtra("pool_id", "P19A");
        push.putExtra("timestamp", "1797030000000");
        push.putExtra("loc_args", "[\"U19 Provincial A: new results\"]");
        // The timestamp arrives as a string extra and is forwarded as a long; the default of 0
        // would show it was lost.
        assertEquals(1797030000000L, Shadows.shadowOf(receive(push).contentIntent).getSavedIntent()
                .getLongExtra("param_timestamp", 0));
    }

    @Test
    public void aLisaDmfPushOpensTheDigitalMatchForm() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // typeid 7 opens the digital match form for club 101 given in ltcid.
        final Intent push = lisaPush("Fill in the match form", "{\"typeid\":\"7\",\"ltcid\":\"101\",\"ltmid\":\"5001\"}");
        final Notification notification = receive(push);
        assertEquals(getString(R.string.digital_match_form), notification.extras.getString(Notification.EXTRA_TITLE));

        final DmfActivity dmf = next(open(notification), DmfActivity.class);
        // The form's WebView loads a page on the server's base URL named after the club id.
        assertEquals(server.getBaseUrl() + "/pages/dmf-101",
                Shadows.shadowOf((WebView) dmf.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aPushForAnotherClubShowsNothing() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final Intent push = lisaPush("Dunewijk news", "{\"typeid\":\"8\",\"ltnid\":\"9101\",\"ltcid\":\"102\",\"lttid\":\"1021\"}");
        // Sent directly instead of through receive, which would wait for a notification that never
        // comes.
        RuntimeEnvironment.getApplication().sendBroadcast(push, Manifest.permission.C2D_MESSAGE);
        // Idling the main looper delivers the broadcast to the receiver.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // the receiver finishes its broadcast once the handler is done
        final BroadcastReceiver receiver = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(push).get(0);
        final ShadowBroadcastPendingResult pending = Shadow.extract(Shadows.shadowOf(receiver).getOriginalPendingResult());
        // Waits up to 15 seconds for the receiver to finish its pending result, so the emptiness
        // check is not made while handling is still running; a timeout throws.
        pending.getFuture().get(15, TimeUnit.SECONDS);
        assertTrue(notificationManager().getAllNotifications().isEmpty());
    }

    private JsonArray pushSettings() {
        return server.snapshot().getAsJsonArray("push_settings");
    }

    /** A push in the Lisa format: the alert text and the acme JSON. */
    private static Intent lisaPush(final String alert, final String acme) {
        // The alert is inserted without escaping, so it must not contain quotes or backslashes.
        return gcmIntent().putExtra("aps", "{\"alert\":\"" + alert + "\"}").putExtra("acme", acme);
    }

    private static Intent gcmIntent() {
        // The category is the app's package name, so the app's receiver for this action matches
        // it.
        return new Intent("com.google.android.c2dm.intent.RECEIVE")
                .addCategory(RuntimeEnvironment.getApplication().getPackageName());
    }

    private static String getString(final int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static org.robolectric.shadows.ShadowNotificationManager notificationManager() {
        return Shadows.shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Broadcasts the push as GCM does and returns the notification it posted. */
    private static Notification receive(final Intent push) throws Exception {
        // Counting before sending lets the wait notice any new notification, even when earlier
        // ones remain from other pushes.
        final int before = notificationManager().getAllNotifications().size();
        RuntimeEnvironment.getApplication().sendBroadcast(push, Manifest.permission.C2D_MESSAGE);
        waitUntil("notification", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notificationManager().getAllNotifications().size() > before;
            }
        });
        final List<Notification> all = notificationManager().getAllNotifications();
        // The newest notification is taken as the last in the manager's list.
        return all.get(all.size() - 1);
    }

    /** Taps the notification: starts the activity of its content intent. */
    private static MainActivity open(final Notification notification) throws Exception {
        return tap(notification).get();
    }

    /** As open, with the controller of the started activity. */
    private static ActivityController<MainActivity> tap(final Notification notification) throws Exception {
        final Intent intent = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        // Every tap intent must target MainActivity; the activity it then starts is checked by the
        // caller.
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup takes the activity through create, start and resume, as a real tap would.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Taps the notification: the main screen shows the agenda tab, which opens the match. */
    private static void showsTheMatchFromTheAgenda(final Notification notification) throws Exception {
        final MainActivity opened = open(notification);
        // Pager item 1 is the agenda tab, which must be selected before the match opens.
        assertEquals(1, opened.getPager().getCurrentItem());
        final MatchDetailActivity match = next(opened, MatchDetailActivity.class);
        waitForText(match, "FC Noordstad U19");
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        waitUntil("text '" + text + "' shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The decor view covers the whole window, so text in any fragment of the screen
                // counts.
                return hasText(activity.getWindow().getDecorView(), text);
            }
        });
    }

    private static boolean hasText(final View view, final String text) {
        final ArrayList<View> views = new ArrayList<View>();
        view.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        for (View v : views) {
            // isShown requires the view and all its ancestors to be visible, so hidden pages with
            // the same text do not count.
            if (v.isShown() && v instanceof TextView) {
                return true;
            }
        }
        return false;
    }
}
