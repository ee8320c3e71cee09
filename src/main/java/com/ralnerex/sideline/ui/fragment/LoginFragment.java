/*
 * Signs a user in to a club account. After the activity is created, the club id is read from the
 * intent and LoadClubTask loads the club. Its success path styles the action bar with the club's
 * name, logo and colors. It then calls populateView, which shows the form, prefills the last used
 * credentials and wires the sign-in button, the forgot-password link and the password field's
 * editor action. These inputs lead either to attemptLogin or, for the link, to
 * ForgotPasswordActivity with the same club id. attemptLogin validates the input and starts
 * performLogin, whose background result either moves to MainActivity or marks the password as
 * wrong.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.ui.ForgotPasswordActivity;
import com.ralnerex.sideline.ui.MainActivity;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;

import javax.inject.Inject;

public class LoginFragment extends LoadableFragment implements View.OnClickListener {
    private static final String TAG = LoginFragment.class.getSimpleName();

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
    private EditText mLoginIdView;
    private EditText mPasswordView;

    /**
     * The framework recreates fragments through this public no-argument constructor, so both
     * controls come from ObjectGraphInjector here.
     */
    public LoginFragment() {
        this(ObjectGraphInjector.get(AccountControl.class), ObjectGraphInjector.get(ClubsControl.class));
    }

    protected LoginFragment(final AccountControl accountControl, final ClubsControl clubsControl) {
        super(R.layout.login_fragment);
        this.accountControl = accountControl;
        this.clubsControl = clubsControl;
    }

    /**
     * populateView reassigns both EditText fields, so views set through these setters are replaced
     * once the club loads.
     */
    protected void setLoginIdView(EditText loginIdView) {
        this.mLoginIdView = loginIdView;
    }

    protected void setPasswordView(EditText passwordView) {
        this.mPasswordView = passwordView;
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

        loadData();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Add underline to forgot password link
        TextView forgotPasswordView = (TextView) findViewById(R.id.login_form_forgot_password_link);
        // The underline span covers the whole text, from index 0 to content.length(), with no span
        // flags.
        SpannableString content = new SpannableString(getString(R.string.action_forgot_password));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        forgotPasswordView.setText(content);
    }

    protected void loadData() {
        // Everything else, including the form, waits for LoadClubTask to finish.
        new LoadClubTask(this).execute();
    }

    @Override
    public void showLoading(final boolean isLoading) {
        super.showLoading(isLoading);
        FragmentActivity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    /**
     * Depends on populateView having assigned both EditText fields; every caller is wired inside
     * populateView.
     */
    public void attemptLogin() {
        // Reset errors.
        mLoginIdView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        final String loginId = mLoginIdView.getText().toString().trim();
        final String password = mPasswordView.getText().toString().trim();

        boolean cancel = false;
        View focusView = null;

        // Check that a password was entered.
        if (TextUtils.isEmpty(password)) {
            mPasswordView.setError(getString(R.string.error_field_required));
            focusView = mPasswordView;
            cancel = true;
        }

        // Check for a valid numeric login id.
        if (TextUtils.isEmpty(loginId)) {
            mLoginIdView.setError(getString(R.string.error_field_required));
            focusView = mLoginIdView;
            cancel = true;
        } else if (!TextUtils.isDigitsOnly(loginId)) {
            mLoginIdView.setError(getString(R.string.error_invalid_login_id));
            focusView = mLoginIdView;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt login and focus the
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Hide keyboard before login
            hideKeyboard();

            // Kick off a background task to perform the user login attempt.
            performLogin(loginId, password);
        }
    }

    protected void performLogin(final String loginId, final String password) {
        new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
            @Override
            protected Boolean doInBackground(final Void... params) {
                // The login result is a plain Boolean, so the code cannot tell a wrong login id
                // from a wrong password.
                return accountControl.login(clubId, loginId, password);
            }

            @Override
            protected void onPostExecute(final Boolean success) {
                super.onPostExecute(success);

                // On failure, loading is turned off and the error is always placed on the password
                // field, which then takes focus.
                if (success) {
                    goToMain();
                } else {
                    LoginFragment.this.showLoading(false);
                    mPasswordView.setError(getString(R.string.error_incorrect_password));
                    mPasswordView.requestFocus();
                }
            }
        }.execute();
    }

    private void goToMain() {
        Log.d(TAG, "goToMain() called");

        final Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            // Create return to MainActivity
            final Intent intent = new Intent(activity, MainActivity.class).
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

    protected void populateView() {
        findViewById(R.id.login_content).setVisibility(View.VISIBLE);

        // Show soft keyboard for login id
        mLoginIdView = (EditText) findViewById(R.id.login_form_id);
        mLoginIdView.setText(accountControl.getLastUsedLoginId());
        mLoginIdView.requestFocus();
        // Asks for the soft keyboard to be shown for this window, so the focused login id field
        // can be typed into at once.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mPasswordView = (EditText) findViewById(R.id.login_form_password);
        // Prefills the password with the last one AccountControl reports, alongside the login id
        // above.
        mPasswordView.setText(accountControl.getLastUsedPassword());
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(final TextView textView, final int id, final KeyEvent keyEvent) {
                // Consumes only the custom login action and the IME Go action; any other action
                // returns false so the default handling continues.
                if (id == R.id.login || id == EditorInfo.IME_ACTION_GO) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });

        // Both views route to this fragment's onClick, which tells them apart by view id.
        findViewById(R.id.login_form_sign_in_button).setOnClickListener(this);
        findViewById(R.id.login_form_forgot_password_link).setOnClickListener(this);
    }

    private void hideKeyboard() {
        AndroidUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.login_form_sign_in_button) {
            attemptLogin();
        } else if (view.getId() == R.id.login_form_forgot_password_link) {
            Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
            // Passes the club id under "param_club_id", the key ForgotPasswordFragment requires,
            // or it throws.
            intent.putExtra("param_club_id", clubId);

            startActivity(intent);
        }
    }

    /**
     * Loads the club by clubId in the background. A found club configures the action bar and
     * reveals the form; a missing club closes the screen.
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

            Activity activity = LoginFragment.this.getActivity();
            if (ActivityUtils.isAlive(activity)) {
                if (club != null) {
                    // Here the action bar title is the club's name, set together with the club's
                    // icon logo URL.
                    ActivityUtils.configureActionBarTitle(activity,
                            SidelineInstancesHolder.getCustomizer().getPicasso(activity),
                            club.getName(),
                            SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON));

                    Customizer.customizeActionBarColor(activity, club);

                    LoginFragment.this.populateView();
                } else {
                    // Without a club the form is never populated, so the screen closes with an
                    // error toast.
                    activity.finish();
                    ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
                }
            }
        }
    }
}
