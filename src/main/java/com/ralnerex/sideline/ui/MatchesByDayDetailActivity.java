/*
 * Shows a swipeable set of match detail pages for one club on one day. onCreate checks that the
 * intent carries a club id and a timestamp. The base pager activity then asks retrieveItems for
 * that day's agenda items. The adapter turns each item into a MatchDetailFragment whose arguments
 * carry the item id and, when known, the team's club and team ids. ClubsControl is injected when
 * the activity is constructed, so it is ready before onCreate runs.
 */
package com.ralnerex.sideline.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralnerex.base.ui.GenericViewPagerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.AgendaItemType;
import com.ralnerex.sideline.ui.fragment.MatchDetailFragment;

import java.util.List;

import javax.inject.Inject;

public class MatchesByDayDetailActivity extends GenericViewPagerActivity<AgendaItem> {

    private String clubId;
    private long date;

    @Inject
    ClubsControl clubsControl;

    public MatchesByDayDetailActivity() {
        ObjectGraphInjector.inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        clubId = getIntent().getStringExtra("param_club_id");
        // -1 is the default when the extra is absent, so a timestamp of exactly -1 is rejected as
        // missing too.
        date = getIntent().getLongExtra("param_timestamp", -1);
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
        }
        if (date == -1) {
            throw new IllegalArgumentException("PARAM_TS must be provided!");
        }
        // Both extras are checked before super.onCreate, so a bad intent throws before any
        // base-class setup runs.
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected List<AgendaItem> retrieveItems() {
        // We need to load Agenda Items for the specified Date
        return clubsControl.loadMatchesForDay(clubId, date);
    }

    @Override
    protected String getItemId(AgendaItem item) {
        return item.getAgendaItemId();
    }

    @Override
    protected GenericViewPagerActivity.PagerAdapter<AgendaItem> createPagerAdapter() {
        return new GenericViewPagerActivity.PagerAdapter<AgendaItem>(getSupportFragmentManager()) {
            @Override
            protected Fragment createFragmentForItem(int position, AgendaItem agendaItem) {
                AgendaItemType type = agendaItem.getType();

                Bundle arguments = new Bundle();
                arguments.putString("param_id", agendaItem.getAgendaItemId());
                // Club and team ids are added only when the item has a team; otherwise the
                // fragment receives the item id alone.
                if (agendaItem.getTeam() != null) {
                    arguments.putString("param_club_id", agendaItem.getTeam()
                            .getClubId());
                    arguments.putString("param_team_id", agendaItem.getTeam()
                            .getTeamId());
                }
                switch (type) {
                    case match:
                        Fragment matchFragment = new MatchDetailFragment();
                        matchFragment.setArguments(arguments);
                        return matchFragment;
                    // Only match items are supported, and any other type fails at once instead of
                    // showing an empty page.
                    default:
                        throw new IllegalArgumentException("Unsupported Agenda Item type: " + type);
                }
            }
        };
    }
}
