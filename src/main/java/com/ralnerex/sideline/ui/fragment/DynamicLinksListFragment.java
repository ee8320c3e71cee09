/*
 * Lists links loaded through AccountControl and opens a tapped link in WebActivity. The
 * constructor injects accountControl, onActivityCreated attaches a DynamicLinksAdapter, and every
 * onResume runs a LoadJSONTask that fetches the links in the background and gives a non-empty
 * result to the adapter. onClubEvent reacts to a SPONSOR_LIST_LOAD_FAILED event by showing an
 * error toast and closing the activity.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.base.ui.WebActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.event.ClubEvent;
import com.ralnerex.sideline.model.DynamicLink;
import com.ralnerex.sideline.ui.adapter.DynamicLinksAdapter;
import com.ralnerex.sideline.util.ActivityUtils;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class DynamicLinksListFragment extends LoadableListFragment {

    private static final String TAG = DynamicLinksListFragment.class.getSimpleName();

    @Inject
    AccountControl accountControl;

    private DynamicLinksAdapter dynamicLinksAdapter;

    public DynamicLinksListFragment() {
        ObjectGraphInjector.inject(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the host activity.
                getActivity().finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity activity = getActivity();
        // The adapter is created once the activity exists, before the first onResume starts
        // loading into it.
        dynamicLinksAdapter = new DynamicLinksAdapter(activity);
        setAdapter(dynamicLinksAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task each time, since an AsyncTask runs only once; links are reloaded on every
        // resume.
        new LoadJSONTask(this).execute();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            Object object = dynamicLinksAdapter.getItem(position);
            // Only DynamicLink items open a page; any other item type does nothing.
            if (object instanceof DynamicLink) {
                DynamicLink dynamicLink = (DynamicLink) object;
                // WebActivity reads the title for its action bar and the URL to show.
                Intent intent = new Intent(getActivity(), WebActivity.class)
                        .putExtra("param_actionbar_title", dynamicLink.getTitle())
                        .putExtra("param_link", dynamicLink.getUrl());
                startActivity(intent);
            }
        }
        super.onListItemClick(l, v, position, id);
    }

    @Subscribe
    public void onClubEvent(ClubEvent clubEvent) {
        Log.d(getClass().getSimpleName(), "onClubEvent called clubEvent: " + clubEvent);
        final Activity activity;
        // Only the sponsor-list failure is handled; all other event types are ignored.
        if (clubEvent.getType() == ClubEvent.EventType.SPONSOR_LIST_LOAD_FAILED) {
            activity = getActivity();
            if (ActivityUtils.isAlive(activity)) {
                // Toast and finish are run on the main thread whatever thread posted the event.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityUtils.showToast(getActivity(), R.string.error_unable_to_load_data,
                                Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
                        activity.finish();
                    }
                });
            }
        }
    }

    private class LoadJSONTask extends LoadableAsyncTask<Void, Void, List<DynamicLink>> {

        public LoadJSONTask(LoadableScreen loadableScreen) {
            super(loadableScreen, false);
        }

        @Override
        protected List<DynamicLink> doInBackground(Void... params) {
            // Runs on a background thread, so the load does not block the UI.
            return accountControl.loadDynamicLinks();
        }

        protected void onPostExecute(List<DynamicLink> result) {
            super.onPostExecute(result);

            // The loading indicator is turned off even when the result is null or empty.
            DynamicLinksListFragment.this.showLoading(false);

            // A null or empty result keeps whatever the adapter already shows.
            if ((result != null) && !result.isEmpty()) {
                Activity activity = DynamicLinksListFragment.this.getActivity();
                if (ActivityUtils.isAlive(activity)) {
                    dynamicLinksAdapter.setItems(result);
                }
            }
        }
    }
}
