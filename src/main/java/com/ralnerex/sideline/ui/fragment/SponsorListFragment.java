/*
 * Lists the sponsors of one club, whose id comes from the host activity's "param_id" extra. Each
 * onResume starts a background task that loads sponsor categories through sponsorsControl and
 * flattens them into one list for SponsorAdapter: a category name, then that category's Sponsor
 * objects. A SearchView in the options menu filters the adapter, and the filter text is kept
 * across recreation through the saved state. Tapping a Sponsor row opens SponsorDetailActivity.
 * Event-bus handlers hide the keyboard when the menu becomes hidden, and close the screen when
 * loading fails.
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
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.event.ClubEvent;
import com.ralnerex.sideline.model.Sponsor;
import com.ralnerex.sideline.model.SponsorCategory;
import com.ralnerex.sideline.ui.SponsorDetailActivity;
import com.ralnerex.sideline.ui.adapter.SponsorAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SponsorListFragment extends LoadableListFragment {

    /**
     * Bundle key for the current filter text; it is written in onSaveInstanceState and read back
     * in onActivityCreated.
     */
    public static final String SAVED_PARAM_SEARCH_QUERY = "SponsorListFragment.SAVED_PARAM_SEARCH_QUERY";
    private static final String TAG = SponsorListFragment.class.getSimpleName();

    @Inject
    SponsorsControl sponsorsControl;

    /**
     * Set in onCreate and never null after that; it is used by the load task and passed on to the
     * detail screen.
     */
    private String clubId;

    /**
     * Null until onActivityCreated, so callbacks that can run earlier check for null first.
     */
    private SponsorAdapter sponsorAdapter;

    private EventBus eventBus;

    /**
     * Injection runs in the constructor, so sponsorsControl is already set before any lifecycle
     * callback. setHasOptionsMenu(true) is needed, or the fragment's menu callbacks are never
     * called.
     */
    public SponsorListFragment() {

        ObjectGraphInjector.inject(this);
        eventBus = EventBus.getBus();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The extra is required; without it, creation fails at once instead of a load task running
        // with a null club id.
        clubId = getActivity().getIntent().getStringExtra("param_id");
        if (clubId == null) {
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {

        // An empty filter is not saved, so after recreation the list opens unfiltered.
        if (sponsorAdapter != null) {
            final String query = sponsorAdapter.getFilter();
            if (!TextUtils.isEmpty(query)) {
                outState.putString(SAVED_PARAM_SEARCH_QUERY, query);
            }
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        inflater.inflate(R.menu.sponsor_list, menu);
        final Activity activity = getActivity();

        if (activity != null) {

            // Typing and submitting both pass the text to the adapter filter; only submit also
            // hides the keyboard.
            final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
            searchView.setImeOptions(EditorInfo.IME_ACTION_SEARCH | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(final String newText) {
                    Log.d(SponsorListFragment.class.getSimpleName(), "onQueryTextChange: newText -> " + newText);
                    sponsorAdapter.setFilterString(newText);
                    configureEmptyViewAfterSearch();
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(final String query) {
                    Log.d(SponsorListFragment.class.getSimpleName(), "onQueryTextSubmit: query -> " + query);
                    sponsorAdapter.setFilterString(query);
                    configureEmptyViewAfterSearch();
                    AndroidUtils.hideKeyboard(getActivity());
                    return true;
                }
            });

            // Ties the SearchView to the searchable configuration of the host activity.
            final SearchManager searchManager = (SearchManager) activity.getSystemService(Context.SEARCH_SERVICE);
            searchView.setSearchableInfo(searchManager.getSearchableInfo(activity.getComponentName()));
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        // When the drawer asks for it, the menu items are hidden; otherwise an active filter is
        // written back into the SearchView (without submitting it) and the view is expanded, so a
        // restored query is visible.
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else if (sponsorAdapter != null && !TextUtils.isEmpty(sponsorAdapter.getFilter())) {
            final MenuItem searchMenu = menu.findItem(R.id.action_search);
            if (searchMenu != null) {
                final SearchView searchView = (SearchView) searchMenu.getActionView();
                searchView.setQuery(sponsorAdapter.getFilter(), false);
                searchView.setIconified(false);
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {
            // Home closes the host activity; the item still goes to super afterwards.
            case android.R.id.home:
                getActivity().finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        final Activity activity = getActivity();
        // The adapter is created here rather than in onCreate because it needs the attached
        // activity.
        sponsorAdapter = new SponsorAdapter(activity);
        setAdapter(sponsorAdapter);

        String savedQuery = null;
        if (savedInstanceState != null) {
            savedQuery = savedInstanceState.getString(SAVED_PARAM_SEARCH_QUERY);
        }
        // A saved query is applied to the new adapter before any data arrives, so the first loaded
        // list is already filtered.
        if (!TextUtils.isEmpty(savedQuery)) {
            sponsorAdapter.setFilterString(savedQuery);
        }

        // Registration here is paired with unregistering in onDestroy, so the bus handlers stay
        // active while the fragment is stopped.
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

        // A new load starts on every resume, so the list is refreshed each time the screen comes
        // back.
        new LoadJSONTask(this).execute();
    }

    private void hideKeyboard() {

        final Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            AndroidUtils.hideKeyboard(activity);
        }
    }

    @Subscribe
    public void onMenuVisibilityChangeEvent(final ManagedBehaviorActionBarDrawerToggle.MenuVisibilityChangeEvent event) {
        // A MenuVisibilityChangeEvent with isVisible() false closes the soft keyboard, but only
        // while the activity is alive.
        if (!event.isVisible()) {
            hideKeyboard();
        }
    }

    @Override
    public void onListItemClick(final ListView l, final View v, final int position,
            final long id) {

        final Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {

            // The adapter holds String headers and Sponsor rows; a tap on a header does nothing.
            final Object item = sponsorAdapter.getItem(position);
            if (item instanceof Sponsor) {

                final Sponsor sponsor = (Sponsor) item;
                final Intent intent = new Intent(activity, SponsorDetailActivity.class);

                // The detail screen gets the club id, the sponsor id, the sponsor name as its
                // title, and the club's icon logo URL from the customizer.
                startActivity(intent
                        .putExtra("param_club_id", clubId)
                        .putExtra("param_id", sponsor.getSponsorId())
                        .putExtra("param_actionbar_title", sponsor.getName())
                        .putExtra("param_actionbar_icon_url", SidelineInstancesHolder.getCustomizer()
                                .getLogoUrl(clubId, Customizer.LogoType.ICON)));
            }
        }

        super.onListItemClick(l, v, position, id);
    }

    private void configureEmptyViewAfterSearch() {
    }

    /**
     * Inner class, so it reads the fragment's clubId, sponsorsControl and adapter directly.
     */
    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, List<SponsorCategory>> {

        public LoadJSONTask(LoadableScreen loadableScreen) {
            super(loadableScreen, false);
        }

        @Override
        protected List<SponsorCategory> doInBackground(Void... params) {
            // Runs off the UI thread; a failure may come back as null or an empty list.
            return sponsorsControl.loadSponsorCategories(clubId);
        }

        @Override
        protected void onPostExecute(List<SponsorCategory> categories) {

            super.onPostExecute(categories);
            // The loading indicator is hidden whatever the result, and a null or empty result
            // leaves the adapter as it is. For example, categories A{s1, s2} and B{s3} become
            // ["A", s1, s2, "B", s3].
            SponsorListFragment.this.showLoading(false);
            if (categories != null && !categories.isEmpty()) {

                final Activity activity = SponsorListFragment.this.getActivity();
                // The task can finish after the fragment has left its activity, so the adapter is
                // only updated while the activity is alive.
                if (ActivityUtils.isAlive(activity)) {
                    final List<Object> items = new ArrayList<Object>();
                    for (final SponsorCategory category : categories) {
                        items.add(category.getName());
                        items.addAll(category.getSponsors());
                    }
                    sponsorAdapter.setItems(items);
                }

            }
        }

    }

    @Subscribe
    public void onClubEvent(final ClubEvent clubEvent) {
        Log.d(getClass().getSimpleName(), "onClubEvent called clubEvent: " + clubEvent);

        // Only SPONSOR_LIST_LOAD_FAILED is handled; the toast and finish are posted to the UI
        // thread, because Otto delivers events on whichever thread posted them.
        if (clubEvent.getType() == ClubEvent.EventType.SPONSOR_LIST_LOAD_FAILED) {
            final Activity activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        ActivityUtils.showToast(getActivity(), R.string.error_unable_to_load_data,
                                Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
                        activity.finish();
                    }
                });

            }
        }
    }
}
