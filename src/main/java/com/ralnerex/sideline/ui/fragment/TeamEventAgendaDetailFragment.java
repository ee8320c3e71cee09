/*
 * Detail screen for a team event agenda item, built on TeamAttendanceDetailFragment. The
 * constructor passes the superclass the layout, the Team_Event attendance type, the teams and
 * account controls and the bus, then injects agendaControl. loadData fetches the item in the
 * background through agendaControl and passes the result to onLoadFinished. setupEventInfo fills
 * the header and the start and end time rows from eventObject.
 */
package com.ralnerex.sideline.ui.fragment;

import android.view.View;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.AgendaControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.model.TeamEventAgendaItemData;
import com.ralnerex.sideline.util.EventBus;

import java.util.Date;

import javax.inject.Inject;

public class TeamEventAgendaDetailFragment extends TeamAttendanceDetailFragment<TeamEventAgendaItemData> {

	@Inject
	AgendaControl agendaControl;

	public TeamEventAgendaDetailFragment() {
		super(R.layout.team_event_detail_fragment, TeamsControl.AttendanceType.Team_Event,
				ObjectGraphInjector.get(TeamsControl.class), ObjectGraphInjector.get(AccountControl.class),
						EventBus.getBus());
		// Runs after super so agendaControl is set before loadData's background call uses it.
		ObjectGraphInjector.inject(this);
	}

	@Override
	protected void setupEventInfo() {
		TextView headerTitleTextView = (TextView) findViewById(R.id.team_event_detail_header_title);
		headerTitleTextView.setText(eventObject.getTitle());

		TextView headerSubtitleTextView = (TextView) findViewById(R.id.team_event_detail_header_subtitle);
		headerSubtitleTextView.setVisibility(View.GONE);

		View timesInfoView = findViewById(R.id.team_event_detail_info_times);

		// A missing begin or end time becomes 0, which the checks below treat as "no time".
		long startTime = eventObject.getBeginTime() != null ? eventObject.getBeginTime().getTs() : 0;
		long endTime = eventObject.getEndTime() != null ? eventObject.getEndTime().getTs() : 0;

		// When both times are flagged unknown, the whole times block is hidden even if the
		// timestamps are positive.
		if (eventObject.getBeginTime() != null && eventObject.getBeginTime().isTimeUnknown()
				&& eventObject.getEndTime() != null && eventObject.getEndTime().isTimeUnknown()) {
			timesInfoView.setVisibility(View.GONE);
		}
		else {
			// For example, start 0 and end 0 hides the block; a positive start with end 0 shows
			// the block, shows the start row and makes the end row INVISIBLE.
			if (startTime <= 0 && endTime <= 0) {
				timesInfoView.setVisibility(View.GONE);
			}
			else {
				timesInfoView.setVisibility(View.VISIBLE);

				// start time
				View startTimeView = findViewById(R.id.team_event_detail_info_start_time);
				if (startTime > 0) {
					startTimeView.setVisibility(View.VISIBLE);

					TextView startTimeTextView = (TextView) findViewById(R.id.team_event_detail_info_start_time_value);
					startTimeTextView.setText(timeFormat.format(new Date(startTime)));
				}
				else {
					// INVISIBLE rather than GONE keeps the empty row's space in the layout.
					startTimeView.setVisibility(View.INVISIBLE);
				}

				// end time
				View endTimeView = findViewById(R.id.team_event_detail_info_end_time);
				if (endTime > 0) {
					endTimeView.setVisibility(View.VISIBLE);

					TextView endTimeTextView = (TextView) findViewById(R.id.team_event_detail_info_end_time_value);
					endTimeTextView.setText(timeFormat.format(new Date(endTime)));
				}
				else {
					endTimeView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	protected void loadData(final boolean fromEvent) {
		new LoadableAsyncTask<Void, Integer, TeamEventAgendaItemData>(this) {

			@Override
			protected void onPreExecute() {
				// The base pre-execute step runs only for loads that were not triggered by an
				// event.
				if (!fromEvent) {
					super.onPreExecute();
				}
			}

			@Override
			protected TeamEventAgendaItemData doInBackground(final Void... params) {
				// eventId, familyMemberId and teamId are fields inherited from the base fragment.
				return agendaControl.getTeamEventDetail(eventId, familyMemberId, teamId);
			}

			@Override
			protected void onPostExecute(final TeamEventAgendaItemData result) {
				// The base post-execute step runs first, then the result, possibly null, goes to
				// the superclass's onLoadFinished.
				super.onPostExecute(result);
				onLoadFinished(result);
			}
		}.execute();
	}

}
