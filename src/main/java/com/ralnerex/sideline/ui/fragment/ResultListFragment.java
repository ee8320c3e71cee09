/*
 * Shows a team's results as a list on top of BaseTeamStandingsListFragment, which receives
 * TeamsControl and the event bus. This class only creates a ResultsAdapter, fills it from
 * TeamData.getResults() and names the string to show when the list is empty.
 */
package com.ralnerex.sideline.ui.fragment;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.Result;
import com.ralnerex.sideline.model.TeamData;
import com.ralnerex.sideline.ui.adapter.ResultsAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.List;

public class ResultListFragment extends BaseTeamStandingsListFragment<ResultsAdapter> {

  /**
   * Default constructor.
   */
  public ResultListFragment() {
    super(ObjectGraphInjector.get(TeamsControl.class), EventBus.getBus());
  }
  
  @Override
  protected ResultsAdapter createAdapter() {
    return new ResultsAdapter(getActivity());
  }

  @Override
  @Subscribe
  public void onTeamEvent(final TeamEvent event) {
    super.onTeamEvent(event);
  }

  @Override
  protected boolean populateAdapter(final TeamData teamData) {
    boolean populated = false;
    List<Result> dataItems = teamData.getResults();
    // Null or empty results, or a dead activity, leave the adapter untouched and make this return
    // false.
    if (dataItems != null && !dataItems.isEmpty() && ActivityUtils.isAlive(getActivity())) {
        adapter.setItems(dataItems);
        populated = true;
    }
    return populated;
  }

  @Override
  protected int getEmptyListStringId() {
    return R.string.no_results_items;
  }

}
