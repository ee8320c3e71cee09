/*
 * Shows one club's days that have matches, each row giving a formatted date and a match count, and
 * opens a per-day screen when a row is tapped. onActivityCreated reads the club id from the host
 * activity's intent and then calls loadData. loadData fetches the days through ClubsControl on a
 * background task and hands the result to showMatches on the UI thread. showMatches builds the row
 * adapter and stores the list that onListItemClick indexes into. Sponsor banners load only when
 * the shown club equals the account's club, and the instance is retained across configuration
 * changes.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.MatchByDay;
import com.ralnerex.sideline.ui.MatchByDayListActivity;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;
import com.ralnerex.sideline.util.ActivityUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.inject.Inject;

public class MatchesByDayFragment extends LoadableListFragment {
    @Inject
    ClubsControl clubsControl;

    @Inject
    AccountControl accountControl;

    /**
     * Formats a millisecond timestamp as weekday name, two-digit day and full month name in the
     * device locale, for example "Saturday 07 March" in English.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
    private String clubId;
    private List<MatchByDay> matches;

    public MatchesByDayFragment() {
        super(R.layout.generic_list_screen_with_sponsor_banners);
        // Injection runs in the constructor, so clubsControl and accountControl are set before any
        // lifecycle callback uses them.
        ObjectGraphInjector.inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps clubId and matches when the activity is recreated.
        setRetainInstance(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        clubId = getActivity().getIntent().getStringExtra("param_id");
        // A missing "param_id" extra fails here rather than loading with a null id, because both
        // loadData and the row click depend on clubId.
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }

        loadData();
    }

    @Override
    protected View getEmptyView(View mainView) {
        TextView emptyView = (TextView) super.getEmptyView(mainView);
        emptyView.setText(R.string.no_matches_items);
        return emptyView;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        // The list position maps straight onto matches because showMatches builds one row per
        // element, in order, from the same list it stores.
        MatchByDay item = matches.get(position);
        Intent intent = new Intent(getActivity(), MatchByDayListActivity.class);
        intent.putExtra("param_id", clubId);
        intent.putExtra("param_timestamp", item.getBeginTime().getTs());
        startActivity(intent);
    }

    private void showMatches(final List<MatchByDay> matches) {
        // On a null or empty result no adapter is set and matches keeps its previous value, so the
        // empty view with no_matches_items stays in place.
        if (matches != null && matches.size() > 0) {
            final String[] from = new String[]{ "date", "amount" };
            final int[] to = new int[]{ R.id.match_by_day_row_header_date, R.id.match_by_day_row_amount };

            List<Map<String, Object>> mapping = new ArrayList<Map<String, Object>>();
            for (MatchByDay m : matches) {
                Map<String, Object> map = new HashMap<String, Object>();
                // from and to pair up by index: "date" fills match_by_day_row_header_date and
                // "amount" fills match_by_day_row_amount, so a day with 3 matches shows "3".
                map.put(from[0], dateFormat.format(new Date(m.getBeginTime().getTs())));
                map.put(from[1], String.valueOf(m.getNumberOfMatches()));
                mapping.add(map);
            }

            // The list is stored only when rows are built, which keeps click positions in step
            // with the adapter.
            this.matches = matches;
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), mapping, R.layout.match_by_day_row, from, to);
            setListAdapter(adapter);
        }
    }

    protected void loadData() {
        new LoadableAsyncTask<Void, Void, List<MatchByDay>>(this) {
            @Override
            protected List<MatchByDay> doInBackground(Void... arg) {
                return clubsControl.loadMatches(clubId);
            }

            @Override
            protected void onPostExecute(List<MatchByDay> result) {
                super.onPostExecute(result);
                // The activity may have been destroyed while the task ran, and in that case the
                // result is dropped.
                if (ActivityUtils.isAlive(MatchesByDayFragment.this.getActivity())) {
                    showMatches(result);
                }
            }
        }.execute();

        // This starts right after the task is launched and does not wait for it to finish; equals
        // is called on the account's club id, so that id must be non-null.
        if (accountControl.getClubId().equals(clubId)) {
            new SponsorBannersHelper(getActivity()).loadSponsorBanners(findViewById(R.id.sponsor_banners), BannerContext.match_schedule);
        }
    }
}
