/*
 * Lets the user request a password for a club account by entering a login id and an email.
 * onActivityCreated reads the club id from the activity intent and starts LoadClubTask. Only once
 * the club has loaded does populateView show the form and wire its button, which runs validation
 * and hands valid input to AccountControl.requestPassword on a background task. The outcome
 * arrives as an AccountEvent on the shared event bus, which the fragment joins in onCreate and
 * leaves in onDestroy. onAccountEvent then shows a toast and either finishes the activity or
 * leaves the form open for another try.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.event.AccountEvent;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

public class ForgotPasswordFragment extends LoadableFragment {
    private static final String TAG = ForgotPasswordFragment.class.getSimpleName();

    /**
     * Only set through injection; neither constructor assigns it.
     */
    @Inject
    SharedPreferences sharedPreferences;
    @Inject
    AccountControl accountControl;
    @Inject
    ClubsControl clubsControl;

    private String clubId;
    private EditText emailView;
    private EditText loginIdView;

    /**
     * The framework recreates fragments through this public no-argument constructor, so both
     * controls are fetched from ObjectGraphInjector here.
     */
    public ForgotPasswordFragment() {
        this(ObjectGraphInjector.get(AccountControl.class), ObjectGraphInjector.get(ClubsControl.class));
    }

    protected ForgotPasswordFragment(final AccountControl accountControl, final ClubsControl clubsControl) {
        super(R.layout.forgot_password_fragment);
        this.accountControl = accountControl;
        this.clubsControl = clubsControl;
        // Makes the hosting activity include this fragment when it builds its options menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration has to be in place before a request is sent, because the request's result
        // is only delivered through onAccountEvent.
        EventBus.getBus().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so the bus stops calling into a destroyed
        // fragment.
        EventBus.getBus().unregister(this);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup
        clubId = activity.getIntent().getStringExtra("param_club_id");
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
        }

        // The form content is only made visible, and its EditText fields looked up, by
        // populateView, which runs after the club has loaded.
        loadData();
    }

    protected void loadData() {
        new LoadClubTask(this).execute();
    }

    @Override
    public void showLoading(final boolean isLoading) {
        super.showLoading(isLoading);
        FragmentActivity activity = getActivity();
        // Rebuilds the options menu after each loading-state change; this is skipped when
        // ActivityUtils.isAlive rejects the activity.
        if (ActivityUtils.isAlive(activity)) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Requires populateView to have run, since both EditText fields are null before then; the
     * request button that calls this is itself wired in populateView.
     */
    public void attemptToRequestPassword() {
        // Reset errors.
        loginIdView.setError(null);
        emailView.setError(null);

        // Store values at the time of the request attempt.
        final String loginId = loginIdView.getText().toString().trim();
        final String email = emailView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty email of at least 4 characters.
        if (TextUtils.isEmpty(email)) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        } else if (email.length() < 4) {
            emailView.setError(getString(R.string.error_field_required));
            focusView = emailView;
            cancel = true;
        }

        // Check for a valid numeric login id.
        if (TextUtils.isEmpty(loginId)) {
            loginIdView.setError(getString(R.string.error_field_required));
            focusView = loginIdView;
            cancel = true;
        } else if (!TextUtils.isDigitsOnly(loginId)) {
            loginIdView.setError(getString(R.string.error_invalid_login_id));
            focusView = loginIdView;
            cancel = true;
        }

        // focusView is non-null whenever cancel is true, because every branch that sets cancel
        // also sets focusView.
        if (cancel) {
            // There was an error; don't request the password and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Kick off a background task to request the password.
            requestPassword(loginId, email);
        }
    }

    @Subscribe
    public void onAccountEvent(final AccountEvent accountEvent) {
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            switch (accountEvent.getType()) {
                case REQUEST_PASSWORD:
                    showLoading(false);
                    ActivityUtils.showToast(activity, R.string.request_password_success, Toast.LENGTH_LONG);
                    // A successful request closes the screen; after a failure the activity stays
                    // open so the user can retry.
                    activity.finish();
                    return;
                case REQUEST_PASSWORD_FAILED:
                    showLoading(false);
                    ActivityUtils.showToast(activity, R.string.request_password_failed, Toast.LENGTH_SHORT);
                    return;
            }
        }
    }

    protected void requestPassword(final String loginId, final String email) {
        // The task returns true as soon as the control call returns; success or failure is
        // reported through onAccountEvent instead.
        new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                Activity activity = ForgotPasswordFragment.this.getActivity();
                // Runs on the UI thread before the background work starts, so the keyboard is gone
                // while loading is shown.
                if (ActivityUtils.isAlive(activity)) {
                    // Hide keyboard before requesting password.
                    AndroidUtils.hideKeyboard(activity);
                }
            }

            @Override
            protected Boolean doInBackground(final Void... params) {
                accountControl.requestPassword(clubId, loginId, email);
                return true;
            }
        }.execute();
    }

    protected void populateView() {
        findViewById(R.id.forgot_password_content).setVisibility(View.VISIBLE);

        loginIdView = (EditText) findViewById(R.id.forgot_password_form_id);
        // Prefills the login id with the last one AccountControl reports and focuses that field.
        loginIdView.setText(accountControl.getLastUsedLoginId());
        loginIdView.requestFocus();

        emailView = (EditText) findViewById(R.id.forgot_password_form_email);

        Button requestButton = (Button) findViewById(R.id.forgot_password_form_request_password_button);
        requestButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                attemptToRequestPassword();
            }
        });
    }

    /**
     * Loads the club named by clubId off the UI thread. If the club exists, it styles the action
     * bar with the club's icon and colors before showing the form.
     */
    private class LoadClubTask extends LoadableAsyncTask<Void, Void, Club> {
        public LoadClubTask(final LoadableFragment formFragment) {
            super(formFragment);
        }

        @Override
        protected Club doInBackground(final Void... params) {
            return clubsControl.loadClubById(clubId);
        }

        @Override
        protected void onPostExecute(final Club club) {
            super.onPostExecute(club);

            Activity activity = ForgotPasswordFragment.this.getActivity();
            if (ActivityUtils.isAlive(activity)) {
                // Unlike in LoginFragment, the title text passed here is null; only the club's
                // icon logo URL is supplied.
                if (club != null) {
                    ActivityUtils.configureActionBarTitle(activity,
                            SidelineInstancesHolder.getCustomizer().getPicasso(activity),
                            null,
                            SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));

                    Customizer.customizeActionBarColor(activity, club);

                    ForgotPasswordFragment.this.populateView();
                } else {
                    // Without a club the form is never shown, so the screen closes with an error
                    // toast.
                    activity.finish();
                    ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
                }
            }
        }
    }
}
