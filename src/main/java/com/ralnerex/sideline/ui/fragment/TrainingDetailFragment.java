/*
 * Training detail screen built on TeamAttendanceDetailFragment. The constructor supplies the
 * training layout and the Training attendance type, then injects this class's fields. loadData
 * starts a background fetch of the training through the teams control and at once starts loading
 * sponsor banners. Once data is shown, populateView adds an optional activity-link button and
 * setupEventInfo fills the header and time rows. setupParticipants adds a trainers list after the
 * base participants. onAttendanceEvent is declared again with @Subscribe so the Otto bus registers
 * it on this class.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.base.ui.WebActivity;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.AttendanceEvent;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.Training;
import com.ralnerex.sideline.ui.adapter.ParticipantsAdapter;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

public class TrainingDetailFragment extends TeamAttendanceDetailFragment<Training> {

	static final String TAG = TrainingDetailFragment.class.getSimpleName();
	@Inject
	SponsorsControl sponsorsControl;
	/**
	 * Replaced with a new adapter each time setupParticipants runs.
	 */
	protected ParticipantsAdapter trainersAdapter;

	public TrainingDetailFragment() {
		super(R.layout.training_detail_fragment, TeamsControl.AttendanceType.Training, ObjectGraphInjector.get(TeamsControl.class),
			ObjectGraphInjector.get(AccountControl.class), EventBus.getBus());
		ObjectGraphInjector.inject(this);
	}

	@Override
	protected void loadData(final boolean fromEvent) {
		// training detail data
		new LoadableAsyncTask<Void, Integer, Training>(this) {

			@Override
			protected void onPreExecute() {
				// The base pre-execute step is skipped when the reload comes from an event.
				if (!fromEvent) {
					super.onPreExecute();
				}
			}

			@Override
			protected Training doInBackground(final Void... params) {
				// clubId, teamId and eventId are inherited fields.
				return getTeamsControl().getTrainingDetail(clubId, teamId, eventId);
			}

			@Override
			protected void onPostExecute(final Training result) {
				super.onPostExecute(result);
				onLoadFinished(result);
			}
		}.execute();

		// sponsor banners
		SponsorBannersHelper helper = new SponsorBannersHelper(getActivity());
		// Runs right after the task starts, without waiting for the training result, and needs the
		// sponsor_banners view to exist.
		helper.loadSponsorBanners(findViewById(R.id.sponsor_banners), BannerContext.training_details);
	}

	@Override
	protected void populateView() {
		// The base content is populated first, then the link button is added on top.
		super.populateView();

		// activity assistant (KNHB)
		if (!TextUtils.isEmpty(eventObject.getActivityLink())) {
			findViewById(R.id.training_detail_activity_link).setVisibility(View.VISIBLE);
			findViewById(R.id.training_detail_activity_link).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					// The link is read from eventObject when the button is clicked, so a reloaded
					// event's link is used.
					Intent intent =
						new Intent(getActivity(), WebActivity.class).putExtra(
								"param_actionbar_title",
								getString(R.string.training_detail_training_assistant_knhb)).putExtra(
								"param_link",
								eventObject.getActivityLink());
					startActivity(intent);
				}
			});

		}

	}

	@Override
	protected void setupEventInfo() {
		TextView headerTitleTextView = (TextView) findViewById(R.id.training_detail_header_title);
		headerTitleTextView.setText(eventObject.getTitle());

		TextView headerSubtitleTextView = (TextView) findViewById(R.id.training_detail_header_subtitle);

		headerSubtitleTextView.setVisibility(View.GONE);

		View timesInfoView = findViewById(R.id.training_detail_info_times);

		long startTime = eventObject.getBeginTime() != null ? eventObject.getBeginTime().getTs() : 0;
		long endTime = eventObject.getEndTime() != null ? eventObject.getEndTime().getTs() : 0;

		// Both times flagged unknown hide the times block regardless of their timestamps.
		if (eventObject.getBeginTime() != null && eventObject.getBeginTime().isTimeUnknown()
				&& eventObject.getEndTime() != null && eventObject.getEndTime().isTimeUnknown()) {
			timesInfoView.setVisibility(View.GONE);
		}
		else {
			// Missing times count as 0; for example, start 0 with a positive end shows the block,
			// makes the start row INVISIBLE and shows the end row.
			if (startTime <= 0 && endTime <= 0) {
				timesInfoView.setVisibility(View.GONE);
			}
			else {
				timesInfoView.setVisibility(View.VISIBLE);

				// start time
				View startTimeView = findViewById(R.id.training_detail_info_start_time);
				if (startTime > 0) {
					startTimeView.setVisibility(View.VISIBLE);

					TextView startTimeTextView = (TextView) findViewById(R.id.training_detail_info_start_time_value);
					startTimeTextView.setText(timeFormat.format(new Date(startTime)));
				}
				else {
					startTimeView.setVisibility(View.INVISIBLE);
				}

				// end time
				View endTimeView = findViewById(R.id.training_detail_info_end_time);
				if (endTime > 0) {
					endTimeView.setVisibility(View.VISIBLE);

					TextView endTimeTextView = (TextView) findViewById(R.id.training_detail_info_end_time_value);
					endTimeTextView.setText(timeFormat.format(new Date(endTime)));
				}
				else {
					endTimeView.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	@Override
	@Subscribe
	public void onAttendanceEvent(final AttendanceEvent attendanceEvent) {
		super.onAttendanceEvent(attendanceEvent);
	}

	@Override
	protected void setupParticipants() {
		super.setupParticipants();

		// trainers
		setupTrainers();
	}

	private void setupTrainers() {
		List<Object> mergedItems = new ArrayList<Object>();
		// Fills mergedItems from the trainers header string and eventObject's trainers.
		populateParticipantsWithCurrentPlayerAtTop(
				getString(R.string.training_detail_trainers),
				eventObject.getTrainers(),
				mergedItems);

		trainersAdapter = new ParticipantsAdapter(
				getActivity(),
				this,
				mergedItems,
				false,
				getDetailEventId());

		// The list gets the same open-player click behaviour that the base class provides for
		// participant lists.
		StretchedListView listView = (StretchedListView) findViewById(R.id.detail_trainers_list);
		listView.setAdapter(trainersAdapter);
		listView.setOnItemClickListener(createOpenPlayerOnItemClickListener(listView));
	}

}
