/*
 * Shows one team in swiping tabs. onCreate reads the team, club, mask and favouriting extras and
 * picks the tabs before the base class builds the pager from them. Every onResume starts
 * LoadJSONTask, whose result sets the title and refreshes the menu, while the tab fragments refill
 * from TeamsControl events. Between onResume and onPause the activity listens on the event bus for
 * favourite changes of its team. The favourite item appears only once getLoadedTeam finds this
 * team's data in TeamsControl, and that data is unloaded when the activity finishes.
 */
package com.ralnerex.sideline.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ralnerex.base.ui.TabsDrawerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.ui.adapter.TabSectionPagerAdapter;
import com.ralnerex.sideline.ui.fragment.MatchesTrainingsListFragment;
import com.ralnerex.sideline.ui.fragment.PouleSchemaListFragment;
import com.ralnerex.sideline.ui.fragment.ResultListFragment;
import com.ralnerex.sideline.ui.fragment.StandingListFragment;
import com.ralnerex.sideline.ui.fragment.TeamMemberListFragment;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * A team's screen: one tab for each tab the "param_tabs_mask" extra allows, all showing the team
 * data that TeamsControl holds for the "param_team_id" team. "param_tab" names the tab shown
 * first, and "param_allow_favouriting" offers marking the team as a favourite.
 */
public class TeamStandingsActivity extends TabsDrawerActivity {

  /**
   * The team tabs in the order they are shown. Each one's mask bit is the bit TeamDataHelper
   * loads its data with.
   */
  public enum Tabs {
    /**
     * Declaration order, not bit value, decides tab order: a mask of 6 (2 and 4) gives STANDINGS
     * then RESULTS, and 31 gives all five.
     */
    STANDINGS(2, StandingListFragment.class, R.string.team_tab_standings),
    RESULTS(4, ResultListFragment.class, R.string.team_tab_results),
    MATCHES_TRAININGS(1, MatchesTrainingsListFragment.class, R.string.team_tab_program),
    POULE_SCHEMA(16, PouleSchemaListFragment.class, R.string.team_tab_poule_schema),
    TEAM_MEMBERS(8, TeamMemberListFragment.class, R.string.team_tab_members);

    private final int maskBit;
    private final Class<?> fragmentClass;
    private final int titleResId;

    Tabs(final int maskBit, final Class<?> fragmentClass, final int titleResId) {
      this.maskBit = maskBit;
      this.fragmentClass = fragmentClass;
      this.titleResId = titleResId;
    }

    public int getMaskBit() {
      return maskBit;
    }

    /**
     * True when the mask has this tab's bit set, e.g. mask 5 allows RESULTS (4) and
     * MATCHES_TRAININGS (1) and nothing else.
     */
    public boolean isAllowedBy(final int tabsMask) {
      return (tabsMask & maskBit) != 0;
    }
  }

  private static final String TAG = TeamStandingsActivity.class.getSimpleName();

  @Inject
  TeamsControl teamsControl;

  @Inject
  AccountControl accountControl;

  private String clubId;
  private String teamId;
  private int tabsMask;
  private boolean allowFavouriting;
  /**
   * Filled once in onCreate and read by SectionsPagerAdapter; empty when the mask allows no tab.
   */
  private final List<Tabs> tabs = new ArrayList<Tabs>();

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    // Injection runs before anything else, so the controls are set by the time onResume loads.
    ObjectGraphInjector.inject(this);

    // The tabs must be known before super.onCreate, which creates the pager adapter.
    teamId = getIntent().getStringExtra("param_team_id");
    if (teamId == null) {
      // A missing team id stops the screen at once; every later equals on teamId relies on it
      // being non-null.
      throw new IllegalArgumentException("PARAM_TEAM_ID must be provided!");
    }
    clubId = getIntent().getStringExtra("param_club_id");
    // A missing mask gives 0, which allows no tab.
    tabsMask = getIntent().getIntExtra("param_tabs_mask", 0);
    allowFavouriting = getIntent().getBooleanExtra("param_allow_favouriting", false);
    for (Tabs tab : Tabs.values()) {
      if (tab.isAllowedBy(tabsMask)) {
        tabs.add(tab);
      }
    }

    super.onCreate(savedInstanceState);

    // The requested tab is only applied on a fresh start; after recreation the pager keeps its
    // own position.
    final String requestedTab = getIntent().getStringExtra("param_tab");
    if (savedInstanceState == null && requestedTab != null && getPager() != null) {
      try {
        // valueOf throws for a name that is no tab, caught below; a real tab that the mask left
        // out gives -1 and is ignored.
        final int index = tabs.indexOf(Tabs.valueOf(requestedTab));
        if (index >= 0) {
          getPager().setCurrentItem(index);
        }
      } catch (IllegalArgumentException e) {
        Log.d(TAG, "unknown tab requested: " + requestedTab);
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Paired with unregister in onPause, so events are received only while the screen is in front.
    EventBus.getBus().register(this);
    // Loaded on every resume: another screen may have loaded other data for the control since,
    // and the control returns its cached data when mask and team still match.
    new LoadJSONTask().execute();
  }

  @Override
  public void onPause() {
    super.onPause();
    EventBus.getBus().unregister(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // isFinishing keeps the data across a rotation and drops it only when the screen closes for
    // good.
    if (isFinishing() && teamsControl != null) {
      teamsControl.unloadCurrentTeamData();
    }
  }

  @Override
  protected void configureTabs() {
    // Without any allowed tab there is nothing to attach the strip to.
    if (pagerAdapter.getCount() > 0) {
      super.configureTabs();
    }
  }

  @Override
  protected TabSectionPagerAdapter createPagerAdapter() {
    return new SectionsPagerAdapter(getSupportFragmentManager());
  }

  public class SectionsPagerAdapter extends TabSectionPagerAdapter {
    public SectionsPagerAdapter(final FragmentManager fm) {
      super(fm);

      for (Tabs tab : tabs) {
        addTab(tab.fragmentClass, getString(tab.titleResId).toUpperCase(Locale.getDefault()), tab.name());
      }
    }

    @Override
    public CharSequence getPageName(final int position) {
      // Screen tracking asks for the first tab even when the mask allows none.
      return position < getCount() ? super.getPageName(position) : null;
    }
  }

  /**
   * The team of the loaded data, or null while nothing for this team is loaded.
   */
  private Team getLoadedTeam() {
    final TeamData teamData = teamsControl.getCurrentTeamData();
    Team team = null;
    // Data held for a different team counts as not loaded, so this screen never offers favouriting
    // another team.
    if (teamData != null && teamData.getTeam() != null && teamId.equals(teamData.getTeam().getTeamId())) {
      team = teamData.getTeam();
    }
    return team;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    getMenuInflater().inflate(R.menu.team_standings, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    configureFavouriteItem(menu, false);
    // The drawer then hides every item while it is open, through hideMenuItems below.
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public void hideMenuItems(final Menu menu, final boolean hide) {
    // The base shows every item when nothing is hidden, so the favourite rule is applied again.
    super.hideMenuItems(menu, hide);
    configureFavouriteItem(menu, hide);
  }

  /**
   * The favourite item is offered only where allowed and once the team is known, which
   * markAsFavorite needs. Its title and icon follow the current favourite state.
   */
  private void configureFavouriteItem(final Menu menu, final boolean hide) {
    final MenuItem favouriteItem = menu.findItem(R.id.action_favourite);
    if (favouriteItem != null) {
      favouriteItem.setVisible(!hide && allowFavouriting && getLoadedTeam() != null);
      // The state is read even while the item is hidden, so title and icon are already right when
      // it shows.
      final boolean favourite = teamsControl.isFavourite(teamId);
      favouriteItem.setTitle(favourite ? R.string.menu_remove_favourite : R.string.menu_add_favourite);
      favouriteItem.setIcon(favourite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
    }
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    if (item.getItemId() == R.id.action_favourite) {
      final Team team = getLoadedTeam();
      if (team != null) {
        // Flips the current state: a favourite is removed, any other team is added. The menu is
        // rebuilt at once and again by onTeamEvent when the change is confirmed or fails.
        teamsControl.markAsFavorite(team, !teamsControl.isFavourite(teamId));
        invalidateOptionsMenu();
      }
      // The click is consumed even while the team is not loaded, so nothing else handles it.
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Subscribe
  @SuppressWarnings("unused")
  public void onTeamEvent(final TeamEvent teamEvent) {
    // Events for other teams are ignored; a null id also fails the equals.
    if (!teamId.equals(teamEvent.getData())) {
      return;
    }
    // The event may arrive on another thread, so the menu is updated on the UI thread.
    if (TeamEvent.EventType.FAVOURITES_CHANGED == teamEvent.getType()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          invalidateOptionsMenu();
        }
      });
    } else if (TeamEvent.EventType.FAVOURITES_CHANGE_FAILED == teamEvent.getType()) {
      runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // Rebuilding shows the favourite state as the control now reports it after the failure.
          invalidateOptionsMenu();
          ActivityUtils.showToast(TeamStandingsActivity.this, R.string.error_operation_failed,
                  Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
        }
      });
    }
  }

  private class LoadJSONTask extends AsyncTask<Void, Void, TeamData> {

    @Override
    protected TeamData doInBackground(final Void... params) {
      // Posts TEAM_DATA_LOADED or TEAM_DATA_LOAD_FAILED, on which the tab fragments refill.
      return teamsControl.loadTeamData(tabsMask, clubId, accountControl.getActiveMemberId(), teamId);
    }

    @Override
    protected void onPostExecute(final TeamData teamData) {
      final TeamStandingsActivity activity = TeamStandingsActivity.this;
      // The task may finish after the activity is gone, and then nothing is shown.
      if (ActivityUtils.isAlive(activity)) {
        if (teamData != null && teamData.getTeam() != null) {
          ActivityUtils.configureActionBarTitle(activity, null, teamData.getTeam().getTeamName(), null);
        } else {
          // Null data and data without a team are both reported as a load failure.
          ActivityUtils.showToast(activity, R.string.error_unable_to_load_data,
                  Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
        }
        // Rebuilt in both cases, since the favourite item depends on whether the team is now
        // loaded.
        invalidateOptionsMenu();
      }
    }
  }
}
