/*
 * Serves as the base for list screens about one team, identified by the param_team_id extra of the
 * host activity. On each resume it shows the loading state and fills the list from the team
 * control's current TeamData. If no data is available yet, loading stays visible until a matching
 * TeamEvent arrives on the event bus, which triggers a refill on the UI thread. Subclasses create
 * the adapter and fill it from TeamData. The fragment registers on the bus in onActivityCreated
 * and unregisters in onDestroy.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;

/*
 * Base LoadableListFragment subclass common for all fragments that populate the standings list
 * with team data.
 */
public abstract class BaseTeamStandingsListFragment<Adapter extends BaseAdapter>
        extends LoadableListFragment {

    protected String teamId;
    protected Adapter adapter;

    private TeamsControl teamControl;
    private EventBus eventBus;

    /**
     * Subclasses pass in their controls, and these references are kept for the whole life of the
     * fragment.
     */
    public BaseTeamStandingsListFragment(TeamsControl teamsControl, EventBus eventBus) {
        this.teamControl = teamsControl;
        this.eventBus = eventBus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    protected TeamsControl getTeamControl() {
        return teamControl;
    }

    @Override
    public void onResume() {
        super.onResume();

        showLoading(true);
        // false marks a refill that was not caused by an event; the flag is used only in the log
        // line.
        fillData(false);
    }

    protected void fillData(boolean fromEvent) {
        Log.d(getClass().getSimpleName(), "fillData called fromEvent: " + fromEvent);
        TeamData teamData = teamControl.getCurrentTeamData();
        // When no data is available yet, the loading state stays on until onTeamEvent refills the
        // list.
        if (teamData != null) {
            populateAdapter(teamData);
            showLoading(false);
        }
    }

    abstract protected boolean populateAdapter(TeamData teamData);

    @Override
    protected View getEmptyView(View mainView) {
        TextView emptyView = (TextView) super.getEmptyView(mainView);
        emptyView.setText(getEmptyListStringId());
        return emptyView;
    }

    abstract protected Adapter createAdapter();

    protected int getEmptyListStringId() {
        return R.string.no_teams_items;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Intent intent = getActivity().getIntent();
        teamId = intent.getStringExtra("param_team_id");
        // A host activity without the team extra makes this fragment fail at once, so every
        // launching intent must include it.
        if (teamId == null) {
            throw new IllegalArgumentException("item id must be provided!");
        }

        // The adapter is created before setupListView, which subclasses may override to attach it
        // differently.
        adapter = createAdapter();
        setupListView();

        // Registration comes after the adapter exists, so a refill triggered by an event always
        // has an adapter to fill.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }

    protected void setupListView() {
        setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public void onTeamEvent(TeamEvent teamEvent) {
        Log.d(getClass().getSimpleName(), "onTeamEvent called teamEvent: " + teamEvent);
        // Events without data are ignored. Of the rest, only loaded or failed events for this
        // teamId cause a refill, and on failure the refill ends loading only if current data
        // exists.
        if (teamEvent.getData() == null) {
            return;
        }

        if (teamEvent.getData().equals(teamId)
                && (teamEvent.getType() == TeamEvent.EventType.TEAM_DATA_LOADED
                || teamEvent.getType() == TeamEvent.EventType.TEAM_DATA_LOAD_FAILED)) {
            final Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                // The refill is posted to the UI thread so the adapter is updated there, whichever
                // thread delivered the event.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fillData(true);
                    }
                });
            }
        }
    }
}
