/*
 * Shows a loadable list of pool results, or the scores of one pool when the host activity's intent
 * carries a pool id and timestamp. Once the activity exists, the fragment reads those extras,
 * attaches a PoolResultsAdapter, and starts a background load through ResultsControl along with a
 * sponsor banner load. When the load finishes, the adapter receives the items. The team from a
 * PoolScores result then decides whether the team-details menu item shows, and any intent
 * forwarded from a push opens its detail screen. Tapping a Result row opens ResultsActivity for
 * that pool and start time.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.ResultsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.PoolResults;
import com.ralnerex.sideline.model.PoolScores;
import com.ralnerex.sideline.model.Result;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.ui.ResultsActivity;
import com.ralnerex.sideline.ui.TeamStandingsActivity;
import com.ralnerex.sideline.ui.adapter.PoolResultsAdapter;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;
import com.ralnerex.sideline.util.ActivityUtils;

import javax.inject.Inject;

public class PoolResultListFragment extends LoadableListFragment {

    private static final String TAG = PoolResultListFragment
            .class.getSimpleName();

    @Inject
    ResultsControl resultsControl;

    @Inject
    TeamsControl teamsControl;

    protected PoolResultsAdapter adapter;

    /**
     * A null value means the overall results list. A non-null value switches the data load, the
     * banner context and the up button to single-pool mode.
     */
    private String poolId;

    /**
     * Passed with poolId to retrievePoolScores; it is 0 when the intent lacks the extra.
     */
    private long ts;

    public PoolResultListFragment() {
        super(R.layout.generic_list_screen_with_sponsor_banners);
        // Injection runs in the constructor, so resultsControl and teamsControl are set before any
        // lifecycle callback uses them.
        ObjectGraphInjector.inject(this);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment object and its fields survive activity recreation, but onActivityCreated
        // still runs again, which builds a new adapter and reloads.
        setRetainInstance(true);
    }

    /**
     * Override getEmptyView so we can set Empty element for list
     */
    @Override
    protected View getEmptyView(View swipeContent) {
        // The cast relies on the base class supplying a TextView as the empty view.
        TextView emptyView = (TextView) super.getEmptyView(swipeContent);
        emptyView.setText(R.string.no_results_items);
        return emptyView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // unpack params if any
        poolId = getActivity().getIntent().getStringExtra("param_pool_id");
        ts = getActivity().getIntent().getLongExtra("param_timestamp", 0);
        // Only the single-pool screen shows the up arrow.
        if (poolId != null) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        adapter = new PoolResultsAdapter(getActivity());
        setAdapter(adapter);
        loadData();
    }

    /**
     * Go to detail page for selected item
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Object item = adapter.getItem(position);
        // Rows holding any other item type open nothing here and only reach the base-class
        // handling.
        if (item instanceof Result) {
            Result r = (Result) item;
            openDetail(r.getPoolId(), r.getBeginTime().getTs());
        }
        super.onListItemClick(l, v, position, id);
    }

    /**
     * The push extra is removed before the detail opens, so a later load does not open the same
     * detail again, since onPostExecute calls this after each load. A missing or empty pool id
     * only logs.
     */
    public void checkPushIntent(Intent intent) {
        Intent deliveredIntent = intent
                .getParcelableExtra("ResultsActivity.PUSHED_EXTRAS");
        if (deliveredIntent != null) {
            Log.d(TAG, "came from push: " + deliveredIntent);
            intent.removeExtra("ResultsActivity.PUSHED_EXTRAS");
            String result_pool_id = deliveredIntent
                    .getStringExtra("param_pool_id");
            long ts = deliveredIntent
                    .getLongExtra("param_timestamp", 0);
            if (!TextUtils.isEmpty(result_pool_id)) {
                openDetail(result_pool_id, ts);
            } else {
                Log.d(TAG, "checkPushIntent() no PARAM_POOL_ID not found");
            }
        }
    }

    /**
     * The team-details menu item shows only while this is non-null; each finished load resets it.
     */
    public Team team;

    public void setTeam(Team team) {
        this.team = team;
        FragmentActivity act = getActivity();
        // The menu is only invalidated when ActivityUtils.isAlive accepts the activity.
        if (ActivityUtils.isAlive(act)) {
            act.invalidateOptionsMenu();
        }
    }

    private void openDetail(String poolId, long ts) {
        Intent intent = new Intent(getActivity(), ResultsActivity.class)
                .putExtra("param_pool_id", poolId)
                .putExtra("param_timestamp", ts);
        startActivity(intent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.pool_results, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // When a drawer host asks to hide items, the team item's visibility is left to
        // hideMenuItems and team is not checked.
        if ((getActivity() instanceof DrawerActivity) && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else {
            menu.findItem(R.id.action_team_details).setVisible(team != null);
        }
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Menu selection
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_team_details:
                Intent intent = new Intent(getActivity(), TeamStandingsActivity.class);
                // Here team is taken to be non-null, because the item is visible only when team is
                // set. Favouriting is allowed only when teamsControl does not report the team as
                // personal.
                intent.putExtra("param_club_id", team.getClubId())
                        .putExtra("param_team_id", team.getTeamId())
                        .putExtra("param_tabs_mask", team.getTeamTabsMask())
                        .putExtra("param_tab", TeamStandingsActivity.Tabs.STANDINGS.name())
                        .putExtra("param_allow_favouriting", !teamsControl.isPersonal(team.getTeamId()));
                startActivity(intent);
                break;
            default:
                break;
        }
        // This always delegates to super, even after starting the team activity, so the return
        // value comes from the base class.
        return super.onOptionsItemSelected(item);
    }

    protected void loadData() {
        new LoadJSONTask(this).execute();
        // load advertisements
        new SponsorBannersHelper(getActivity()).loadSponsorBanners(findViewById(R.id.sponsor_banners),
                poolId == null ? BannerContext.pool_results : BannerContext.results);
    }

    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, Object> {

        public LoadJSONTask(LoadableScreen loadableScreen) {
            super(loadableScreen);
        }

        @Override
        protected Object doInBackground(Void... v) {
            // This returns PoolResults when poolId is null and PoolScores otherwise. The Object
            // type lets onPostExecute branch with instanceof.
            return poolId == null ? resultsControl
                    .retrievePoolResults() : resultsControl.retrievePoolScores(
                    poolId, ts);
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            Activity act = getActivity();
            // UI work is skipped if the activity is no longer alive after the background call.
            if (ActivityUtils.isAlive(act)) {

                Team poolTeam = null;
                if (result != null) {
                    if (result instanceof PoolResults) {
                        // A null or empty list leaves the adapter untouched, so it keeps whatever
                        // items it already held.
                        if (((PoolResults) result).getPoolResults() != null && !((PoolResults) result).getPoolResults().isEmpty())
                            adapter.setItems((PoolResults) result);
                    } else if (result instanceof PoolScores) {
                        if (((PoolScores) result).getResults() != null && !((PoolScores) result).getResults().isEmpty())
                            adapter.setItems((PoolScores) result);
                        // The team is taken even when the score list is empty, so the menu item
                        // can still appear.
                        poolTeam = ((PoolScores) result).getTeam();
                    }
                }
                // For a null result or a PoolResults result poolTeam stays null, which hides the
                // team-details item.
                setTeam(poolTeam);
                // The push is handled after the list is filled, so the detail screen opens on top
                // of loaded data.
                checkPushIntent(act.getIntent());
            }
        }
    }

}
