/*
 * Serves as the base for list screens of teams. Subclasses supply the adapter and load the data.
 * The adapter is created in onCreate and attached in onActivityCreated. Tapping a row opens
 * TeamStandingsActivity with the team's club id, team id, tabs mask and a favouriting flag.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.ui.TeamStandingsActivity;

public abstract class BaseTeamsListFragment<Adapter extends BaseAdapter>
        extends LoadableListFragment {

    protected Adapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is created here so it already exists when onActivityCreated attaches it.
        adapter = createAdapter();
    }

    @Override
    protected View getEmptyView(View mainView) {
        TextView emptyView = (TextView) super.getEmptyView(mainView);
        emptyView.setText(R.string.no_teams_items);
        return emptyView;
    }

    abstract protected Adapter createAdapter();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListView();
    }

    protected void setupListView() {
        setAdapter(adapter);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // The adapter's items must be Team objects, or this cast throws ClassCastException.
        Team team = (Team) adapter.getItem(position);
        openTeamDetails(team);

        super.onListItemClick(l, v, position, id);
    }

    abstract protected void loadData();

    protected void openTeamDetails(Team team) {
        Intent intent = new Intent(getActivity(), TeamStandingsActivity.class);
        intent
                .putExtra("param_club_id", team.getClubId())
                .putExtra("param_team_id", team.getTeamId())
                .putExtra("param_tabs_mask", team.getTeamTabsMask())
                .putExtra("param_allow_favouriting", isAllowFavouriting(team));

        startActivity(intent);
    }

    @SuppressWarnings("unused")
    protected boolean isAllowFavouriting(Team team) {
        return true;
    }
}
