/*
 * Base screen for one team event that tracks attendance; the shown code handles Match and Training
 * events. onActivityCreated reads the required ids and registers on the event bus, and onResume
 * asks the subclass's loadData for the event. A loaded event enters through onLoadFinished, which
 * stores it, keeps or recreates the attendance helper, finds the current user's Player, and fills
 * the date header, subclass info, presence buttons, map and participants list. Bus attendance
 * events for the displayed event id either force a reload or show a failure toast. The methods
 * share eventObject, eventAttendanceHelper, participantsAdapter and currentUserPlayerObject.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.AttendanceEvent;
import com.ralnerex.sideline.model.Attendance;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamAttendanceEvent;
import com.ralnerex.sideline.model.Training;
import com.ralnerex.sideline.ui.PlayerDetailActivity;
import com.ralnerex.sideline.ui.TeamStandingsActivity;
import com.ralnerex.sideline.ui.adapter.ParticipantsAdapter;
import com.ralnerex.sideline.ui.helper.EventAttendanceHelper;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.DateTimeUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Parent class for fragments displaying information about a team attendance event: it can be a match or a practice
 *
 * Registers itself on the {@link com.ralnerex.sideline.util.EventBus} to receive attendance events.
 */
public abstract class TeamAttendanceDetailFragment<TAE extends TeamAttendanceEvent> extends LoadableFragment {

  static final String TAG = TeamAttendanceDetailFragment.class.getSimpleName();

  /**
   * Used by setupDateHeader: full weekday name, two-digit day and full month name, in the device
   * locale.
   */
  protected final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
  protected final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
  /**
   * Required: onActivityCreated throws if it is absent.
   */
  protected String eventId;
  protected String teamId;
  /**
   * Optional: may stay null, and is passed as is to the player detail screen.
   */
  protected String clubId;
  protected String familyMemberId;
  /**
   * Null until the first non-null load result. populateView and the setup methods dereference it,
   * so they may only run after onLoadFinished has set it.
   */
  protected TAE eventObject;
  private TeamsControl teamsControl;
  private AccountControl accountControl;
  private EventBus eventBus;
  /**
   * Bound to one event id. It is only replaced when a load returns a different event, so its
   * presence status survives reloads of the same event.
   */
  protected EventAttendanceHelper eventAttendanceHelper;
  /**
   * Rebuilt on every populateView. The previous instance is kept only long enough to carry its
   * edit mode over, and so bus events can clear its sent changes.
   */
  protected ParticipantsAdapter participantsAdapter;
  /**
   * The participant whose member id equals the active account member, or null when the user does
   * not take part. This decides whether the presence buttons are shown.
   */
  protected Player currentUserPlayerObject;
  private final TeamsControl.AttendanceType attendanceType;


  /**
   * Dependencies come in through the constructor. setHasOptionsMenu(true) is required for the menu
   * callbacks below to be called.
   */
  public TeamAttendanceDetailFragment(final int layoutResourceId, final TeamsControl.AttendanceType attendanceType,
                                      final TeamsControl teamsControl, final AccountControl accountControl,
                                      final EventBus eventBus) {
    super(layoutResourceId);
    this.teamsControl = teamsControl;
    this.accountControl = accountControl;
    this.eventBus = eventBus;
    this.attendanceType = attendanceType;
    setHasOptionsMenu(true);
  }

  protected TeamsControl getTeamsControl() {
    return teamsControl;
  }


  public EventAttendanceHelper getEventAttendanceHelper() {
    return eventAttendanceHelper;
  }

  protected AccountControl getAccountControl() {
    return accountControl;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // The two required ids are checked before registering on the bus. A missing one throws before
    // this fragment ever subscribes.
    eventId = getStringExtra("param_id");
    if (eventId == null) {
      throw new IllegalArgumentException("PARAM_ID must be provided!");
    }

    teamId = getStringExtra("param_team_id");
    if (teamId == null) {
      throw new IllegalArgumentException("PARAM_TEAM_ID must be provided!");
    }

    clubId = getStringExtra("param_club_id");
    familyMemberId = getStringExtra("param_family_member_id");

    // Paired with the unregister in onDestroy, so attendance events reach this fragment for its
    // whole life after creation.
    eventBus.register(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    // Loads again on every resume without forcing. Forced reloads happen only after an attendance
    // change.
    loadData();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    eventBus.unregister(this);
  }

  @Override
  protected View getBodyView() {
    return findViewById(R.id.detail_body);
  }

  @Override
  protected View getLoadingView() {
    return findViewById(R.id.agenda_detail_loading);
  }

  /**
   * Does nothing if the activity is gone. A null result is treated as a load error and swaps the
   * body for the error view.
   */
  protected void onLoadFinished(TAE result) {
    final Activity activity = getActivity();
    if (ActivityUtils.isAlive(activity)) {
      if (result != null) {
        Log.d(TAG, "onLoadFinished() called with: " + result);

        // Store the object being displayed
        eventObject = result;

        // Create the attendance helper for keeping the current presence status
        String detailEventId = getDetailEventId();
        // detailEventId is read after eventObject is replaced, so it is the new event's id. For
        // example, a reload of event E keeps the helper, while a load of event F builds a new one.
        if (eventAttendanceHelper == null || !eventAttendanceHelper.getEventId().equals(detailEventId)) {
          eventAttendanceHelper = new EventAttendanceHelper(teamId, eventObject.getEventId(), attendanceType);
        }

        //find the Player object which mirrors the current user
        lookupCurrentUserPlayerObject();

        // Populate UI
        populateView();
        //make sure menus get updated if required
        activity.invalidateOptionsMenu();

      } else {
        // there was an error loading the event
        findViewById(R.id.detail_body).setVisibility(View.GONE);
        findViewById(R.id.agenda_error_loading).setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Returns null before any load, and for event types other than Match and Training.
   */
  public Team getTeam() {
    Team team = null;
    if (eventObject instanceof Match) {
      team = ((Match) eventObject).getTeam();
    } else if (eventObject instanceof Training) {
      team = ((Training) eventObject).getTeam();
    }
    return team;
  }

  @Override
  public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
    inflater.inflate(R.menu.team_attendance_detail, menu);
    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onPrepareOptionsMenu(final Menu menu) {
    // If the drawer asks to hide menu items, that takes priority over the team details logic.
    if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
      ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
    } else {
      boolean showTeamDetailsMenu = false;
      Activity activity = getActivity();
      if (ActivityUtils.isAlive(activity)) {
        Intent intent = activity.getIntent();
        // The extra defaults to true when absent. It stays false when the activity is not alive.
        showTeamDetailsMenu = intent.getBooleanExtra("param_display_team_details_menu", true);
      }
      // Visible only when the event has a team and the caller did not turn the item off. This is
      // why getTeam cannot return null in the handler below.
      menu.findItem(R.id.action_team_details).setVisible(getTeam() != null && showTeamDetailsMenu);
    }
    super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_team_details:
        final Team team = getTeam();
        Intent intent = new Intent(getActivity(), TeamStandingsActivity.class);
        intent.putExtra("param_club_id", team.getClubId())
                .putExtra("param_team_id", team.getTeamId())
                .putExtra("param_tabs_mask", team.getTeamTabsMask())
                .putExtra("param_allow_favouriting", !teamsControl.isPersonal(team.getTeamId()));
        startActivity(intent);
        break;
      default:
    }
    // Still returns the superclass result after handling the team details item.
    return super.onOptionsItemSelected(item);
  }

  protected void loadData() {
    loadData(false);
  }

  /**
   * Subclasses fetch the event here. forceReload is true only from onAttendanceEvent after a
   * successful attendance change.
   */
  protected abstract void loadData(boolean forceReload);

  /**
   * Populate the UI elements with the retrieved data
   */
  protected void populateView() {
    // The steps run in a fixed order: date, subclass info, presence, map, then participants. The
    // participants adapter is rebuilt last, after the presence buttons have been wired.
    setupDateHeader();
    setupEventInfo();
    setupPresenceConfirmation();

    ActivityUtils.configureLocationMap(this, getMainView(), eventObject.getLocation());

    setupParticipants();
  }

  private void setupPresenceConfirmation() {
    View presenceHeaderView = findViewById(R.id.detail_presence);
    View presenceConfirmationQuestionView = findViewById(R.id.detail_presence_confirmation);

    // Only show the presence confirmation when the current user takes part in the event
    if (currentUserPlayerObject != null) {
      presenceHeaderView.setVisibility(View.VISIBLE);
      presenceConfirmationQuestionView.setVisibility(View.VISIBLE);
      configureConfirmationButtons(currentUserPlayerObject);
    } else {
      presenceHeaderView.setVisibility(View.GONE);
      presenceConfirmationQuestionView.setVisibility(View.GONE);
    }
  }

  /**
   * The player is stored as the tag of both click areas, and the shared listener reads it back
   * from the tag. Which area was tapped picks accepted or declined.
   */
  protected void configureConfirmationButtons(final Player player) {
    final ViewGroup statusAcceptedClickArea = (ViewGroup) findViewById(R.id.detail_presence_confirmation_indicator_accepted_click_area);
    final ViewGroup statusDeclinedClickArea = (ViewGroup) findViewById(R.id.detail_presence_confirmation_indicator_declined_click_area);

    // setup handlers for the accept/decline presences
    View.OnClickListener onClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Player player = (Player) v.getTag();
        Attendance newStatus = null;
        switch (v.getId()) {
          case R.id.detail_presence_confirmation_indicator_accepted_click_area: {
            newStatus = Attendance.accepted;
            break;
          }
          case R.id.detail_presence_confirmation_indicator_declined_click_area: {
            newStatus = Attendance.declined;
            break;
          }
        }

        // The listener is attached only to the two click areas, so newStatus is always accepted or
        // declined here.
        eventAttendanceHelper.performChange(player.getMemberId(), newStatus);

        // Reflect any change done in presence in the UI and notify participants adapter of change
        eventAttendanceHelper.configureCurrentStatus(getResources(), statusAcceptedClickArea, statusDeclinedClickArea, newStatus, true);
        if (participantsAdapter != null) {
          participantsAdapter.notifyDataSetChanged();
        }
      }
    };
    statusAcceptedClickArea.setOnClickListener(onClickListener);
    statusAcceptedClickArea.setTag(player);
    statusDeclinedClickArea.setOnClickListener(onClickListener);
    statusDeclinedClickArea.setTag(player);

    // update the current display
    Attendance status = eventAttendanceHelper.getDisplayingAttendance(player);
    eventAttendanceHelper.configureCurrentStatus(getResources(), statusAcceptedClickArea, statusDeclinedClickArea, status,
            true);
  }

  /**
   * Derived classes must implement their event info view in this method.
   */
  protected abstract void setupEventInfo();

  protected void lookupCurrentUserPlayerObject() {
    // Cleared first, so a player from a previously shown event cannot remain when the user is
    // absent from the new one.
    currentUserPlayerObject = null;
    if (eventObject != null) {
      // getAllParticipants copies getPlayers, and ArrayList's copy constructor throws on null, so
      // the null check must come first.
      if (eventObject.getPlayers() != null) {
        for (Player player : getAllParticipants()) {
          // Players without a member id are skipped. The first match wins.
          if (player.getMemberId() != null && player.getMemberId().equals(accountControl.getActiveMemberId())) {
            currentUserPlayerObject = player;
            break;
          }
        }
      }
    }
  }

  /**
   * Returns a new list each call, so callers can change it without touching the event's own player
   * list.
   */
  protected List<Player> getAllParticipants() {
    return new ArrayList<Player>(eventObject.getPlayers());
  }

  /**
   * The clicked item is taken from the list view and cast to Member. Its id, with clubId and
   * teamId, opens the player detail screen.
   */
  protected AdapterView.OnItemClickListener createOpenPlayerOnItemClickListener(final StretchedListView listView) {
    return new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        if (teamId != null) {
          Member item = (Member) listView.getItemAtPosition(position);
          Intent intent = new Intent(getActivity(), PlayerDetailActivity.class);
          intent.putExtra("param_id", item.getMemberId());
          intent.putExtra("param_club_id", clubId);
          intent.putExtra("param_force_be", true);
          intent.putExtra("param_team_id", teamId);
          startActivity(intent);
        }
      }
    };
  }

  protected void setupParticipants() {
    // Populate players section
    List<Object> participants = new ArrayList<Object>();
    populateParticipantsWithCurrentPlayerAtTop(getString(R.string.match_detail_players), eventObject.getPlayers(),
            participants);

    // Assistants can modify presence for themselves and for players
    boolean allowEditPresence = false;
    if (teamId != null) {
      // Only team assistants may edit presence. Other users get a read-only list.
      allowEditPresence = accountControl.hasAssistantRoleForTeam(teamId);
    }

    // If the details being previously displayed were for the same event, preserve the original edit mode
    String detailEventId = getDetailEventId();
    // Edit mode carries over only if the old adapter showed the same event. A forced reload of
    // event E keeps edit mode on, while showing event F starts with it off.
    boolean editMode = participantsAdapter != null && detailEventId != null && detailEventId.equals(participantsAdapter.getEventId())
            && participantsAdapter.isEditMode();

    // Recreate the participants adapter
    participantsAdapter = new ParticipantsAdapter(getActivity(), this,
            participants, allowEditPresence, detailEventId);
    participantsAdapter.setEditMode(editMode);

    final StretchedListView listView = (StretchedListView) findViewById(R.id.detail_participants_list);
    listView.setAdapter(participantsAdapter);
    listView.setOnItemClickListener(createOpenPlayerOnItemClickListener(listView));
  }

  protected String getDetailEventId() {
    return eventObject != null ? eventObject.getEventId() : null;
  }

  /**
   * A null or empty list adds nothing, not even the title. Only the first player matching the
   * active member is moved up; later matches keep their place.
   */
  protected void populateParticipantsWithCurrentPlayerAtTop(final String sectionName, final List<Player> listOfPlayers,
                                                            final List<Object> allParticipantsList) {
    if (listOfPlayers != null && !listOfPlayers.isEmpty()) {
      // Add the title indicating the section the following objects belong to
      allParticipantsList.add(sectionName);
      // Add all players to a single list, except the first one matching the current user
      Player familyMemberObject = null;
      for (Player player : listOfPlayers) {
        if (familyMemberObject == null && player.getMemberId() != null &&
                player.getMemberId().equals(accountControl.getActiveMemberId())) {
          familyMemberObject = player;
        } else {
          allParticipantsList.add(player);
        }
      }
      // Place the current user's player as second item, right after the section title
      if (familyMemberObject != null) {
        // Index 1 is right after the title only when the list was empty on entry, as it is in
        // setupParticipants. For example, players [A, B(me), C] give ["Players", A, C], which
        // becomes ["Players", B, A, C].
        allParticipantsList.add(1, familyMemberObject);
      }
    }
  }

  protected void setupDateHeader() {
    // Setup date & time sections
    View dateInfo = findViewById(R.id.detail_date_info);
    // A missing begin time leaves this at 0, and any timestamp that is not positive hides the
    // whole date header.
    long timestamp = 0;
    if (eventObject.getBeginTime() != null) {
      timestamp = eventObject.getBeginTime().getTs();
    }
    if (timestamp > 0) {
      dateInfo.setVisibility(View.VISIBLE);
      Date date = new Date(timestamp);
      TextView dateInfoDate = (TextView) findViewById(R.id.detail_date_info_date);
      TextView dateInfoDay = (TextView) findViewById(R.id.detail_date_info_day);

      long daysDiff = DateTimeUtils.getDaysDiff(timestamp, System.currentTimeMillis());

      // A difference of 7 or more shows only the formatted date. A difference of 6 or less also
      // shows a relative phrase computed against the current time.
      if (daysDiff > 6) {
        // If the event is more than 6 days away, only show the explicit date
        dateInfoDay.setVisibility(View.GONE);
      } else {
        // If less than 7 days away, use relative date
        dateInfoDay.setVisibility(View.VISIBLE);
        dateInfoDay.setText(DateUtils.getRelativeTimeSpanString(timestamp));
      }
      dateInfoDate.setText(dateFormat.format(date));
    } else {
      dateInfo.setVisibility(View.GONE);
    }
  }

  /**
   * Otto calls this on the posting thread, which is why the failure branch moves its UI work to
   * the UI thread.
   */
  @Subscribe
  public void onAttendanceEvent(final AttendanceEvent attendanceEvent) {
    Log.d(TAG, "onAttendanceEvent called with : " + attendanceEvent);
    final Activity activity = getActivity();
    if (ActivityUtils.isAlive(activity)) {
      String eventMatchid = attendanceEvent.getData();
      // Before any load getDetailEventId is null, so equals is false and the event is ignored.
      if (eventMatchid.equals(getDetailEventId())) {
        if (AttendanceEvent.EventType.ATTENDANCE_CHANGED.equals(attendanceEvent.getType())) {
          if (participantsAdapter != null) {
            // Sent changes are cleared before a forced reload, so the adapter shows the server
            // state from the new load.
            participantsAdapter.clearSentChanges();
          }
          loadData(true);
        } else if (AttendanceEvent.EventType.ATTENDANCE_CHANGE_FAILED.equals(attendanceEvent.getType())) {
          activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
              // On failure the sent changes are dropped and the list is redrawn, which returns
              // rows to their last loaded state.
              if (participantsAdapter != null) {
                participantsAdapter.clearSentChanges();
                participantsAdapter.notifyDataSetChanged();
              }
              ActivityUtils.showToast(activity, R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
            }
          });
        }
      }
    }
  }
}
