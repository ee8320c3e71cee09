package com.ralnerex.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity offers ViewPager behavior and deals with managing current position: both when restored and after paging taking place. The implementation assumes a datasource to retrieve the data
 * that needs to be displayed in the pager.
 * 
 * 
 * @param <T> The type of the items this activity handles.
 */
public abstract class GenericViewPagerActivity<T> extends DrawerActivity implements LoadableScreen, ViewPager.OnPageChangeListener {

    /**
     * Bundle key for the ID of the page on screen. A saved value here overrides the intent's
     * "param_id" when the activity is recreated.
     */
    public static final String SAVED_CURRENT_ID = "GenericViewPagerActivity.SAVED_CURRENT_ID";
    private PagerAdapter<T> adapter;

    /** ID of the item to be displayed */
    private String requestedId;

    private ViewPager viewPager;

    /**
     * Starts empty rather than null, so getItemAtPosition and onSaveInstanceState work before the
     * first load. onDataLoaded refills this same list in place.
     */
    private List<T> dataItems = new ArrayList<T>();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create pager
        adapter = createPagerAdapter();
        viewPager = (ViewPager) findViewById(R.id.generic_viewpager);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        // look for the requested data
        requestedId = getIntent().getStringExtra("param_id");

        // After recreation, the saved ID wins over the intent extra. The pager then returns to the
        // page last viewed, not to the one first requested.
        if ((savedInstanceState != null) && savedInstanceState.containsKey(SAVED_CURRENT_ID)) {
            requestedId = savedInstanceState.getString(SAVED_CURRENT_ID);
        }

        Log.d(getClass().getSimpleName(), "onCreate --> " + requestedId);
    }

    @Override
    public void onResume() {
        // Items are reloaded on every resume. Afterwards the page matching requestedId is selected
        // again.
        super.onResume();

        // trigger an async task that loads the items
        // once loaded, the pager is synced accordingly
        loadItems();
    }

    protected void setRequestedId(final String requestedId) {
        this.requestedId = requestedId;
    }

    protected List<T> getDataItems() {
        return dataItems;
    }

    protected void setDataItems(final List<T> dataItems) {
        this.dataItems = dataItems;
    }

    protected void loadItems() {
        new LoadableAsyncTask<Void, Void, List<T>>(this) {

            @Override
            protected List<T> doInBackground(final Void... params) {
                Log.d(GenericViewPagerActivity.this.getClass().getSimpleName(), "loading items...");
                return retrieveItems();
            }

            @Override
            protected void onPostExecute(final List<T> items) {
                Activity activity = GenericViewPagerActivity.this;
                // By the time the background load returns, the activity may be finishing or
                // destroyed. In that case the pager is left untouched.
                if (ActivityUtils.isAlive(activity)) {
                    // With a null or empty result the pager has nothing to show, so the activity
                    // finishes instead of showing blank pages.
                    if ((items != null) && !items.isEmpty()) {

                        // save retrieved data
                        onDataLoaded(items);

                        // select the requested item, if any
                        selectRequestedItem();
                    } else {

                        // we cannot continue properly here, so let's give up
                        activity.finish();

                        ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT,
                                GenericViewPagerActivity.this.getClass().getSimpleName() + ": error_unable_to_load_data");
                    }
                }
                // Reached on every branch, so the loading indicator is hidden even when the
                // activity gives up or is gone.
                super.onPostExecute(items);
            }

        }.execute();
    }

    @Override
    public void showLoading(final boolean visible) {
        View loadingView = findViewById(R.id.generic_viewpager_loading);
        if (loadingView != null) {
            loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.generic_viewpager;
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {

        // save current item
        int position = getCurrentPosition();
        // This is null when the pager position is past the loaded items, e.g. before the first
        // load. Nothing is saved then, and the intent's ID applies again on recreation.
        T item = getItemAtPosition(position);
        if (item != null) {
            final String currentId = getItemId(item);
            outState.putString(SAVED_CURRENT_ID, currentId);
            Log.d(getClass().getSimpleName(), "SAVED_CURRENT_ID --> " + currentId);
        }

        super.onSaveInstanceState(outState);
    }

    protected T getItemAtPosition(final int position) {
        // Positions at or past the size give null. Negative positions are not checked.
        return position < dataItems.size() ? dataItems.get(position) : null;
    }

    protected int getCurrentPosition() {
        return viewPager.getCurrentItem();
    }

    /**
     * The list is cleared and refilled in place. The adapter copies it into its own list, so later
     * changes here do not reach the pager.
     */
    protected synchronized void onDataLoaded(final List<T> items) {
        dataItems.clear();
        dataItems.addAll(items);

        // adapter will take care of refreshing pager
        adapter.setItems(dataItems);
    }

    protected final String getRequestedId() {
        return requestedId;
    }

    /**
     * Select the requested item (if not null) by setting the pager right position.
     */
    protected final void selectRequestedItem() {
        Log.d(getClass().getSimpleName(), "selectRequestedItem --> " + requestedId);

        // determine what data to show
        int startPosition = -1;
        // If no item matches, startPosition stays -1 and the pager keeps its current page.
        if ((requestedId != null) && !dataItems.isEmpty()) {

            // look for the requested data item
            for (int i = 0; i < dataItems.size(); i++) {
                T currentItem = getItemAtPosition(i);

                if (isRequestedItem(currentItem)) {
                    startPosition = i;
                    break;
                }
            }

            // set pager to that requested position
            if (startPosition != -1) {
                setPagerPosition(startPosition);
            }
        }
    }

    /**
     * Calculate whether the received item is the one with the ID that was requested to this activity.
     * 
     * @param currentItem The item being queried for
     * @return true if it is the item with the ID that was requested.
     */
    protected boolean isRequestedItem(final T currentItem) {
        return (requestedId != null) && requestedId.equals(getItemId(currentItem));
    }

    /**
     * Set the current pager to the requested position without smooth scrolling.
     * 
     * @param position The position to be selected.
     */
    protected void setPagerPosition(final int position) {
        // Passing false jumps straight to the page instead of animating through the pages in
        // between.
        viewPager.setCurrentItem(position, false);
    }

    /* default pager listeners implementation */

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(final int position) {

        // Keeps requestedId following the visible page. The reload on resume and the saved state
        // then reselect where the user paged to.
        T item = getItemAtPosition(position);
        if (item != null) {

            // update ID of selected item
            requestedId = getItemId(item);
        }
    }

    @Override
    public void onPageScrollStateChanged(final int state) {

    }

    /* hooks and utilities */

    protected abstract PagerAdapter<T> createPagerAdapter();

    protected abstract List<T> retrieveItems();

    /**
     * The returned value is compared with "param_id" and stored under SAVED_CURRENT_ID, so it must
     * be stable across reloads.
     */
    protected abstract String getItemId(T item);

    /**
     * Android FragmentStatePagerAdapter implementation backed by a list of data items.
     * 
     * @param <T> The type of the items this component handles.
     */
    public static abstract class PagerAdapter<T> extends FragmentStatePagerAdapter {

        private final List<T> dataItems = new ArrayList<T>();

        public PagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        /**
         * Update the data for this adapter.
         * 
         * @param newItems New list of data items.
         */
        public void setItems(final List<T> newItems) {
            // Clearing, refilling and notifying happen under one lock, so getCount never sees a
            // half-filled list.
            synchronized (this) {
                dataItems.clear();
                // A null list leaves the adapter with zero pages.
                if (newItems != null) {
                    dataItems.addAll(newItems);
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return dataItems.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // The pager only asks for positions below getCount.
            return createFragmentForItem(position, dataItems.get(position));
        }

        /**
         * Create the fragment for the given item.
         * 
         * @param position The position of the item at hand.
         * @param item The item being handled.
         * @return The newly created fragment.
         */
        protected abstract Fragment createFragmentForItem(int position, T item);
    }

}
