/*
 * Shows a team's standings table. BaseTeamStandingsListFragment is given the TeamsControl from the
 * object graph and the shared event bus, and calls back into this class. The callbacks are:
 * setupListView adds a header row, createAdapter builds a StandingsAdapter, and populateAdapter
 * fills it from the TeamData ranking.
 */
package com.ralnerex.sideline.ui.fragment;

import android.view.View;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Ranking;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.ui.adapter.StandingsAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class StandingListFragment extends BaseTeamStandingsListFragment<StandingsAdapter> {

    public StandingListFragment() {
        super(ObjectGraphInjector.get(TeamsControl.class), EventBus.getBus());
    }

    @Override
    protected void setupListView() {

        // The header is inflated without a parent and added before the base setup runs.
        final View v = getActivity().getLayoutInflater().inflate(R.layout.standings_header_row, null);
        addHeaderView(v);

        super.setupListView();
    }

    @Override
    protected boolean populateAdapter(final TeamData teamData) {

        final List<Ranking> dataItems = teamData.getRanking();

        boolean populated = false;
        // Returns false, leaving the adapter unchanged, when the ranking is null or empty or the
        // activity is gone; the result tells the caller whether rows were shown.
        if (dataItems != null && !dataItems.isEmpty() && ActivityUtils.isAlive(getActivity())) {
            adapter.setItems(dataItems);
            populated = true;
        }

        return populated;
    }

    @Override
    protected StandingsAdapter createAdapter() {
        return new StandingsAdapter(getActivity());
    }

    @Subscribe
    public void onTeamEvent(final TeamEvent e) {
        super.onTeamEvent(e);
    }

}
