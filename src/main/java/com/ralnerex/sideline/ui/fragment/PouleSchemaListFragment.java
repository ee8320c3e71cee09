/*
 * Lists a team's poule schemas using the shared standings-list behaviour of
 * BaseTeamStandingsListFragment. The constructor passes in the TeamsControl from the object graph
 * and the shared event bus. populateAdapter fills a PouleSchemaAdapter from the team data,
 * getEmptyListStringId gives the text for an empty list, and team events go to the base handler.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.PouleSchema;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.ui.adapter.PouleSchemaAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * A list fragment representing a list of pouleschema items.
 */
public class PouleSchemaListFragment extends BaseTeamStandingsListFragment<PouleSchemaAdapter> {

    public PouleSchemaListFragment() {
        super(ObjectGraphInjector.get(TeamsControl.class), EventBus.getBus());
    }

    @Override
    protected boolean populateAdapter(final TeamData teamData) {
        List<PouleSchema> pouleSchemaItems = teamData.getPouleSchemas();

        boolean res = true;
        // Returns false for a null or empty list, or when the activity is gone, and leaves the
        // adapter unchanged in those cases.
        if (pouleSchemaItems == null || pouleSchemaItems.isEmpty() || !ActivityUtils.isAlive(getActivity())) {
            res = false;
        } else {
            adapter.setItems(pouleSchemaItems);
        }

        return res;
    }

    @Subscribe
    @Override
    public void onTeamEvent(TeamEvent teamEvent) {
        super.onTeamEvent(teamEvent);
    }

    @Override
    protected int getEmptyListStringId() {
        return R.string.no_schema_items;
    }

    @Override
    protected PouleSchemaAdapter createAdapter() {
        return new PouleSchemaAdapter(getActivity());
    }
}
