/*
 * Shows a team's matches and training sessions as one list in order of begin time, with a date
 * header row each time the day changes, and opens a detail screen when an event row is tapped.
 * populateAdapter merges the two lists through combineLists. It then walks the merged list to
 * build a mixed list of Date headers and events for the adapter, and returns true only when it
 * filled the adapter. onListItemClick reads the row back from the adapter and builds the detail
 * intent from the event's type, id and owning team. onTeamEvent is declared here with @Subscribe
 * and passes straight to the base class.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.AgendaItemType;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamAttendanceEvent;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.model.Training;
import com.ralnerex.sideline.ui.MatchesTrainingsDetailActivity;
import com.ralnerex.sideline.ui.adapter.MatchesTrainingsAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.DateTimeUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class MatchesTrainingsListFragment extends BaseTeamStandingsListFragment<MatchesTrainingsAdapter> {
	/**
	 * The base class receives the TeamsControl from the object graph and the shared event bus.
	 */
	public MatchesTrainingsListFragment() {
		super(ObjectGraphInjector.get(TeamsControl.class), EventBus.getBus());
	}

    @Override
    protected MatchesTrainingsAdapter createAdapter() {
        return new MatchesTrainingsAdapter(getActivity());
    }

	@Override
	protected boolean populateAdapter(TeamData data) {
        List<Match> matches = data.getMatches();
        List<Training> trainingSessions = data.getTrainingSessions();

        boolean result = false;
        List<TeamAttendanceEvent> items = combineLists(matches, trainingSessions);
		// With no events, or with the activity gone, the adapter keeps its previous items and
		// false is returned.
		if ((items != null) && (!items.isEmpty()) && (ActivityUtils.isAlive(getActivity()))) {
            List<Object> itemsWithSeparators = new ArrayList<Object>();
            Date lastDate = null;
			for (TeamAttendanceEvent item : items) {
                // Anything that is not a Match is cast to Training, which holds because
                // combineLists only adds those two types.
                long millis = (item instanceof Match) ? ((Match) item).getBeginTime().getTs() : ((Training) item).getBeginTime().getTs();
                Date currentDate = new Date(millis);
                // Insert a date separator whenever the day changes
                if ((lastDate == null) || (!DateTimeUtils.isSameDay(lastDate, currentDate))) {
                    // lastDate holds the day of the latest header, not of the previous item. For
                    // example, Monday 09:00 and 18:00 then Tuesday 10:00 gives [Mon, item, item,
                    // Tue, item]. This depends on the list's order, and when only one source list
                    // is present its order is used as given.
                    lastDate = currentDate;
                    itemsWithSeparators.add(lastDate);
                }
                itemsWithSeparators.add(item);
			}
			adapter.setItems(itemsWithSeparators);
			result = true;
		}

		return result;
	}

    /**
     * If both lists are null the result is empty, so populateAdapter returns false. Only the case
     * with both lists present is sorted.
     */
    private List<TeamAttendanceEvent> combineLists(List<Match> matches, List<Training> trainingSessions) {
        List<TeamAttendanceEvent> result = new ArrayList<TeamAttendanceEvent>();
        if ((matches == null) && (trainingSessions != null)) {  // only training sessions
            result.addAll(trainingSessions);
        } else if ((trainingSessions == null) && (matches != null)) { // only matches
            result.addAll(matches);
        } else if ((matches != null) && (trainingSessions != null)) { // both
            result.addAll(matches);
            result.addAll(trainingSessions);
            // Sort by begin time
            Collections.sort(result, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {
                    final long ts1 = (o1 instanceof Match) ? ((Match) o1).getBeginTime().getTs() : ((Training) o1).getBeginTime().getTs();
                    final long ts2 = (o2 instanceof Match) ? ((Match) o2).getBeginTime().getTs() : ((Training) o2).getBeginTime().getTs();

                    int result = 0;
                    // Comparing the values instead of subtracting them keeps a large gap between
                    // two long timestamps from overflowing an int result.
                    if (ts1 < ts2) {
                        result = -1;
                    } else if (ts1 == ts2) {
                        result = 0;
                    } else {
                        result = 1;
                    }
                    return result;
                }
            });
        }

        return result;
    }

	@Override
    protected int getEmptyListStringId() {
        return R.string.no_program_items;
    }

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
        // Date header rows match neither instanceof branch, so intent stays null and no screen is
        // started.
        Activity activity = getActivity();

		if (ActivityUtils.isAlive(activity)) {
			Object item = adapter.getItem(position);

            Intent intent = null;
            // The host screen's tabs mask is forwarded unchanged, and is -1 when the host intent
            // has no such extra.
            int tabsMask = activity.getIntent().getIntExtra("param_tabs_mask", -1);
            if (item instanceof Match) {
                Match curMatch = (Match) item;

                intent = new Intent(activity, MatchesTrainingsDetailActivity.class);

                // ID
                intent.putExtra("param_id",
                        curMatch.getMatchId());

                // Type
                intent.putExtra("param_type",
                        AgendaItemType.match.name());

                // Hide team details menu item
                intent.putExtra("param_display_team_details_menu",
                        false);

                // Tabs mask of the current screen
                intent.putExtra("param_tabs_mask", tabsMask);

                // Pass team and club ID
                Team myTeam = null;
                // For a home match the home team is passed, otherwise the away team. When that
                // team is null the team and club id extras are left out.
                if (curMatch.isHomeMatch()) {
                    myTeam = curMatch.getHomeTeam();
                } else {
                    myTeam = curMatch.getAwayTeam();
                }
                if (myTeam != null) {
                    intent.putExtra("param_team_id", myTeam.getTeamId());
                    intent.putExtra("param_club_id", myTeam.getClubId());
                }
            } else if (item instanceof Training) {
                Training curTraining = (Training) item;

                intent = new Intent(activity, MatchesTrainingsDetailActivity.class);

                // ID
                intent.putExtra("param_id",
                        curTraining.getTrainingId());

                // Type
                intent.putExtra("param_type",
                        AgendaItemType.practice.name());

                // Hide team details menu item
                intent.putExtra("param_display_team_details_menu",
                        false);

                // Tabs mask of the current screen
                intent.putExtra("param_tabs_mask", tabsMask);

                // Pass team and club ID
                Team myTeam = curTraining.getTeam();
                if (myTeam != null) {
                    intent.putExtra("param_team_id", myTeam.getTeamId());
                    intent.putExtra("param_club_id", myTeam.getClubId());
                }
            }

            if (intent != null) {
                startActivity(intent);
            }
		}

		// The base handler runs for every click, including when the activity is no longer alive.
		super.onListItemClick(l, v, position, id);
	}

	@Subscribe
	@Override
	public void onTeamEvent(final TeamEvent event) {
		super.onTeamEvent(event);
	}
}
