/*
 * Hosts the per-day match list, found by id in the fragment manager, together with two spinners
 * that choose how its items are grouped and filtered. The chosen positions live in
 * currentGroupSelection and currentFilterSelection. Every selection change, and onActivityCreated,
 * calls syncFilterAndGroup, which builds a new filter and grouper and pushes them to the list
 * fragment. The nested filter keeps items by a home/away bit mask. Each nested grouper returns one
 * flat list in which every group's label comes just before that group's items.
 */
package com.ralnerex.sideline.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.ui.helper.AgendaItemFilter;
import com.ralnerex.sideline.ui.helper.AgendaItemGrouper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * This fragment holds the list of matches for the given day and the filter/grouping logic
 */
public class MatchesByDayListHolderFragment extends Fragment {

    /**
     * These are spinner positions: grouper positions pick a grouper class, and filter positions
     * become a bit mask in syncFilterAndGroup.
     */
    protected static final int GROUPER_TEAMS = 0;
    protected static final int GROUPER_TIME = 1;
    protected static final int FILTER_HOME = 0;
    protected static final int FILTER_AWAY = 1;
    protected static final int FILTER_BOTH = 2;

    private View rootView;
    /**
     * The defaults are grouping by teams with no home/away filtering.
     */
    private int currentGroupSelection = GROUPER_TEAMS;
    private int currentFilterSelection = FILTER_BOTH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.matches_by_day_fragment_holder, container, false);
        // The spinners are set up here because they are looked up through rootView, which exists
        // only after inflation.
        setupSpinners();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The initial defaults are pushed once the activity exists; getFragment must return the
        // list fragment by then, because syncFilterAndGroup calls it without a null check.
        syncFilterAndGroup();
    }

    public MatchesByDayListFragment getFragment() {
        // Uses getFragmentManager, so the list fragment must be registered with that manager under
        // match_by_day_list_fragment.
        return (MatchesByDayListFragment) getFragmentManager().findFragmentById(R.id.match_by_day_list_fragment);
    }

    private void setupSpinners() {
        setupGrouperSpinner();
        setupFilterSpinner();
    }

    private void syncFilterAndGroup() {
        MatchesByDayListFragment fragment = getFragment();
        // Adding one turns a spinner position into the filter's bit mask: FILTER_HOME 0 becomes 1
        // (HOME), FILTER_AWAY 1 becomes 2 (AWAY) and FILTER_BOTH 2 becomes 3 (HOME and AWAY).
        AgendaItemFilter filter = new AgendaItemHomeAwayFilter(currentFilterSelection + 1);
        AgendaItemGrouper grouper;
        // Any position other than GROUPER_TEAMS selects time grouping.
        if (currentGroupSelection == GROUPER_TEAMS) {
            grouper = new AgendaItemTeamsGrouper();
        } else {
            grouper = new AgendaItemTimeGrouper();
        }
        fragment.setFilterAndGroup(filter, grouper);
    }

    private void setupGrouperSpinner() {
        Spinner spinner = (Spinner) rootView.findViewById(R.id.grouper_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.match_grouper_array, R.layout.spinner_item_view);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // The stored choice is put into the spinner before the listener is attached.
        spinner.setSelection(currentGroupSelection);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                currentGroupSelection = pos;
                syncFilterAndGroup();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void setupFilterSpinner() {
        Spinner spinner = (Spinner) rootView.findViewById(R.id.filter_spinner);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(), R.array.match_filter_array, R.layout.spinner_item_view);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(currentFilterSelection);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                currentFilterSelection = pos;
                syncFilterAndGroup();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * This class is not static because it needs getActivity() to read the "to be determined"
     * label.
     */
    protected class AgendaItemTimeGrouper implements AgendaItemGrouper {
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        @Override
        public List<Object> groupItems(List<AgendaItem> items) {
            Map<Long, List<AgendaItem>> groups = new HashMap<Long, List<AgendaItem>>();
            List<Long /* timestamp */> groupOrder = new ArrayList<Long>();

            for (AgendaItem ai : items) {
                // Every item with an unknown start time shares key -1, which sorts ahead of any
                // non-negative timestamp. Items at 18:00, unknown and 14:30 therefore come out as
                // the TBD group, then 14:30, then 18:00.
                Long ts = -1L;
                if (!ai.getBeginTime().isTimeUnknown()) {
                    ts = ai.getBeginTime().getTs();
                }
                List<AgendaItem> group = groups.get(ts);
                if (group == null) {
                    group = new ArrayList<AgendaItem>();
                    groups.put(ts, group);
                    groupOrder.add(ts);
                }
                group.add(ai);
            }

            // Groups are sorted by timestamp, while items inside a group keep their input order.
            Collections.sort(groupOrder);
            List<Object> outputList = new ArrayList<Object>();
            for (Long ts : groupOrder) {
                if (ts.longValue() == -1L) {
                    outputList.add(getActivity().getResources().getText(R.string.to_be_determined));
                } else {
                    // The label is the start time as HH:mm in the default locale and time zone.
                    outputList.add(timeFormat.format(new Date(ts)));
                }
                List<AgendaItem> group = groups.get(ts);
                outputList.addAll(group);
            }

            return outputList;
        }
    }

    /**
     * Groups keep the order in which their keys first appear, with no sorting, and each label is
     * the grouping key string itself.
     */
    protected static class AgendaItemTeamsGrouper implements AgendaItemGrouper {

        @Override
        public List<Object> groupItems(List<AgendaItem> items) {
            Map<String /* group #id */, List<AgendaItem>> groups = new HashMap<String, List<AgendaItem>>();
            List<String /* group #id */> groupOrder = new ArrayList<String>();

            for (AgendaItem ai : items) {
                // HashMap accepts a null key, so all items with a null grouping key form one group
                // whose label is null.
                String groupKey = ai.getGroupingKey();
                List<AgendaItem> group = groups.get(groupKey);
                if (group == null) {
                    group = new ArrayList<AgendaItem>();
                    groups.put(groupKey, group);
                    groupOrder.add(groupKey);
                }
                group.add(ai);
            }

            List<Object> outputList = new ArrayList<Object>();
            for (String id : groupOrder) {
                outputList.add(id);
                List<AgendaItem> group = groups.get(id);
                outputList.addAll(group);
            }

            return outputList;
        }
    }

    protected static class AgendaItemHomeAwayFilter implements AgendaItemFilter {

        /**
         * These are bit flags, and BOTH is HOME and AWAY combined.
         */
        public static final int HOME = 1;
        public static final int AWAY = 2;
        public static final int BOTH = 3;

        private final int filterType;

        public AgendaItemHomeAwayFilter(int filterType) {
            this.filterType = filterType;
        }

        @Override
        public List<AgendaItem> filterItems(List<AgendaItem> items) {
            List<AgendaItem> filteredList = new ArrayList<AgendaItem>();
            for (AgendaItem ai : items) {
                int homeOrAway = (ai.isHomeMatch() ? HOME : AWAY);
                // An item is kept when its bit is in the mask. For example, filterType 1 drops an
                // away item (1 & 2 = 0), filterType 3 keeps both kinds, and 0 would drop every
                // item.
                if ((filterType & homeOrAway) != 0) {
                    filteredList.add(ai);
                }
            }
            return filteredList;
        }
    }
}
