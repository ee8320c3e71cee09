/*
 * Shows a searchable, name-sorted list of clubs, and a tapped club is either returned as a result
 * to a picking activity or opened in a club screen. The constructor injects clubControl and
 * accountControl and takes the shared event bus. onActivityCreated builds the ClubAdapter,
 * restores any saved search filter and registers on the bus, and each onResume starts a
 * LoadJSONTask that loads clubs off the main thread and hands them to the adapter. The search view
 * and the saved-state bundle both read and write the adapter's filter string, and a
 * CLUB_LIST_LOAD_FAILED event shows an error and closes the activity.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Toast;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.base.ui.ManagedBehaviorActionBarDrawerToggle;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.ClubsControl;
import com.ralnerex.sideline.event.ClubEvent;
import com.ralnerex.sideline.model.Club;
import com.ralnerex.sideline.ui.ClubDetailActivity;
import com.ralnerex.sideline.ui.ClubTeamsActivity;
import com.ralnerex.sideline.ui.ClubsActivity;
import com.ralnerex.sideline.ui.ClubsPickerActivity;
import com.ralnerex.sideline.ui.adapter.ClubAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

public class ClubListFragment extends LoadableListFragment {

    private static final String TAG = ClubListFragment.class.getSimpleName();

    /**
     * Intent extra key under which the selected club id is returned to the caller of a
     * ClubsPickerActivity.
     */
    public static final String RESULT_PARAM_SELECTED_CLUB = "ClubListFragment.RESULT_PARAM_SELECTED_CLUB";
    /**
     * Bundle key for the current search filter; it is written only when the filter is non-empty.
     */
    public static final String SAVED_PARAM_SEARCH_QUERY = "ClubListFragment.SAVED_PARAM_SEARCH_QUERY";

    @Inject
    ClubsControl clubControl;

    @Inject
    AccountControl accountControl;

    private ClubAdapter clubAdapter;

    private EventBus eventBus;

    private SearchView searchView;

    public ClubListFragment() {
        // Injection runs in the constructor, so the @Inject fields are set before any lifecycle
        // callback uses them.
        ObjectGraphInjector.inject(this);

        eventBus = EventBus.getBus();
        // Without this the fragment's onCreateOptionsMenu is not called and the search item never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setFastScrollEnabled(true);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        // The adapter exists only from here on, so callbacks that can run earlier, such as
        // onSaveInstanceState and onPrepareOptionsMenu, check clubAdapter for null.
        clubAdapter = new ClubAdapter(activity);
        setAdapter(clubAdapter);

        // Only the picker gets the select-a-club title; other host activities keep their own
        // action bar title.
        if (activity instanceof ClubsPickerActivity) {
            ActivityUtils.configureActionBarTitle(activity,
                    SidelineInstancesHolder.getCustomizer().getPicasso(activity),
                    getString(R.string.clubs_select_club), null);
        }

        String filterString = null;
        if (savedInstanceState != null) {
            filterString = savedInstanceState.getString(SAVED_PARAM_SEARCH_QUERY);
        }
        // A missing or empty saved query leaves the adapter unfiltered.
        if (!TextUtils.isEmpty(filterString)) {
            clubAdapter.setFilterString(filterString);
        }
        // Pairs with unregister in onDestroy; the @Subscribe methods receive events only between
        // the two calls.
        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clubs are reloaded on every resume, so coming back to this screen refreshes the list.
        loadClubs();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // clubAdapter is still null if state is saved before onActivityCreated has run.
        if (clubAdapter != null) {
            String query = clubAdapter.getFilter();
            if (!TextUtils.isEmpty(query)) {
                outState.putString(SAVED_PARAM_SEARCH_QUERY, query);
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.club_list, menu);

        Activity activity = getActivity();
        if (activity != null) {

            // When the drawer activity asks to hide menu items, the search listener and searchable
            // info are not set up in this pass.
            if (activity instanceof DrawerActivity && ((DrawerActivity) activity).shouldHideMenuItems()) {
                ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
            } else {
                searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
                // No full-screen extract editor in landscape, and the keyboard shows a search
                // action key.
                searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
                // Both submit and every text change push the query into the adapter filter, so the
                // list narrows while typing; only submit also hides the keyboard.
                searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        Log.d(ClubListFragment.class.getSimpleName(), "onQueryTextSubmit: query -> " + query);
                        clubAdapter.setFilterString(query);
                        configureEmptyViewAfterSearch();

                        hideKeyboard();

                        // Returning true marks the submit as handled, so SearchView does not run
                        // its default search action.
                        return true;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        Log.d(ClubListFragment.class.getSimpleName(), "onQueryTextChange: newText -> " + newText);
                        clubAdapter.setFilterString(newText);
                        configureEmptyViewAfterSearch();

                        return true;
                    }
                });

                SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
                // Binds the view to the searchable configuration of the host activity's component.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else {
            // Puts an active filter back into the search view and expands it, so after a rotation
            // the query stays visible; false sets the text without submitting it.
            if (clubAdapter != null && !TextUtils.isEmpty(clubAdapter.getFilter())) {
                MenuItem searchMenu = menu.findItem(R.id.action_search);
                if (searchMenu != null) {
                    SearchView searchView = (SearchView) searchMenu.getActionView();
                    searchView.setQuery(clubAdapter.getFilter(), false);
                    searchView.setIconified(false);
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the host activity instead of navigating a back stack.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void hideKeyboard() {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            AndroidUtils.hideKeyboard(activity);
        }
    }

    /**
     * Hides the keyboard whenever the drawer toggle reports that the menu is no longer visible.
     */
    @Subscribe
    public void onMenuVisibilityChangeEvent(
            ManagedBehaviorActionBarDrawerToggle.MenuVisibilityChangeEvent event) {
        if (!event.isVisible()) {
            hideKeyboard();
        }
    }

    private void loadClubs() {
        // A fresh task is needed on every call because an AsyncTask instance can be executed only
        // once.
        new LoadJSONTask(this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {

            hideKeyboard();

            Club club = clubAdapter.getItem(position);
            // A picker gets the club id back with RESULT_OK and closes; any other host opens a new
            // screen for the club.
            if (activity instanceof ClubsPickerActivity) {
                Intent data = new Intent();
                data.putExtra(RESULT_PARAM_SELECTED_CLUB, club.getClubId());
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else {
                Intent intent;
                // From ClubsActivity a tap opens the club's details; from any other host it opens
                // the club's teams.
                if (activity instanceof ClubsActivity) {
                    intent = new Intent(activity, ClubDetailActivity.class);
                } else {
                    intent = new Intent(activity, ClubTeamsActivity.class);
                }
                // Id, name and the ICON logo URL let the next screen set up its action bar title
                // and icon.
                startActivity(intent.putExtra("param_id", club.getClubId())
                        .putExtra("param_actionbar_title", club.getName())
                        .putExtra("param_actionbar_icon_url",
                                SidelineInstancesHolder.getCustomizer().getLogoUrl(club, Customizer.LogoType.ICON)));
            }
        }
        super.onListItemClick(l, v, position, id);
    }

    private void configureEmptyViewAfterSearch() {
    }

    @Subscribe
    public void onClubEvent(ClubEvent clubEvent) {
        Log.d(getClass().getSimpleName(), "onClubEvent called clubEvent: " + clubEvent);
        final Activity activity;
        // Only list-load failures are handled; other event types are ignored.
        if (clubEvent.getType() == ClubEvent.EventType.CLUB_LIST_LOAD_FAILED) {
            activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                // runOnUiThread makes the toast and finish run on the main thread whatever thread
                // posted the event.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.showToast(activity, R.string.error_unable_to_load_data,
                                Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
                        activity.finish();
                    }
                });
            }
        }
    }

    /**
     * Loads the club list off the main thread and fills the adapter when done, placing the last
     * used club on top.
     */
    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, List<Club>> {

        public LoadJSONTask(LoadableScreen loadableScreen) {
            super(loadableScreen, false);
        }

        @Override
        protected List<Club> doInBackground(Void... params) {
            // The flag is true only when the host is ClubsPickerActivity, so the picker can get a
            // different list from clubControl.
            return clubControl.loadClubs(ClubListFragment.this.getActivity() instanceof ClubsPickerActivity);
        }

        protected void onPostExecute(List<Club> result) {
            super.onPostExecute(result);

            // The loading indicator is turned off whatever the result, including null.
            ClubListFragment.this.showLoading(false);

            // A null or empty result leaves the adapter's current items untouched.
            if ((result != null) && !result.isEmpty()) {
                Activity activity = ClubListFragment.this.getActivity();
                // The fragment may already be detached when the background work finishes.
                if (ActivityUtils.isAlive(activity)) {
                    String lastClubIdReference = accountControl.getLastClubIdReference();
                    // Case-insensitive order by name, e.g. "alpha", "Beta", "gamma" rather than
                    // "Beta" first as a plain compareTo would give.
                    Collections.sort(result, new Comparator<Club>() {
                        @Override
                        public int compare(Club lhs, Club rhs) {
                            return lhs.getName().compareToIgnoreCase(rhs.getName());
                        }
                    });
                    // Runs after sorting, so the copy sits above the alphabetical list instead of
                    // being sorted into it.
                    boolean extraClubAdded = putExtraLastClubAtTop(result, lastClubIdReference);
                    clubAdapter.setItems(result);
                    // Tells the adapter that the first row is a duplicate of a club that also
                    // appears further down.
                    clubAdapter.setExtraClubAddedOnTop(extraClubAdded);
                }
            }
        }

        /**
         * Finds the first club whose id equals lastClubIdValue and inserts that same object again
         * at index 0, so it appears twice, e.g. ids [a, b, c] with last id b become [b, a, b, c].
         * When no id matches, including a null lastClubIdValue, the list is left as it is and
         * false is returned.
         */
        private boolean putExtraLastClubAtTop(List<Club> clubList, String lastClubIdValue) {
            Club extraClub = null;
            boolean addedExtra = false;
            for (Club club : clubList) {
                if (club.getClubId().equals(lastClubIdValue)) {
                    extraClub = club;
                    // Stopping at the first match adds at most one copy even if ids repeat.
                    break;
                }
            }
            if (extraClub != null) {
                // The list must be modifiable; every other entry shifts down by one position.
                clubList.add(0, extraClub);
                addedExtra = true;
            }

            return addedExtra;
        }

    }

}
