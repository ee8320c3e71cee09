/*
 * Screen for writing an email to a team. onActivityCreated requires team and club ids from the
 * activity intent, wires the text fields and switches, and registers on the event bus. Sending
 * checks the trimmed subject and message and that at least one recipient group is chosen, then
 * calls teamControl.sendTeamEmail on a LoadableAsyncTask. The result arrives as a TeamEvent:
 * success finishes the activity, and failure clears the loading state and shows a toast. Any text
 * edit marks a DrawerActivity host as needing exit confirmation.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.Toast;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import javax.inject.Inject;

/**
 * Fragment for Team Email
 */
public class TeamEmailFragment extends LoadableFragment {

  private static final String TAG = TeamEmailFragment.class.getSimpleName();

  /**
   * Package-private, so the generated inject adapter can assign these fields.
   */
  @Inject
  AccountControl accountControl;
  @Inject
  TeamsControl teamControl;
  private String clubId;
  private String teamId;
  private EditText subjectEditText;
  private EditText messageEditText;
  private Switch playersSwitch;
  private Switch assistantsSwitch;
  private EventBus eventBus;

  public TeamEmailFragment() {
    this(null, null, EventBus.getBus());
    ObjectGraphInjector.inject(this);
  }

  /**
   * Takes all dependencies directly and skips graph injection.
   */
  protected TeamEmailFragment(final AccountControl accountControl,
                              final TeamsControl teamsControl, final EventBus eventBus) {
    super(R.layout.team_email_fragment);
    this.accountControl = accountControl;
    this.teamControl = teamsControl;
    this.eventBus = eventBus;
    setHasOptionsMenu(true);
  }

  @Override
  public void onActivityCreated(final Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

    // Read from the activity intent, not fragment arguments. Both ids are required, and a missing
    // one throws here.
    this.teamId = getActivity().getIntent().getStringExtra("param_team_id");
    if (teamId == null) {
      throw new IllegalArgumentException("PARAM_TEAM_ID must be provided!");
    }

    this.clubId = getActivity().getIntent().getStringExtra("param_club_id");
    if (clubId == null) {
      throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
    }

    subjectEditText = (EditText) findViewById(R.id.team_email_subject);
    messageEditText = (EditText) findViewById(R.id.team_email_message);
    // One watcher serves both fields. Any edit clears both error markers, so fixing one field also
    // removes the error on the other.
    TextWatcher textWatcher = new TextWatcher() {

      @Override
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        subjectEditText.setError(null);
        messageEditText.setError(null);
      }

      @Override
      public void afterTextChanged(Editable editable) {
        // Runs after every change, including one that leaves the field empty.
        setToRequireExitConfirmation();
      }
    };
    subjectEditText.addTextChangedListener(textWatcher);
    messageEditText.addTextChangedListener(textWatcher);

    playersSwitch = (Switch) findViewById(R.id.team_email_players_checkbox);
    assistantsSwitch = (Switch) findViewById(R.id.team_email_assistants_checkbox);

    // Registered only after the views are wired, and unregistered in onDestroy.
    eventBus.register(this);
  }

  private void setToRequireExitConfirmation() {
    Activity activity = getActivity();
    if (activity instanceof DrawerActivity) {
      ((DrawerActivity) activity).setRequireExitConfirmation(true);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);

  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.team_email, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
      ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
    } else {
      MenuItem sendEmailMenuItem = menu.findItem(R.id.action_send);
      // Hidden while loading, so a send cannot be started again while one is running, once the
      // menu is prepared again.
      sendEmailMenuItem.setVisible(!isLoading());
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_send:
        sendEmail();
        break;
      default:
    }
    return super.onOptionsItemSelected(item);
  }

  private void sendEmail() {
    // Input is trimmed, so a subject of only spaces counts as empty. The checks stop at the first
    // failure, so an empty subject marks only the subject field.
    final String subject = subjectEditText.getText().toString().trim();
    if (TextUtils.isEmpty(subject)) {
      subjectEditText.setError(getString(R.string.error_email_s_must_be_provided, getString(R.string.send_email_subject)));
      return;
    }
    final String message = messageEditText.getText().toString().trim();
    if (TextUtils.isEmpty(message)) {
      messageEditText.setError(getString(R.string.error_email_s_must_be_provided, getString(R.string.send_email_message)));
      return;
    }
    // at least one recipient group must be selected
    final boolean players = playersSwitch.isChecked();
    final boolean assistants = assistantsSwitch.isChecked();
    // Both switches off blocks the send with a toast. Either one on is enough.
    if (!players && !assistants) {
      ActivityUtils.showToast(getActivity(), R.string.error_recipients_must_be_selected, Toast.LENGTH_SHORT);
      return;
    }
    new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
      @Override
      protected Boolean doInBackground(final Void... params) {
        // Proceed with email sending
        teamControl.sendTeamEmail(clubId, teamId, subject, message, players, assistants);
        return true;
      }
    }.execute();
  }

  @Subscribe
  public void onTeamEvent(final TeamEvent event) {
    Log.d(TAG, "onTeamEvent called");
    final Activity activity = getActivity();
    if (ActivityUtils.isAlive(activity)) {
      if (TeamEvent.EventType.EMAIL_SENT.equals(event.getType())) {
        // Success closes the whole screen rather than just clearing the form.
        activity.finish();
      } else if (TeamEvent.EventType.EMAIL_SEND_FAILED.equals(event.getType())) {
        // Otto delivers on the posting thread, so the loading change and toast are moved to the UI
        // thread.
        activity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            showLoading(false);
            ActivityUtils.showToast(getActivity(), R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
          }
        });
      }
    }
  }

  @Override
  public void showLoading(final boolean show) {
    super.showLoading(show);
    FragmentActivity activity = getActivity();
    // The keyboard is hidden only when loading starts and the activity is still alive.
    if (show && ActivityUtils.isAlive(activity)) {
      AndroidUtils.hideKeyboard(activity);
    }
  }
}
