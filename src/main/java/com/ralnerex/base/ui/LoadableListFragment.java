package com.ralnerex.base.ui;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;

/**
 * This generic list fragment is capable of showing loading progress before data is arrived from server. When it comes to put some content inside the list, a descendant will use {@link #setAdapter(ListAdapter)}.
 * 
 */
public abstract class LoadableListFragment extends ListFragment implements LoadableScreen {

    /**
     * The view fields are volatile, so a value written on one thread is seen by another.
     */
    private volatile View mainView;
    private volatile ListView listView;

    private volatile View emptyView;
    private volatile View loadingView;
    /**
     * The flag is kept apart from the views. A showLoading call made before the views exist is
     * remembered and applied in onResume.
     */
    private volatile boolean loading;

    private final int layoutResId;

    /**
     * Instantiate this fragment with default content layout to be displayed.
     */
    public LoadableListFragment() {
        this(R.layout.generic_list_screen);
    }

    /**
     * Instantiate this fragment with a custom content layout to be displayed.
     * 
     * @param layoutResId The id of the content layout to be displayed.
     */
    public LoadableListFragment(final int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * Save received fragment main view.
     * 
     * @param mainView The view that displays what's inside this fragment.
     */
    public void setMainView(final View mainView) {
        this.mainView = mainView;
    }

    /**
     * @return The view that displays what's inside this fragment.
     */
    public View getMainView() {
        return mainView;
    }

    /**
     * Save received list view for later identification/usage.
     * 
     * @param listView The listView component used by this fragment.
     */
    public void setListView(final ListView listView) {
        this.listView = listView;
    }

    /**
     * Calculate whether the fragment at hand shows a loading or contents.
     * 
     * @return true if still showing loading indicator
     */
    public boolean isLoading() {
        return loading;
    }

    /**
     * @param adapter List of data to be shown, whatever that is.
     */
    protected void setAdapter(final ListAdapter adapter) {
        // Only valid after onCreateView has found the list.
        listView.setAdapter(adapter);
    }

    /**
     * Utility to return a view by ID.
     * 
     * @param id The ID of the view to retrieve
     * @return The View matching the received ID
     */
    protected View findViewById(final int id) {
        return mainView.findViewById(id);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                // Abort our own screen
                getActivity().finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the loading view found in this fragment's layout. Only when the layout has none does
     * it fall back to the activity's generic_loading.
     */
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // we need to keep it to reuse it later on
        loadingView = (loadingView == null) ? getActivity().findViewById(R.id.generic_loading) : loadingView;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        mainView = inflater.inflate(layoutResId, container, false);
        assert mainView != null;

        // save main views
        listView = (ListView) mainView.findViewById(android.R.id.list);
        // These hooks may return null. syncLoadingVisibility then does nothing.
        emptyView = getEmptyView(mainView);
        loadingView = getLoadingView(mainView);

        // Runs on every view creation, so each recreated list gets the customized background.
        Customizer customizationEngine = SidelineInstancesHolder.getCustomizer();
        listView.setBackgroundColor(customizationEngine.generateBackgroundColor());
        return mainView;
    }

    protected View getEmptyView(final View mainView) {
        return mainView.findViewById(R.id.generic_list_empty);
    }

    protected View getLoadingView(final View mainView) {
        return mainView.findViewById(R.id.generic_loading);
    }

    @Override
    public void onResume() {
        super.onResume();

        // update loading visibility according to current client state
        syncLoadingVisibility();
    }

    protected void addHeaderView(final View headerView) {
        // On older Android versions the list rejects header views added after setAdapter, so call
        // this before setting the adapter.
        listView.addHeaderView(headerView);
    }

    @Override
    public void showLoading(final boolean visible) {

        // The flag is stored even when the views are not ready, so the state survives until they
        // are.
        loading = visible;

        // update UI accordingly
        syncLoadingVisibility();
    }

    /**
     * Inspect the state of the calling fragment and properly show/hide corresponding indicator.
     */
    protected void syncLoadingVisibility() {
        // Does nothing until all three views are found. The flag alone records the state until
        // then.
        if ((emptyView != null) && (loadingView != null) && (listView != null)) {
            if (loading) {

                // hide list content
                emptyView.setVisibility(View.GONE);

                // show loading
                loadingView.setVisibility(View.VISIBLE);

                // set loading UI as list empty
                listView.setEmptyView(loadingView);
            } else {

                // show list content
                emptyView.setVisibility(View.VISIBLE);

                // hide loading
                loadingView.setVisibility(View.GONE);

                // set empty UI as list empty
                listView.setEmptyView(emptyView);
            }
        }
    }

}
