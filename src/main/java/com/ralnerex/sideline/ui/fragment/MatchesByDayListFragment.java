/*
 * Shows one club's agenda items for one day, optionally filtered and grouped, and opens a detail
 * screen for a tapped item that has a team. onActivityCreated reads the club id and day timestamp
 * from the activity intent, creates the AgendaAdapter and starts loadData, whose background task
 * fetches the items through ClubsControl. The loaded items and the filter/grouper pair from
 * setFilterAndGroup both end in syncAgendaItems. Whichever of the two arrives later therefore
 * refreshes the adapter with both in effect. The instance is retained across configuration
 * changes.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.ui.MatchesByDayDetailActivity;
import com.ralnerex.sideline.ui.adapter.AgendaAdapter;
import com.ralnerex.sideline.ui.helper.AgendaItemFilter;
import com.ralnerex.sideline.ui.helper.AgendaItemGrouper;
import com.ralnerex.sideline.util.ActivityUtils;

import java.util.List;

import javax.inject.Inject;

/**
 * This is the list view for each match day, which is hosted in MatchesByDayListHolderFragment.
 */
public class MatchesByDayListFragment extends LoadableListFragment {
    @Inject
    ClubsControl clubsControl;

    private String clubId;
    private long date;
    private List<AgendaItem> agendaItems;
    private AgendaAdapter agendaAdapter;

    private AgendaItemFilter filter;
    private AgendaItemGrouper grouper;

    public MatchesByDayListFragment() {
        ObjectGraphInjector.inject(this);
    }

    /**
     * Does nothing until items have loaded, and applies the filter and grouper only when both are
     * set; otherwise the adapter gets the raw list.
     */
    public void syncAgendaItems() {
        if (agendaItems != null) {
            if (filter != null && grouper != null) {
                agendaAdapter.setAgendaItems(agendaItems, filter, grouper);
            } else {
                agendaAdapter.setAgendaItems(agendaItems);
            }
        }
    }

    public void setFilterAndGroup(AgendaItemFilter filter, AgendaItemGrouper grouper) {
        this.filter = filter;
        this.grouper = grouper;
        // Syncing at once makes a spinner change re-render items that are already loaded.
        syncAgendaItems();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        clubId = getActivity().getIntent().getStringExtra("param_id");
        date = getActivity().getIntent().getLongExtra("param_timestamp", -1);
        // -1 marks a missing timestamp, so a day whose timestamp is exactly -1 is rejected too.
        if (clubId == null || date == -1) {
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }

        // The adapter must exist before loadData, because the task's completion calls
        // syncAgendaItems, which writes into it.
        agendaAdapter = new AgendaAdapter(getActivity());
        setAdapter(agendaAdapter);

        loadData();
    }

    @Override
    protected View getEmptyView(View mainView) {
        TextView emptyView = (TextView) super.getEmptyView(mainView);
        emptyView.setText(R.string.no_matches_items);
        return emptyView;
    }

    protected void loadData() {
        new LoadableAsyncTask<Void, Void, List<AgendaItem>>(this) {
            @Override
            protected List<AgendaItem> doInBackground(Void... arg) {
                return clubsControl.loadMatchesForDay(clubId, date);
            }

            @Override
            protected void onPostExecute(List<AgendaItem> agendaItems) {
                super.onPostExecute(agendaItems);
                // Null or empty results are ignored, which leaves any earlier items and the empty
                // view unchanged.
                if (ActivityUtils.isAlive(MatchesByDayListFragment.this.getActivity()) && agendaItems != null && !agendaItems.isEmpty()) {
                    MatchesByDayListFragment.this.agendaItems = agendaItems;
                    syncAgendaItems();
                }
            }
        }.execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        AgendaItem agendaItem = (AgendaItem) agendaAdapter.getItem(position);
        // Only items with a team that has a team id open the detail screen, and taps on other
        // items do nothing. The extras carry the item id and type together with the club and day,
        // so the detail screen can find it again.
        if (agendaItem.getTeam() != null && agendaItem.getTeam().getTeamId() != null) {
            Intent intent = new Intent(getActivity(), MatchesByDayDetailActivity.class);
            intent.putExtra("param_id", agendaItem.getAgendaItemId());
            intent.putExtra("param_type", agendaItem.getType().name());
            intent.putExtra("param_club_id", clubId);
            intent.putExtra("param_timestamp", date);
            if (agendaItem.getTeam() != null) {
                intent.putExtra("param_team_id", agendaItem.getTeam().getTeamId());
            }
            startActivity(intent);
        }
    }
}
