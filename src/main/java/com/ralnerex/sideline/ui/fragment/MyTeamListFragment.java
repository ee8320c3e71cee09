/*
 * Lists the user's personal and favourite teams under section headings and reloads on every resume
 * and whenever favourites change. loadData starts a LoadJSONTask, which fetches the categories in
 * the background. onPostExecute splits the categories by position and builds heading and team rows
 * for the adapter. It then calls checkFavoritePush, which opens a team's details when the host
 * intent names one of the loaded teams.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamCategory;
import com.ralnerex.sideline.ui.adapter.MyTeamsAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class MyTeamListFragment extends BaseTeamsListFragment<MyTeamsAdapter> {
    private static final String TAG = MyTeamListFragment.class.getSimpleName();

    @Inject AccountControl accountControl;
    /**
     * Both fields are set by ObjectGraphInjector.inject in the constructor.
     */
    @Inject TeamsControl teamControl;

	public MyTeamListFragment() {
		super();
		ObjectGraphInjector.inject(this);
	}

    @Override
    protected MyTeamsAdapter createAdapter() {
        // The adapter captures the account's club id once, at creation.
        return new MyTeamsAdapter(getActivity(), accountControl.getClubId());
    }

    @Override
    protected View getEmptyView(View list) {
        // The cast requires the base class to return a TextView.
        TextView emptyTextView = (TextView)super.getEmptyView(list);
        emptyTextView.setText(R.string.no_personal_or_favourite_teams);
        return emptyTextView;
    }

    @Subscribe
    public void onTeamEvent(TeamEvent event) {
        Log.d(TAG, "onTeamEvent called");
		// A successful change reloads the whole list. A failure shows a toast and redraws the rows
		// from the adapter's current items.
		if (TeamEvent.EventType.FAVOURITES_CHANGED.equals(event.getType())) {
			loadData();
		} else if (TeamEvent.EventType.FAVOURITES_CHANGE_FAILED.equals(event.getType())) {
            // Toasts and adapter updates must run on the main thread, which a bus delivery need
            // not be on.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.showToast(getActivity(), R.string.error_operation_failed, Toast.LENGTH_SHORT,
                            TAG + ": error_operation_failed");
                    adapter.notifyDataSetChanged();

                }
            });
		}
	}

    @Override
    protected boolean isAllowFavouriting(Team team) {
        // Personal teams never offer favouriting, and other teams follow the base rule.
        return (teamControl.isPersonal(team.getTeamId())) ? false : super.isAllowFavouriting(team);
    }

	@Override
    public void onResume() {
		super.onResume();

		loadData();
	}


	@Override
    protected void loadData() {
		// A new task is created on each call because an AsyncTask instance can execute only once.
		new LoadJSONTask(this).execute();
	}

    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, List<TeamCategory>> {
        public LoadJSONTask(LoadableScreen loadableScreen) {
            super(loadableScreen);
        }

        @Override
        protected List<TeamCategory> doInBackground(Void... params) {
            return teamControl.loadMyTeams();
        }

        @Override
        protected void onPostExecute(List<TeamCategory> items) {
            Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                // A null or empty result leaves the adapter's previous rows in place, but the
                // loading indicator is still hidden.
                if (items != null && !items.isEmpty()) {
                    final List<Team> personal = new ArrayList<Team>();
                    final List<Team> favourites = new ArrayList<Team>();

                    // Categories are taken by position. For example, [[A], []] renders only the
                    // personal heading followed by A, because an empty section gets no heading.
                    // Categories after the second are ignored.
                    for (int i = 0; i < items.size(); i++) { // first category holds personal teams, second favourites
                        final TeamCategory category = items.get(i);
                        final List<Team> teams = category.getTeams();
                        switch (i) {
                            case 0:
                                personal.addAll(teams);
                                break;
                            case 1:
                                favourites.addAll(teams);
                                break;
                        }
                    }

                    List<Object> renderItems = new ArrayList<Object>();
                    if (!personal.isEmpty()) {
                        renderItems.add(MyTeamListFragment.this.getString(R.string.personsal_teams));
                        renderItems.addAll(personal);
                    }
                    if (!favourites.isEmpty()) {
                        renderItems.add(MyTeamListFragment.this.getString(R.string.favourite_teams));
                        renderItems.addAll(favourites);
                    }

                    adapter.setItems(renderItems);
                    // Runs after every successful load, with the favourites list searched first.
                    checkFavoritePush(favourites, personal);
                }
                MyTeamListFragment.this.showLoading(false);
            }
        }
    }

    private void checkFavoritePush(final List<Team> favourites, final List<Team> personal) {
        Activity activity = getActivity();
        Intent intent = activity.getIntent();
        String teamId = intent.getStringExtra("param_team_id");
        String clubId = intent.getStringExtra("param_club_id");

        // The extras are consumed, so later reloads on resume or favourite changes do not reopen
        // the same team.
        intent.removeExtra("param_team_id");
        intent.removeExtra("param_club_id");

        Team itemToOpen = null;

        // Search only for favourites and personalised
        List<Team> combinedList = new ArrayList<Team>();
        combinedList.addAll(favourites);
        combinedList.addAll(personal);
        for(Team team : combinedList) {
            // The first team whose club id and team id both equal the extras is opened. A missing
            // extra is null and so never matches a non-null id.
            if ((team.getClubId() != null) && (team.getClubId().equals(clubId)) && (team.getTeamId() != null) && (team.getTeamId().equals(teamId))) {
                itemToOpen = team;
                break;
            }
        }

        if (itemToOpen != null) {
            openTeamDetails(itemToOpen);
        }
    }
}
