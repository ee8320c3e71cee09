/*
 * Base for screens showing one agenda item's details. onActivityCreated reads the item id, team id
 * and family member id from the extras, requires the item id, and starts a background load through
 * the subclass's loadItemData. When the load returns while the activity is alive, a non-null
 * result goes through onLoadFinished into populateView, which fills the date header, title and
 * description, times and location. A null result finishes the activity and shows an error toast.
 * Date and time formats use the default locale at the time the fragment is created.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.model.AgendaItemData;
import com.ralnerex.sideline.model.Location;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.DateTimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Base fragment showing the details of an agenda item.
 */
public abstract class AgendaDetailFragment<T extends AgendaItemData> extends LoadableFragment {

    private static final String TAG = AgendaDetailFragment.class.getSimpleName();
    /**
     * Full weekday name, two-digit day of month and full month name, in the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
    /**
     * 24-hour hours and minutes.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Resolved once from the object graph and exposed to subclasses through getAgendaControl.
     */
    private final AgendaControl agendaControl;

    public AgendaDetailFragment(int layoutId) {
        super(layoutId);
        setHasOptionsMenu(true);
        // Injection happens at construction, so the object graph must be ready before this
        // fragment is created.
        agendaControl = ObjectGraphInjector.get(AgendaControl.class);
    }

    public AgendaControl getAgendaControl() {
        return agendaControl;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity context = getActivity();
        // Requires the host activity to have an action bar.
        final ActionBar actionBar = context.getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        final String eventId = getStringExtra("param_id");
        final String teamId = getStringExtra("param_team_id");
        final String familyMemberId = getStringExtra("param_family_member_id");
        // Only the item id is mandatory; the team and family member ids may be null and are passed
        // on as they are.
        if (eventId == null) {
            Log.d(TAG, "eventId: " + eventId);
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }

        loadEvent(eventId, teamId, familyMemberId);
    }

    private void loadEvent(final String eventId, final String teamId, final String familyMemberId) {
        // loadItemData runs in doInBackground off the UI thread; the result is handled in
        // onPostExecute on the UI thread.
        new LoadableAsyncTask<Void, Void, T>(this) {

            @Override
            protected T doInBackground(Void... params) {
                return AgendaDetailFragment.this.loadItemData(eventId, teamId, familyMemberId);
            }

            @Override
            protected void onPostExecute(T ev) {
                super.onPostExecute(ev);

                Activity activity = AgendaDetailFragment.this.getActivity();
                // If the activity is gone by the time the load ends, the result is dropped.
                if (ActivityUtils.isAlive(activity)) {
                    if (ev != null) {
                        AgendaDetailFragment.this.onLoadFinished(ev);
                    } else {
                        // Item not found
                        activity.finish();
                        ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT, TAG + ": error_unable_to_load_data");
                    }
                }
            }
        }.execute();
    }

    @Override
    protected View getBodyView() {
        return findViewById(R.id.detail_body);
    }

    @Override
    protected View getLoadingView() {
        return findViewById(R.id.agenda_detail_loading);
    }

    /**
     * Called on a background thread; returning null closes the screen with an error toast.
     */
    protected abstract T loadItemData(String eventId, String teamId, String familyMemberId);

    /**
     * Each step shows or hides its own block, so any block may be missing for a given item.
     */
    protected void populateView(final T event) {
        Log.d(TAG, "populateView() called with event: " + event);
        setupDateHeader(event);
        setupHeaderInfo(event);
        setupTimes(event);
        setupLocation(event);
    }

    /**
     * The location header is optional in the layout and is null-checked, but the location_detail
     * container must be present.
     */
    protected void setupLocation(T event) {
        View locationViewHeader = findViewById(R.id.agenda_detail_location_header);
        View locationViewContainer = findViewById(R.id.location_detail);

        final Location location = event.getLocation();
        if (location != null) {
            if (locationViewHeader != null) {
                locationViewHeader.setVisibility(View.VISIBLE);
            }
            locationViewContainer.setVisibility(View.VISIBLE);
            ActivityUtils.configureLocationMap(this, getMainView(), location);
        } else {
            if (locationViewHeader != null) {
                locationViewHeader.setVisibility(View.GONE);
            }
            locationViewContainer.setVisibility(View.GONE);
        }
    }

    private void setupDateHeader(T event) {
        View dateInfo = findViewById(R.id.agenda_detail_date_info);

        // A missing begin time and a timestamp of 0 both count as no date and hide the whole date
        // block.
        long eventStartDateTime = 0;
        if (event.getBeginTime() != null) {
            eventStartDateTime = event.getBeginTime().getTs();
        }
        if (eventStartDateTime > 0) {
            dateInfo.setVisibility(View.VISIBLE);
            final Date date = new Date(eventStartDateTime);
            TextView dateInfoDate = (TextView) findViewById(R.id.agenda_detail_date_info_date);
            TextView dateInfoDay = (TextView) findViewById(R.id.agenda_detail_date_info_day);
            final long daysDiff = DateTimeUtils.getDaysDiff(eventStartDateTime, System.currentTimeMillis());
            // A difference of 6 or less shows a relative span such as "in 3 days" above the date;
            // 7 or more shows only the formatted date.
            if (daysDiff > 6) {
                dateInfoDay.setVisibility(View.GONE);
            } else {
                // Show relative string here instead
                dateInfoDay.setVisibility(View.VISIBLE);
                dateInfoDay.setText(DateUtils.getRelativeTimeSpanString(eventStartDateTime));
            }

            dateInfoDate.setText(dateFormat.format(date));
        } else {
            dateInfo.setVisibility(View.GONE);
        }
    }

    protected void setupTimes(T event) {
        View timesInfoView = findViewById(R.id.agenda_detail_info_times);

        long eventStartDateTime = 0;
        if (event.getBeginTime() != null) {
            eventStartDateTime = event.getBeginTime().getTs();
        }
        long eventEndDateTime = 0;
        if (event.getEndTime() != null) {
            eventEndDateTime = event.getEndTime().getTs();
        }
        // The block shows when either timestamp is set. A missing time object counts as unknown.
        if (eventStartDateTime > 0 || eventEndDateTime > 0) {
            if ((event.getBeginTime() == null || event.getBeginTime().isTimeUnknown())
                    && (event.getEndTime() == null || event.getEndTime().isTimeUnknown())) {
                timesInfoView.setVisibility(View.GONE);
            } else {
                timesInfoView.setVisibility(View.VISIBLE);
                View startTimeView = findViewById(R.id.agenda_detail_info_start_time);
                // Each side is hidden on its own when its timestamp is 0, so a start time can show
                // without an end time.
                if (eventStartDateTime > 0) {
                    startTimeView.setVisibility(View.VISIBLE);
                    TextView startTimeTextView = (TextView) findViewById(R.id.agenda_detail_info_start_time_value);
                    final String startTimeText = timeFormat.format(new Date(eventStartDateTime));
                    startTimeTextView.setText(startTimeText);
                } else {
                    // Invisible (not gone) so it still takes up space
                    startTimeView.setVisibility(View.INVISIBLE);
                }
                View endTimeView = findViewById(R.id.agenda_detail_info_end_time);
                if (eventEndDateTime > 0) {
                    endTimeView.setVisibility(View.VISIBLE);
                    TextView endTimeTextView = (TextView) findViewById(R.id.agenda_detail_info_end_time_value);
                    final String endTimeText = timeFormat.format(new Date(eventEndDateTime));
                    endTimeTextView.setText(endTimeText);
                } else {
                    // Invisible (not gone) so it still takes up space
                    endTimeView.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            timesInfoView.setVisibility(View.GONE);
        }
    }

    protected void setupHeaderInfo(T event) {
        TextView headerTitleTextView = (TextView) findViewById(R.id.agenda_detail_header_title);
        // The title is set with no empty check, unlike the description below.
        headerTitleTextView.setText(event.getTitle());

        TextView headerDescriptionTextView = (TextView) findViewById(R.id.agenda_detail_header_subtitle);
        String description = event.getDescription();
        // A null or empty description hides the subtitle.
        if (!TextUtils.isEmpty(description)) {
            headerDescriptionTextView.setVisibility(View.VISIBLE);
            headerDescriptionTextView.setText(description);
        } else {
            headerDescriptionTextView.setVisibility(View.GONE);
        }
    }

    protected void onLoadFinished(T dataResult) {
        Activity activity = getActivity();
        // Rechecks isAlive, so nothing happens once the activity is gone; a null result here shows
        // the error view in place of the body.
        if (ActivityUtils.isAlive(activity)) {
            if (dataResult != null) {
                populateView(dataResult);
            } else {
                // data load error
                findViewById(R.id.detail_body).setVisibility(View.GONE);
                findViewById(R.id.agenda_error_loading).setVisibility(View.VISIBLE);
            }
        }
    }

}
