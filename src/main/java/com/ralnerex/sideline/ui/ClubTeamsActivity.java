/*
 * Shows the team categories of one club as swipeable tabs. onCreate reads the club id from the
 * launching intent, injects the controls and starts LoadJSONTask. That task loads the categories
 * off the main thread and hands them to SectionsPagerAdapter, and tabs are configured only once
 * the adapter holds at least one category. While resumed, the activity listens on the event bus
 * for a load-failure event for its own club and closes with a toast; a null or empty load result
 * closes it the same way.
 */
package com.ralnerex.sideline.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.widget.Toast;

import com.ralnerex.base.ui.TabsDrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.TeamCategory;
import com.ralnerex.sideline.ui.adapter.TabSectionPagerAdapter;
import com.ralnerex.sideline.ui.fragment.ClubTeamListFragment;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

public class ClubTeamsActivity extends TabsDrawerActivity {

  @Inject
  ClubsControl clubsControl;

  @Inject
  TeamsControl teamControl;

  private String clubId;
  private static final String TAG = ClubTeamsActivity.class.getSimpleName();

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection must happen before the task starts, since doInBackground reads teamControl.
    ObjectGraphInjector.inject(this);
    final Intent intent = getIntent();
    clubId = intent.getStringExtra("param_id");
    // A missing "param_id" extra stops creation outright rather than loading categories for no
    // club.
    if (clubId == null) {
      throw new IllegalArgumentException("item id must be provided!");
    }
    new LoadJSONTask().execute();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with the unregister in onPause, so failure events are handled only while the screen
    // is in front.
    EventBus.getBus().register(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getBus().unregister(this);
  }

  @Override
  protected void configureTabs() {
    SectionsPagerAdapter sectionsPagerAdapter = (SectionsPagerAdapter) pagerAdapter;
    // The base tab setup is skipped while the adapter is still empty, for example when called
    // before LoadJSONTask has delivered; onPostExecute calls this again after filling it.
    if (sectionsPagerAdapter.getCount() > 0) {
      super.configureTabs();
    }
  }

  @Override
  protected TabSectionPagerAdapter createPagerAdapter() {
    return new SectionsPagerAdapter(getSupportFragmentManager());
  }

  /**
   * Builds one ClubTeamListFragment tab per category, in list order; setTeamCategories replaces
   * the whole list.
   */
  public class SectionsPagerAdapter extends TabSectionPagerAdapter {

    private final List<TeamCategory> teamCategories = new ArrayList<TeamCategory>();

    public void setTeamCategories(final List<TeamCategory> categories) {
      // Copies into its own list, so later changes to the caller's list do not alter the tabs;
      // notifyDataSetChanged then lets the pager pick up the new count.
      teamCategories.clear();
      teamCategories.addAll(categories);
      notifyDataSetChanged();
    }

    public SectionsPagerAdapter(final FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(final int position) {
      TeamCategory teamCategory = teamCategories.get(position);

      ClubTeamListFragment fragment = new ClubTeamListFragment();
      Bundle args = new Bundle();
      // The fragment receives only the category name, under "param_name", and not the club id.
      args.putString("param_name", teamCategory.getCategoryName());
      fragment.setArguments(args);
      return fragment;
    }

    @Override
    public int getCount() {
      return teamCategories.size();
    }

    @Override
    public CharSequence getPageTitle(final int position) {
      final TeamCategory teamCategory = teamCategories.get(position);
      // Titles are upper-cased with the device locale, so a category named "Youth" shows as
      // "YOUTH".
      return teamCategory.getCategoryName().toUpperCase(Locale.getDefault());
    }

    @Override
    public CharSequence getPageName(int i) {
      // Names depend only on the index, so the third tab is "Position 2".
      return "Position " + i;
    }

  }

  @Subscribe
  @SuppressWarnings("unused")
  public void onTeamEvent(final TeamEvent teamEvent) {
    Log.d(getClass().getSimpleName(), "onTeamEvent called teamEvent: " + teamEvent);
    // Events whose data is not this club's id are ignored.
    if (clubId != null && clubId.equals(teamEvent.getData())) {
      if (TeamEvent.EventType.TEAM_CATEGORIES_LOAD_FAILED == teamEvent.getType()) {
        // Otto delivers on the posting thread, so the toast and finish are moved onto the UI
        // thread.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            ActivityUtils.showToast(ClubTeamsActivity.this, R.string.error_unable_to_load_data,
                    Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
            finish();
          }
        });
      }
    }
  }

  private class LoadJSONTask extends AsyncTask<Void, Void, List<TeamCategory>> {

    @Override
    protected List<TeamCategory> doInBackground(final Void... args) {
      // Runs off the main thread; onCreate has already checked that clubId is not null.
      return teamControl.loadTeamCategoriesByClub(clubId);
    }

    @Override
    protected void onPostExecute(final List<TeamCategory> teamCategories) {
      ClubTeamsActivity activity = ClubTeamsActivity.this;
      // The result may arrive after the activity has gone away, so nothing is touched unless it is
      // still alive.
      if (ActivityUtils.isAlive(activity)) {
        // Null and an empty list both count as a failed load and close the screen.
        if (teamCategories != null && !teamCategories.isEmpty()) {
          ((SectionsPagerAdapter) pagerAdapter).setTeamCategories(teamCategories);
          ClubTeamsActivity.this.configureTabs();
        } else {
          activity.finish();
          ActivityUtils.showToast(activity, R.string.error_unable_to_load_data,
                  Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
        }
      }
    }
  }
}
