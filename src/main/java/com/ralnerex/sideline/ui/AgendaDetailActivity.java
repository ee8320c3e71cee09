/*
 * Pages through the user's agenda, one detail fragment per item, starting at the item whose id and
 * type were requested. The requested type comes from the intent extra param_type or, after
 * recreation, from the type saved for the page last shown. onPageSelected keeps that type in step
 * with the visible page and sets the action bar title. createPagerAdapter maps each AgendaItemType
 * to a fragment class and passes the item's ids as arguments.
 */
package com.ralnerex.sideline.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.ralnerex.base.ui.GenericViewPagerActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.model.AgendaItemType;
import com.ralnerex.sideline.ui.fragment.ClubEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.FederationEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.MatchDetailFragment;
import com.ralnerex.sideline.ui.fragment.RefereeAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.TaskAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.TeamEventAgendaDetailFragment;
import com.ralnerex.sideline.ui.fragment.TrainingDetailFragment;
import com.ralnerex.sideline.util.ActivityUtils;

import java.util.List;

import javax.inject.Inject;

public class AgendaDetailActivity extends GenericViewPagerActivity<AgendaItem> {

    /**
     * Bundle key holding the AgendaItemType name of the page shown when state was saved.
     */
    public static final String SAVED_CURRENT_TYPE = "AgendaDetailActivity.SAVED_CURRENT_TYPE";

    /**
     * Holds an AgendaItemType constant name, compared with getType().name() in isRequestedItem.
     */
    private String requestedType;

    @Inject AgendaControl agendaControl;

    public AgendaDetailActivity() {
        ObjectGraphInjector.inject(this);
    }

    /**
     * Takes the control directly instead of going through ObjectGraphInjector.
     */
    protected AgendaDetailActivity(AgendaControl agendaControl) {
        this.agendaControl = agendaControl;
    }

    protected void setRequestedType(String requestedType) {
        this.requestedType = requestedType;
    }

    @Override
    protected void setRequestedId(String requestedId) {
        super.setRequestedId(requestedId);
    }

    @Override
    protected void setDataItems(List<AgendaItem> agenda) {
        super.setDataItems(agenda);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent value is read first, and a saved value overrides it, so a recreated screen
        // returns to the last page's type. Both are in place before super.onCreate runs.
        requestedType = getIntent().getStringExtra("param_type");
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey(SAVED_CURRENT_TYPE)) {
                requestedType = savedInstanceState.getString(SAVED_CURRENT_TYPE);
            }
        }
            
        Log.d(getClass().getSimpleName(), "onCreate requestedType --> " + requestedType);
        super.onCreate(savedInstanceState);
        // Enables the up arrow in the action bar.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // With no item at the current position nothing is saved, and the next onCreate falls back
        // to the intent's type.
        final int curPosition = getCurrentPosition();
        AgendaItem curItem = getItemAtPosition(curPosition);
        if (curItem != null) {
            String curType = curItem.getType().name();
            outState.putString(SAVED_CURRENT_TYPE, curType);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected List<AgendaItem> retrieveItems() {
        // The pages are the list AgendaControl.getAgenda returns, in its order.
        return agendaControl.getAgenda();
    }

    @Override
    protected String getItemId(AgendaItem item) {
        // Item ids come from getAgendaItemId, the same value later passed to fragments as
        // param_id.
        return item.getAgendaItemId();
    }

    @Override
    protected boolean isRequestedItem(AgendaItem currentItem) {
        // Both the type name and the base id check must match. If requestedType is null, equals
        // returns false and no item matches.
        return currentItem.getType().name().equals(requestedType) && super.isRequestedItem(currentItem);
    }

    @Override
    public void onPageSelected(int page) {
        super.onPageSelected(page);
        AgendaItem agendaItem = getItemAtPosition(page);
        AgendaItemType type = agendaItem.getType();
        // Updating requestedType here keeps it pointing at the visible page's type.
        requestedType = type.name();
        String title;
        switch (type) {
            case match:
                title = getString(R.string.agenda_item_type_match);
                break;
            case practice:
                title = getString(R.string.agenda_item_type_practice);
                break;
            case referee:
                title = getString(R.string.agenda_item_type_referee);
                break;
            // Federation events use the generic agenda detail title rather than a type-specific
            // one.
            case federation_event:
                title = getString(R.string.agenda_detail);
                break;
           case team_event:
                title = getString(R.string.agenda_item_type_teamevent);
                break;
            case club_event:
                title = getString(R.string.agenda_item_type_clubevent);
                break;
            case task:
                title = getString(R.string.agenda_item_type_task);
                break;
            // A match_task shares the match title, and below it also the match fragment.
            case match_task:
                title = getString(R.string.agenda_item_type_match);
                break;
            // Reached only by an AgendaItemType constant not listed here.
            default:
                throw new IllegalArgumentException("Unsupported Agenda Item type: " + type);
        }

        // Only the title is set. The other two parameters are passed as null.
        ActivityUtils.configureActionBarTitle(this, null, title, null);
    }
    
    @Override
    protected PagerAdapter<AgendaItem> createPagerAdapter() {
        return new PagerAdapter<AgendaItem>(getSupportFragmentManager()) {
            @Override
            protected Fragment createFragmentForItem(int position, AgendaItem agendaItem) {
                Fragment fragment;
                AgendaItemType type = agendaItem.getType();
                Bundle args = new Bundle();
                // param_id and param_family_member_id are always set. Club and team ids are set
                // only when the item has a team, so fragments must cope without them.
                args.putString("param_id", agendaItem.getAgendaItemId());
                args.putString("param_family_member_id", agendaItem.getMemberId());
                if (agendaItem.getTeam() != null) {
                    args.putString("param_club_id", agendaItem.getTeam().getClubId());
                    args.putString("param_team_id", agendaItem.getTeam().getTeamId());
                }

                switch (type) {
                    case match:
                        fragment = new MatchDetailFragment();
                        break;
                    case practice:
                        fragment = new TrainingDetailFragment();
                        break;
                    case referee:
                        fragment = new RefereeAgendaDetailFragment();
                        break;
                    case federation_event:
                        fragment = new FederationEventAgendaDetailFragment();
                        break;
                    case team_event:
                        fragment = new TeamEventAgendaDetailFragment();
                        break;
                    case club_event:
                        fragment = new ClubEventAgendaDetailFragment();
                        break;
                    case task:
                        fragment = new TaskAgendaDetailFragment();
                        break;
                    case match_task:
                        fragment = new MatchDetailFragment();
                        break;
                    default:
                        throw new IllegalArgumentException("Unsupported Agenda Item type: " + type);
                }

                // provide params to the fragment
                fragment.setArguments(args);
                
                return fragment;
            }
        };
    }
}
