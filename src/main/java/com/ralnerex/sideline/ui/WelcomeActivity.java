/*
 * Runs the first screen before sign-in: it settles which club the user belongs to, loads that
 * club, themes the screen from it and then offers member login or guest login. The club id comes
 * from a preloaded id first, then saved state, then the id stored by AccountControl. If there is
 * still no id, the club picker can open. onResume calls performStartupCheck, which either shows a
 * no-network view or starts StartUpCheckTask, whose result applies the theme and reveals the form.
 * selectedClubId is shared by the picker result, the startup task, both login buttons and the
 * show/hide animations.
 */
package com.ralnerex.sideline.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.squareup.picasso.Picasso;

import javax.inject.Inject;

public class WelcomeActivity extends Activity implements LoadableScreen {

    public static final String TAG = WelcomeActivity.class.getSimpleName();

    /**
     * Intent extra carrying a text message that onResume shows once as a toast and then removes
     * from the intent.
     */
    public static final String PARAMS_MESSAGE_FROM_MAIN = "WelcomeActivity.PARAMS_MESSAGE_FROM_MAIN";

    /**
     * Request code that ties the picker started by openClubPicker to its result in
     * onActivityResult.
     */
    private static final int REQUEST_PICK_CLUB = 1;

    /**
     * Bundle key under which onSaveInstanceState keeps selectedClubId across recreation.
     */
    private static final String SAVED_INSTANCE_SELECTED_CLUB_ID = "WelcomeActivity.SAVED_INSTANCE_SELECTED_CLUB_ID";

    private ImageView mWelcomeClubLogo;
    private View mWelcomeClubView;

    private ImageView mLoginClubAvatarView;
    private TextView mLoginClubTextView;

    private View mWelcomeBodyView;
    private View mWelcomeStatusView;

    /**
     * Prompt container for choosing a club; its visibility also decides whether StartUpCheckTask
     * opens the picker by itself.
     */
    private View mWelcomeSelectClubContainerView;

    private View mNoNetworkView;

    /**
     * Club the screen works with, null until one is known; read by both login buttons and the
     * startup task, and set by onCreate and the picker result.
     */
    private String selectedClubId;

    // preloaded is preSelected
    private String preloadedClubId;

    /**
     * The three injected fields are filled by ObjectGraphInjector.inject in onCreate, so they are
     * null before that call.
     */
    @Inject
    ClubsControl clubsControl;

    @Inject
    AccountControl accountControl;

    @Inject
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come before the accountControl calls below, which would otherwise hit
        // null fields.
        ObjectGraphInjector.inject(this);

        setContentView(R.layout.activity_welcome);

        // Restores a club chosen before recreation; a preloaded id found below still overrides it.
        if (savedInstanceState != null) {
            selectedClubId = savedInstanceState.getString(SAVED_INSTANCE_SELECTED_CLUB_ID);
        }

        mNoNetworkView = findViewById(R.id.generic_no_network);
        View noNetworkRetryButton = findViewById(R.id.generic_no_network_retry_button);
        // Retry repeats the same check that onResume runs.
        noNetworkRetryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performStartupCheck();
            }
        });

        mWelcomeClubLogo = (ImageView) findViewById(R.id.welcome_logo);
        mWelcomeClubView = findViewById(R.id.welcome_body_club_row);
        mWelcomeSelectClubContainerView = findViewById(R.id.welcome_select_club);
        View loginSelectClubButton = findViewById(R.id.welcome_select_club_button);

        // see if there is a preloaded clubId
        preloadedClubId = accountControl.getPreloadedClubId();
        // A preloaded club is fixed, so no picker listeners are attached and taps on the logo,
        // club row or select button do nothing.
        if (preloadedClubId != null) {
            selectedClubId = preloadedClubId;
            // don't include click events
        } else {
            View.OnClickListener openPickerClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openClubPicker();
                }
            };

            mWelcomeClubLogo.setOnClickListener(openPickerClickListener);
            mWelcomeClubView.setOnClickListener(openPickerClickListener);
            loginSelectClubButton.setOnClickListener(openPickerClickListener);
        }

        // Last fallback is the stored club id; it may still be null, in which case
        // StartUpCheckTask can open the picker.
        if (selectedClubId == null) {
            selectedClubId = accountControl.getClubId();

        }

        mLoginClubAvatarView = (ImageView) findViewById(R.id.welcome_body_club_row_avatar);
        mLoginClubTextView = (TextView) findViewById(R.id.welcome_body_club_row_name);

        mWelcomeBodyView = findViewById(R.id.welcome_body);
        mWelcomeBodyView.setVisibility(View.GONE); // this is the login form, will be on the background until success/check
        mWelcomeStatusView = findViewById(R.id.welcome_status);

        findViewById(R.id.welcome_form_button_member).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clear-top start plus finish removes this screen, so back does not return here;
                // the club id is passed as param_club_id and may be null.
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("param_club_id", selectedClubId);
                startActivity(intent);
                finish();
            }
        });

        findViewById(R.id.welcome_form_button_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guest login runs loginAsGuest with the current club id; on failure,
                // showLoading(false) restores the welcome content and hides the loading view
                // before the error toast.
                new LoadableAsyncTask<Void, Void, Boolean>(WelcomeActivity.this, false) {
                    @Override
                    protected Boolean doInBackground(Void... params) {
                        return accountControl.loginAsGuest(selectedClubId);
                    }

                    @Override
                    protected void onPostExecute(Boolean loginOk) {
                        super.onPostExecute(loginOk);
                        if (loginOk.booleanValue()) {
                            goToMain();
                        } else {
                            showLoading(false);
                            ActivityUtils.showToast(WelcomeActivity.this, R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
                        }
                    }
                }.execute();
            }
        });

        // apply default customizations
        applyClubCustomizations(null); // this will apply default background and customizations if no club is previously selected
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only a known id is saved, so a null id leaves the key absent and getString returns null
        // on restore.
        if (selectedClubId != null) {
            outState.putString(SAVED_INSTANCE_SELECTED_CLUB_ID, selectedClubId);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this); // Start Analytics
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this); // Stop Analytics
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.d(TAG, "onResume() called");

        // The extra is removed after it is shown, so a later onResume with the same intent does
        // not toast again; an empty or missing message is ignored.
        final String msgFromMain = getIntent().getStringExtra(PARAMS_MESSAGE_FROM_MAIN);
        if (!TextUtils.isEmpty(msgFromMain)) {
            getIntent().removeExtra(PARAMS_MESSAGE_FROM_MAIN);
            Toast.makeText(getApplicationContext(), msgFromMain, Toast.LENGTH_SHORT).show();
        }

        // Runs on every resume; since onActivityResult comes before onResume, returning from the
        // picker reloads the club using the newly chosen selectedClubId.
        performStartupCheck();
    }

    /**
     * With a network, shows the content and starts a new StartUpCheckTask; without one, swaps in
     * the no-network view, whose retry button calls back here.
     */
    private void performStartupCheck() {
        // check to see if we have network before starting the Async Task
        Context appContext = getApplicationContext();
        // check network present
        if (AndroidUtils.isNetworkAvailable(appContext)) {
            findViewById(R.id.welcome_content).setVisibility(View.VISIBLE);
            mNoNetworkView.setVisibility(View.GONE);
            new StartUpCheckTask().execute();
        } else  {
            findViewById(R.id.welcome_content).setVisibility(View.GONE);
            mNoNetworkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Loads the selected club in the background and drives the screen from the result: a club
     * themes the screen and reveals the login form, while no club may open the picker.
     */
    public class StartUpCheckTask extends AsyncTask<Void, Void, Club> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Shows the status view and hides the form before loading; showProgressMessage does
            // not use the null message.
            showProgressMessage(null);
        }

        @Override
        protected Club doInBackground(Void... params) {
            // With no club id nothing is loaded, and null goes straight to onPostExecute.
            return selectedClubId != null ? clubsControl.loadClubById(selectedClubId) : null;
        }

        @Override
        protected void onPostExecute(final Club club) {
            if (club != null) {
                applyClubCustomizations(club);
                // The form appears 200 ms after the theme is applied, through a Handler bound to
                // the UI thread on which onPostExecute runs.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLoginForm(null);
                    }
                }, 200);
            } else {
                // if I have not yet selected a club and there is no preloaded ID
                if (TextUtils.isEmpty(preloadedClubId) && TextUtils.isEmpty(selectedClubId) && mWelcomeSelectClubContainerView.getVisibility() == View.GONE) {
                    // then launch club picker automatically
                    openClubPicker();
                }
            }
        }
    }

    protected void openClubPicker() {
        final Intent intent = new Intent(WelcomeActivity.this, ClubsPickerActivity.class);
        // The result returns to onActivityResult under REQUEST_PICK_CLUB.
        startActivityForResult(intent, REQUEST_PICK_CLUB);
    }

    /**
     * Themes the screen from newClub, or from the customizer's current club when newClub is null.
     * It resets the logo to the default, fills the club row unless a club is preloaded, and sets
     * the window background from the club's primary color or the customizer's default.
     */
    private void applyClubCustomizations(final Club newClub) {
        Log.d(TAG, "applyClubCustomizations() called for: " + newClub);

        // apply background to the window (not the activity content)
        Customizer customizer = SidelineInstancesHolder.getCustomizer();
        final Picasso picasso = customizer.getPicasso(this);

        final Club customizationClub;
        if (newClub == null) {
            // pick the current club from the customizer
            customizationClub = customizer.getClub();
        } else {
            customizationClub = newClub;
        }

        Drawable defaultLogo = getResources().getDrawable(R.drawable.default_logo);
        if (defaultLogo != null) {
            // show the app logo
            mWelcomeClubLogo.setImageDrawable(defaultLogo);
            mWelcomeClubLogo.setVisibility(View.VISIBLE);
        }
        // The club row starts hidden on every call and is shown again only by the branch below.
        mWelcomeClubView.setVisibility(View.GONE);

        // With a preloaded club the row stays hidden, matching the absence of picker listeners set
        // up in onCreate.
        if (TextUtils.isEmpty(preloadedClubId) && customizationClub != null) {
            // setup the club row info
            mWelcomeClubView.setVisibility(View.VISIBLE);
            final String clubRowAvatarUrl = customizer.getLogoUrl(customizationClub, Customizer.LogoType.LOGO);
            Log.d(TAG, "applying clubRowAvatarUrl --> " + clubRowAvatarUrl);
            // With an empty URL no load is started, and the avatar shows the default icon.
            if (!TextUtils.isEmpty(clubRowAvatarUrl)) {
                picasso.load(clubRowAvatarUrl)
                    .centerInside()
                    .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                    .placeholder(R.drawable.default_club_icon)
                    .error(R.drawable.default_club_icon)
                    .into(mLoginClubAvatarView);
            } else {
                // Cancelling keeps an earlier Picasso request for this view from later replacing
                // the default icon.
                picasso.cancelRequest(mLoginClubAvatarView);
                mLoginClubAvatarView.setImageResource(R.drawable.default_club_icon);
            }
            mLoginClubTextView.setText(customizationClub.getName());
        }

        // default background color
        int backgroundColor = customizer.generateBackgroundColor();
        if (customizationClub != null) {
            Club.Customization clubCustomizations = customizationClub.getCustomization();
            if (clubCustomizations != null) {
                String appPrimaryColor = clubCustomizations.getAppPrimaryColor();
                if (!TextUtils.isEmpty(appPrimaryColor)) {
                    // Color.parseColor throws IllegalArgumentException on text it cannot parse,
                    // such as a missing '#' prefix; the default background then stays.
                    try {
                        // For example, "#FF0000" parses to 0xFFFF0000 with full alpha added, and
                        // that value is passed to Customizer.generateBackgroundColor to produce
                        // the background.
                        backgroundColor = Customizer.generateBackgroundColor(Color.parseColor(appPrimaryColor));
                    } catch (IllegalArgumentException e) {
                        Log.d(TAG, "not a colour: " + appPrimaryColor);
                    }
                }
            }
        }
        getWindow().getDecorView().setBackgroundColor(backgroundColor);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A null data intent, as on a cancelled pick, is treated the same as no selection.
        if (requestCode == REQUEST_PICK_CLUB) {
            AndroidUtils.hideKeyboard(this);

            String selectedClub = data != null? data.getStringExtra("ClubListFragment.RESULT_PARAM_SELECTED_CLUB") : null;
            // A chosen club replaces any current id. With no choice, an earlier id is kept
            // silently, and only when there is no id at all is the prompt shown with a toast.
            if (selectedClub != null) {
                selectedClubId = selectedClub;
                this.mWelcomeSelectClubContainerView.setVisibility(View.GONE);
            } else {
                // if I have no selected club, then show the container again
                if (selectedClubId == null) {
                    this.mWelcomeSelectClubContainerView.setVisibility(View.VISIBLE);
                    Toast.makeText(this, R.string.msg_must_select_club, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Show the login form and hide the progress UI.
     */
    protected void showLoginForm(final Runnable runnable) {
        // Does nothing without a club, so the form never appears for an unset id; the runnable, if
        // any, runs after the fade-in ends.
        if (selectedClubId != null) {
            mWelcomeBodyView.setVisibility(View.VISIBLE);
            // The fade uses the platform's short animation time, and the status view and select
            // container are hidden when it starts.
            mWelcomeBodyView.animate()
                .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .alpha(1f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        mWelcomeSelectClubContainerView.setVisibility(View.GONE);
                        mWelcomeStatusView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mWelcomeBodyView.setVisibility(View.VISIBLE);
                        // Asks the system to rebuild the options menu now that the form is
                        // showing.
                        invalidateOptionsMenu();
                        if (runnable != null) {
                            runnable.run();
                        }
                    }
                });
        }
    }

    /**
     * The body, and with a club chosen the select container, are hidden when the status animation
     * starts, so the form cannot appear before the club has loaded.
     */
    private void showProgressMessage(String statusMessage) {
        // The status view is made visible before its fade so it can be seen during the animation.
        mWelcomeStatusView.setVisibility(View.VISIBLE);
        // this makes sure that the login form will be ONLY showed when the club appears to the user (not before)
        // e.g. start/resume the app loads the logo and settings then the login form will be showed
        mWelcomeStatusView.animate()
            .setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
            .alpha(1f)
            .setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mWelcomeBodyView.setVisibility(View.GONE);
                    invalidateOptionsMenu();
                    // Without a club the container stays as it was: shown after a cancelled pick,
                    // so the picker does not reopen by itself.
                    if (selectedClubId != null) {
                        mWelcomeSelectClubContainerView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    mWelcomeStatusView.setVisibility(View.VISIBLE);
                }
            });

    }

    /**
     * Same exit as member login: a clear-top start of MainActivity, then finish so this screen
     * leaves the back stack.
     */
    private void goToMain() {
        Log.d(TAG, "goToMain() called");
        Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(mainIntent);
        finish();
    }

    /**
     * LoadableScreen hook: true swaps the welcome content for the generic loading view, and false
     * swaps them back.
     */
    @Override
    public void showLoading(boolean show) {
        findViewById(R.id.welcome_content).setVisibility(show ? View.GONE : View.VISIBLE);
        findViewById(R.id.generic_loading).setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
