/*
 * Lists the teams of one team category, chosen by the name passed in the fragment arguments under
 * "param_name". The constructor injects TeamsControl, createAdapter gives BaseTeamsListFragment a
 * TeamAdapter, and loadData fills that adapter once the activity is created.
 */
package com.ralnerex.sideline.ui.fragment;

import android.os.Bundle;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.model.TeamCategory;
import com.ralnerex.sideline.ui.adapter.TeamAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class ClubTeamListFragment extends BaseTeamsListFragment<TeamAdapter> {

    @Inject
    TeamsControl teamControl;

    public ClubTeamListFragment() {
        ObjectGraphInjector.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Data is loaded here rather than in onResume, so the list is filled once per activity
        // creation.
        loadData();
    }

    @Override
    protected TeamAdapter createAdapter() {
        return new TeamAdapter(getActivity());
    }

    @Override
    protected void loadData() {
        // The arguments bundle must be set; without it getArguments returns null and this line
        // throws a NullPointerException.
        String categoryName = getArguments().getString("param_name");
        if (categoryName != null) {
            // A new list is used so the adapter holds a copy of the category's team references,
            // not the category's own list.
            List<Team> teams = new ArrayList<>();
            TeamCategory teamCategory = teamControl.findTeamCategoryByName(categoryName);
            // An unknown category name yields an empty list; only a missing name throws.
            if (teamCategory != null) {
                teams.addAll(teamCategory.getTeams());
            }
            adapter.setItems(teams);
        } else {
            throw new IllegalArgumentException("PARAM_NAME must be provided in Args");
        }
    }
}
