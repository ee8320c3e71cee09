/*
 * Runs the sign-in screens in Robolectric against the test server. These are the welcome launcher,
 * the club picker it starts for a result, the member login form with its field checks, guest entry
 * and the forgot-password request. Screens are opened with AppTestSupport helpers such as
 * startWelcome, next, openLogin and loginAsMember. Each hand-off is checked through the next
 * activity that the previous screen started. Work off the main thread is observed by polling with
 * waitUntil for a shown view, a toast or the server's store. Store changes are made with
 * server.change before the screen that reads them starts.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SearchView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.ui.fragment.ClubListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

public class AccountFlowTest extends AppTestSupport {

    @Test
    public void withNoClubChosenTheLauncherOpensTheClubPicker() throws Exception {
        // With no club passed, the welcome screen starts the picker by itself, and next asserts
        // that the picker is the activity started.
        final WelcomeActivity welcome = startWelcome(null);
        next(welcome, ClubsPickerActivity.class);
    }

    @Test
    public void aCancelledPickLeavesTheSelectClubChoiceOnTheWelcomeScreen() throws Exception {
        final WelcomeActivity welcome = startWelcome(null);
        // The picker was started for a result. Cancelling is simulated by handing RESULT_CANCELED
        // with no data back to the welcome screen.
        final Intent pickerIntent = Shadows.shadowOf(welcome).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(welcome).receiveResult(pickerIntent, Activity.RESULT_CANCELED, null);
        assertTrue(isShown(welcome, R.id.welcome_select_club_button));
        // The cancel leads to a toast and the select-club button, not to a second picker start.
        assertEquals(welcome.getString(R.string.msg_must_select_club), ShadowToast.getTextOfLatestToast());
        // The first picker start is still queued, so it is cleared here. Otherwise next would find
        // that start rather than the one from the click.
        Shadows.shadowOf(welcome).clearNextStartedActivities();
        welcome.findViewById(R.id.welcome_select_club_button).performClick();
        next(welcome, ClubsPickerActivity.class);
    }

    @Test
    public void theWelcomeScreenShowsTheChosenClub() throws Exception {
        final WelcomeActivity welcome = startWelcome(CLUB_ID);
        // With a club given, the club row and the guest button show.
        assertTrue(isShown(welcome, R.id.welcome_body_club_row));
        assertEquals("KV Ralnerex", text(welcome, R.id.welcome_body_club_row_name));
        assertTrue(isShown(welcome, R.id.welcome_form_button_guest));
        // styled with the club's primary colour
        final Drawable background = welcome.getWindow().getDecorView().getBackground();
        // The expected colour is derived through Customizer from the club's primary colour, so the
        // test follows any change in that derivation.
        assertEquals(Customizer.generateBackgroundColor(Color.parseColor("#1565C0")), ((ColorDrawable) background).getColor());

        // a colour stored without its '#' leaves the default background
        server.change(new Consumer<JsonObject>() {
            @Override
            public void accept(final JsonObject store) {
                store.getAsJsonArray("clubs").get(0).getAsJsonObject().getAsJsonObject("customization")
                        .addProperty("app_primary_color", "1565C0");
            }
        });
        // Only the name is checked on this second screen, which shows that the screen still loads
        // with the colour that has no '#'.
        final WelcomeActivity again = startWelcome(CLUB_ID);
        assertEquals("KV Ralnerex", text(again, R.id.welcome_body_club_row_name));
    }

    @Test
    public void thePickerListsEnabledClubsFiltersAndReturnsThePickToTheWelcomeScreen() throws Exception {
        // Built from ACTION_MAIN with no club chosen, so setup starts the picker for a result.
        // That intent is reused to build the picker.
        final ActivityController<WelcomeActivity> welcomeController = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        final WelcomeActivity welcome = welcomeController.get();
        final Intent pickerIntent = Shadows.shadowOf(welcome).getNextStartedActivityForResult().intent;
        final ClubsPickerActivity picker = Robolectric.buildActivity(ClubsPickerActivity.class, pickerIntent).setup().get();
        final ListView list = (ListView) picker.findViewById(android.R.id.list);
        // The clubs arrive off the main thread, so the adapter is polled until it has rows.
        waitUntil("clubs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() > 0;
            }
        });
        // Only two clubs reach the adapter; the one that is not enabled is absent from it, not
        // just hidden.
        assertEquals(names(list.getAdapter()).toString(), 2, list.getAdapter().getCount());
        assertTrue(names(list.getAdapter()).contains("SC Dunewijk"));
        assertFalse(names(list.getAdapter()).contains("VV Oostveld"));

        final Menu menu = Shadows.shadowOf(picker).getOptionsMenu();
        final SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // The query is set without submitting, and the count is checked at once. The lower-case
        // query matches the capitalised name.
        search.setQuery("dune", false);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("SC Dunewijk", ((Club) list.getAdapter().getItem(0)).getName());

        // Tapping the only filtered row finishes the picker, with the club id in
        // RESULT_PARAM_SELECTED_CLUB.
        Shadows.shadowOf(list).performItemClick(0);
        assertTrue(picker.isFinishing());
        final Intent result = Shadows.shadowOf(picker).getResultIntent();
        assertEquals("102", result.getStringExtra(ClubListFragment.RESULT_PARAM_SELECTED_CLUB));
        Shadows.shadowOf(welcome).receiveResult(pickerIntent, Activity.RESULT_OK, result);
        // The result is delivered by hand. Pause and resume then give the welcome screen the
        // resume it would get on returning from the picker, and the member button shows once the
        // picked club is loaded.
        welcomeController.pause().resume();
        waitUntil("the picked club", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(welcome, R.id.welcome_form_button_member);
            }
        });
        assertEquals("SC Dunewijk", text(welcome, R.id.welcome_body_club_row_name));
    }

    @Test
    public void aMemberLogsInAndReachesTheMainScreen() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        assertTrue(isShown(main, R.id.pager));
    }

    @Test
    public void theLoginFormRefusesEmptyInvalidAndWrongInputOnTheField() throws Exception {
        final LoginActivity login = openLogin();
        final EditText id = (EditText) login.findViewById(R.id.login_form_id);
        final EditText password = (EditText) login.findViewById(R.id.login_form_password);
        final String required = login.getString(R.string.error_field_required);

        // Each case refills both fields. An error from an earlier click is expected to clear, so
        // an empty id flags only the id field.
        fillLogin(login, "", MEMBER_PASSWORD);
        login.findViewById(R.id.login_form_sign_in_button).performClick();
        assertEquals(required, String.valueOf(id.getError()));
        assertNull(password.getError());

        fillLogin(login, MEMBER_LOGIN_ID, "");
        login.findViewById(R.id.login_form_sign_in_button).performClick();
        assertNull(id.getError());
        assertEquals(required, String.valueOf(password.getError()));

        // Checked at once, with no wait, so the malformed id is refused without a server answer.
        fillLogin(login, "abc", MEMBER_PASSWORD);
        login.findViewById(R.id.login_form_sign_in_button).performClick();
        assertEquals(login.getString(R.string.error_invalid_login_id), String.valueOf(id.getError()));

        // A well-formed id with a wrong password needs the server's answer, so the password error
        // is polled for.
        fillLogin(login, MEMBER_LOGIN_ID, "wrong");
        login.findViewById(R.id.login_form_sign_in_button).performClick();
        waitUntil("password refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return password.getError() != null;
            }
        });
        assertEquals(login.getString(R.string.error_incorrect_password), String.valueOf(password.getError()));
        // A refused login starts no other activity.
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aGuestGetsInFromTheWelcomeScreen() throws Exception {
        final WelcomeActivity welcome = startWelcome(CLUB_ID);
        // The guest button needs no credentials. The main screen shows the guest label in the
        // member header.
        welcome.findViewById(R.id.welcome_form_button_guest).performClick();
        final MainActivity main = next(welcome, MainActivity.class);
        assertTrue(isShown(main, R.id.pager));
        assertEquals(main.getString(R.string.guest_user), text(main, R.id.member_header_name));
    }

    @Test
    public void forgotPasswordSendsTheRequestToTheServer() throws Exception {
        final LoginActivity login = openLogin();
        login.findViewById(R.id.login_form_forgot_password_link).performClick();
        final ForgotPasswordActivity forgot = next(login, ForgotPasswordActivity.class);
        // The request button only shows once the form has loaded, so the fields are not filled
        // before that.
        waitUntil("forgot password form", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return isShown(forgot, R.id.forgot_password_form_request_password_button);
            }
        });
        ((EditText) forgot.findViewById(R.id.forgot_password_form_id)).setText(MEMBER_LOGIN_ID);
        // an address the account does not have is refused, and the form stays
        ((EditText) forgot.findViewById(R.id.forgot_password_form_email)).setText("someone@else.example");
        forgot.findViewById(R.id.forgot_password_form_request_password_button).performClick();
        waitUntil("request refused", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return forgot.getString(R.string.request_password_failed).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertFalse(forgot.isFinishing());
        // The store's password_requests array stays empty, so a refused request leaves nothing
        // stored.
        assertEquals(0, server.snapshot().getAsJsonArray("password_requests").size());

        ((EditText) forgot.findViewById(R.id.forgot_password_form_email)).setText("anna.jansen@mail.example");
        forgot.findViewById(R.id.forgot_password_form_request_password_button).performClick();
        waitUntil("request sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The activity finishing is the sign that the request was accepted.
                return forgot.isFinishing();
            }
        });
        final JsonArray requests = server.snapshot().getAsJsonArray("password_requests");
        assertEquals(1, requests.size());
        final JsonObject request = requests.get(0).getAsJsonObject();
        // The stored request carries the login id and the session's club id, 101.
        assertEquals(MEMBER_LOGIN_ID, request.get("login_id").getAsString());
        assertEquals("101", request.get("_club_id").getAsString());
    }

    /**
     * Club names in adapter order. Every item is cast to Club.
     */
    private static List<String> names(final ListAdapter adapter) {
        final List<String> names = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(((Club) adapter.getItem(i)).getName());
        }
        return names;
    }
}
