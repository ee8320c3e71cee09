/*
 * Pages through the matches and training sessions of one team in start-time order. onCreate
 * requires club and team ids in the intent. The base pager activity then calls retrieveItems,
 * which loads the team data using the active member's id and merges its two lists through
 * combineLists. Each page gets a MatchDetailFragment or a TrainingDetailFragment, chosen by the
 * item's class, and onPageSelected sets the action bar title from the same check. Both services
 * are injected from the constructor, so they exist before onCreate.
 */
package com.ralnerex.sideline.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnerex.base.ui.GenericViewPagerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamAttendanceEvent;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.model.Training;
import com.ralnerex.sideline.ui.fragment.MatchDetailFragment;
import com.ralnerex.sideline.ui.fragment.TrainingDetailFragment;
import com.ralnerex.sideline.util.ActivityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class MatchesTrainingsDetailActivity extends GenericViewPagerActivity<TeamAttendanceEvent> {

    private String clubId;
    private String teamId;

    @Inject
    AccountControl accountControl;

    @Inject
    TeamsControl teamControl;

    public MatchesTrainingsDetailActivity() {
        ObjectGraphInjector.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clubId = getIntent().getStringExtra("param_club_id");
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
        }
        teamId = getIntent().getStringExtra("param_team_id");
        if (teamId == null) {
            throw new IllegalArgumentException("PARAM_TEAM_ID must be provided!");
        }
        // Both ids are validated before super.onCreate, so a missing extra throws before the base
        // setup runs.
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected List<TeamAttendanceEvent> retrieveItems() {
        // Passed unchanged to loadTeamData as its tab mask.
        int tabsMask = 1;
        TeamData teamData = teamControl.loadTeamData(tabsMask, clubId, accountControl.getActiveMemberId(), teamId);

        return combineLists(teamData.getMatches(), teamData.getTrainingSessions());
    }

    /**
     * Merges matches and trainings into a new list. If only one list is non-null, it is copied in
     * its original order without sorting. If both are null, the result is empty. If both are
     * present, they are concatenated and sorted by begin time, earliest first; for example, a
     * match at 300 with trainings at 100 and 500 gives training 100, match 300, training 500.
     */
    private List<TeamAttendanceEvent> combineLists(List<Match> matchItems, List<Training> trainingSessionItems) {
        List<TeamAttendanceEvent> combinedList = new ArrayList<TeamAttendanceEvent>();
        if (matchItems == null && trainingSessionItems != null) {
            combinedList.addAll(trainingSessionItems);
        } else if (trainingSessionItems == null && matchItems != null) {
            combinedList.addAll(matchItems);
        } else if (matchItems != null && trainingSessionItems != null) {
            combinedList.addAll(matchItems);
            combinedList.addAll(trainingSessionItems);
            // Collections.sort is stable, and matches are added first, so a match and a training
            // with the same begin time keep the match ahead.
            Collections.sort(combinedList, new Comparator<Object>() {
                @Override
                public int compare(Object o1, Object o2) {

                    long o1Timestamp;
                    if (o1 instanceof Match) {
                        o1Timestamp = ((Match) o1).getBeginTime().getTs();
                    } else {
                        o1Timestamp = ((Training) o1).getBeginTime().getTs();
                    }

                    long o2Timestamp;
                    if (o2 instanceof Match) {
                        o2Timestamp = ((Match) o2).getBeginTime().getTs();
                    } else {
                        o2Timestamp = ((Training) o2).getBeginTime().getTs();
                    }

                    // Uses explicit branches instead of subtraction, since the difference of two
                    // long timestamps cannot be returned as an int without risking its sign.
                    return o1Timestamp < o2Timestamp ? -1 : (o1Timestamp == o2Timestamp ? 0 : 1);
                }
            });
        }
        return combinedList;
    }

    @Override
    protected String getItemId(TeamAttendanceEvent item) {
        return item.getEventId();
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        // The title is recomputed on each page change from the selected item's class, and anything
        // other than a Match or a Training throws.
        TeamAttendanceEvent item = getDataItems().get(position);

        String title;
        if (item instanceof Match) {
            title = getString(R.string.agenda_item_type_match);
        } else if (item instanceof Training) {
            title = getString(R.string.agenda_item_type_practice);
        } else {
            throw new IllegalArgumentException("Unsupported Agenda Item: " + item);
        }
        ActivityUtils.configureActionBarTitle(this, null, title, null);
    }

    @Override
    protected GenericViewPagerActivity.PagerAdapter<TeamAttendanceEvent> createPagerAdapter() {
        return new GenericViewPagerActivity.PagerAdapter<TeamAttendanceEvent>(getSupportFragmentManager()) {
            @Override
            protected Fragment createFragmentForItem(int position, TeamAttendanceEvent agendaItem) {
                Bundle arguments = new Bundle();
                arguments.putString("param_id", agendaItem.getEventId());
                Team team = null;

                Fragment fragment;
                if (agendaItem instanceof Match) {
                    team = ((Match) agendaItem).getTeam();
                    fragment = new MatchDetailFragment();
                } else if (agendaItem instanceof Training) {
                    team = ((Training) agendaItem).getTeam();
                    fragment = new TrainingDetailFragment();
                } else {
                    throw new IllegalArgumentException("Unsupported Agenda Item: " + agendaItem);
                }
                // Club and team ids are added only when the event has a team.
                if (team != null) {
                    arguments.putString("param_club_id", team.getClubId());
                    arguments.putString("param_team_id", team.getTeamId());
                }
                fragment.setArguments(arguments);
                return fragment;
            }
        };
    }
}
