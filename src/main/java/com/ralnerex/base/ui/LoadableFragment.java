package com.ralnerex.base.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.util.ActivityUtils;

/**
 * All sideline fragments should derive from this top component so that all basic body/loading views management is done once and for all.
 * 
 */
public abstract class LoadableFragment extends Fragment implements LoadableScreen {

    protected View mainView;

    private final int layoutResId;

    /**
     * Instantiate this fragment with the received content layout to be displayed.
     */
    public LoadableFragment(final int layoutResId) {
        this.layoutResId = layoutResId;
    }

    /**
     * @return The view that displays what's inside this fragment.
     */
    public View getMainView() {
        return mainView;
    }

    /**
     * Calculate whether the fragment at hand shows a loading or contents.
     * 
     * @return true if still showing loading indicator
     */
    public boolean isLoading() {
        // The loading view is looked up in the activity, not in this fragment's layout. It fails
        // if the fragment is detached or the activity has no generic_loading view.
        return getLoadingView().getVisibility() == View.VISIBLE;
    }

    /**
     * Utility to return a view by ID.
     * 
     * @param id The ID of the view to retrieve
     * @return The View matching the received ID
     */
    protected View findViewById(final int id) {
        // Only valid after onCreateView; before that mainView is null.
        return mainView.findViewById(id);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            // Home finishes the host activity. super is still called, and its result is returned.
            case android.R.id.home:

                // Abort our own screen
                getActivity().finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prevent re-creations on rotation
        setRetainInstance(true);
    }

    protected View getLoadingView() {
        // getActivity is non-null only while the fragment is attached.
        return getActivity().findViewById(R.id.generic_loading);
    }

    protected View getBodyView() {
        return mainView;
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Passing false means the container attaches the returned view itself. Attaching here as
        // well would add it twice.
        mainView = inflater.inflate(layoutResId, container, false);
        assert mainView != null;

        return mainView;
    }

    @Override
    public void showLoading(final boolean visible) {
        // Body and loading views swap visibility, so both must exist when this is called.
        View bodyView = getBodyView();
        View loadingView = getLoadingView();
        if (visible) {
            bodyView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            // hide loading
            bodyView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Look up a String extra by the received key.
     * <p>
     * The fragment's arguments are checked first; if they don't contain the key, the intent of the (alive) activity holding this fragment is queried for the same key.
     * 
     * @param extraKey The key to look for.
     * @return The corresponding String value for the received extra key if exists, otherwise null.
     */
    protected String getStringExtra(final String extraKey) {
        String result = null;

        // check inside this fragment's initial arguments
        Bundle arguments = getArguments();
        // containsKey is checked, so an argument explicitly holding null wins over the activity's
        // intent.
        if ((arguments != null) && arguments.containsKey(extraKey)) {
            result = arguments.getString(extraKey);
        } else {
            final FragmentActivity activity = getActivity();
            // Returns null when the activity is gone or the fragment is detached.
            if (ActivityUtils.isAlive(activity)) {
                result = activity.getIntent().getStringExtra(extraKey);
            }
        }

        return result;
    }
}
