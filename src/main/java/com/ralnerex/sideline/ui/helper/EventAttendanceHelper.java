/*
 * Collects attendance changes made in the UI for one event and sends them to TeamsControl in
 * batches after a quiet period. performChange records a change as pending and restarts a timer, so
 * a burst of taps ends in a single send. When the timer finishes, pending entries move into the
 * sent map, and every entry there is split by status and submitted through SaneExecutor.
 * getScheduledAttendance and getDisplayingAttendance read pending first, then sent, so the UI
 * keeps showing local choices until clearSentChanges empties the sent map. The helper's own
 * monitor guards both maps.
 */
package com.ralnerex.sideline.ui.helper;

import android.content.res.Resources;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.model.Attendance;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.util.SaneExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class EventAttendanceHelper {

	private static final String TAG = EventAttendanceHelper.class.getSimpleName();

	/**
	 * Used as both the countdown length and the tick interval, in milliseconds; onTick does
	 * nothing, so only the finish matters.
	 */
	private static final long DEFAULT_DELAY = 3000;

	// pending changes as long as they are "accumulated"
	//     has priority over sentChanges
	private final Map<String, Attendance> pendingChangesMap = new HashMap<String, Attendance>();

	// changes already sent to the server
	//     has less priority than pendingChanges
	private final Map<String, Attendance> sentChangesMap = new HashMap<String, Attendance>();

	private final String teamId;
	private final String eventId;
	private final TeamsControl.AttendanceType attendanceType;

	/**
	 * The running debounce timer, or null when none is pending; onFinish resets it to null.
	 */
	private CountDownTimer countDownTimer;

	@Inject
	TeamsControl teamsControl;

	public EventAttendanceHelper(String teamId, String eventId, TeamsControl.AttendanceType attendanceType) {
		if (teamId == null) {
			throw new IllegalArgumentException("'teamId' cannot be null!");
		}
		if (eventId == null) {
			throw new IllegalArgumentException("'eventId' cannot be null!");
		}
		if (attendanceType == null) {
			throw new IllegalArgumentException("'attendanceType' cannot be null!");
		}

		// Injection fills teamsControl, which the timer's send task later needs.
		ObjectGraphInjector.inject(this);

		this.teamId = teamId;
		this.eventId = eventId;
		this.attendanceType = attendanceType;
	}

	public String getEventId() {
		return eventId;
	}

	/**
	 * Configures the visibility and icons of the accept/decline click areas for the given status
	 */
	public void configureCurrentStatus(Resources resources, ViewGroup statusAcceptedClickArea, ViewGroup statusDeclinedClickArea,
			Attendance status, boolean editMode) {
		// Each click area's first child must be an ImageView, or the cast fails.
		ImageView acceptImageIcon = (ImageView) statusAcceptedClickArea.getChildAt(0);
		ImageView declinedImageIcon = (ImageView) statusDeclinedClickArea.getChildAt(0);

		// Areas are only ever made visible here, never hidden, so an area shown for an earlier
		// status stays visible unless the caller resets it. A null status throws here.
		switch (status) {
		case accepted:
			statusAcceptedClickArea.setVisibility(View.VISIBLE);
			acceptImageIcon.setImageResource(R.drawable.ic_status_accepted_active);

			if (editMode) {
				statusDeclinedClickArea.setVisibility(View.VISIBLE);
				declinedImageIcon.setImageResource(R.drawable.ic_status_declined_inactive);
			}
			break;
		case declined:
			statusDeclinedClickArea.setVisibility(View.VISIBLE);

			if (editMode) {
				statusAcceptedClickArea.setVisibility(View.VISIBLE);
				acceptImageIcon.setImageResource(R.drawable.ic_status_accepted_inactive);
			}

			declinedImageIcon.setImageResource(R.drawable.ic_status_declined_active);
			break;
		case undecided:
			if (editMode) {
				statusAcceptedClickArea.setVisibility(View.VISIBLE);
				statusDeclinedClickArea.setVisibility(View.VISIBLE);

				acceptImageIcon.setImageResource(R.drawable.ic_status_accepted_inactive);
				declinedImageIcon.setImageResource(R.drawable.ic_status_declined_inactive);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Example: with no scheduled change and a player status of declined, the result is declined;
	 * if both are null, it is undecided.
	 */
	public Attendance getDisplayingAttendance(Player player) {
		Attendance status = getScheduledAttendance(player.getMemberId());
		if (status == null) {
			status = player.getStatus();
		}
		if (status == null) {
			status = Attendance.undecided;
		}

		return status;
	}

	public Attendance getScheduledAttendance(String memberId) {
		synchronized (this) {
			Attendance attendance = pendingChangesMap.get(memberId);
			if (attendance == null) {
				attendance = sentChangesMap.get(memberId);
			}

			return attendance;
		}
	}

	/**
	 * Only the map write is locked; the timer restart happens outside the monitor.
	 */
	public void performChange(String memberId, Attendance nextAttendance) {
		synchronized (this) {
			Log.d(TAG, "performChange for memberId: " + memberId + ", nextAttendance: " + nextAttendance);
			pendingChangesMap.put(memberId, nextAttendance);
		}

		if (countDownTimer != null) {
			countDownTimer.cancel();
		}

		// Example: changes at 0 s and 2 s cancel the first timer, so one batch goes out at about 5
		// s.
		countDownTimer = new ChangeAttendanceCountDownTimer(DEFAULT_DELAY, DEFAULT_DELAY);
		countDownTimer.start();
	}

	public synchronized void clearSentChanges() {
		sentChangesMap.clear();
	}

	private final class ChangeAttendanceCountDownTimer extends CountDownTimer {

		private ChangeAttendanceCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			Log.d(TAG, "onFinish() called");
			// Cleared first, so a performChange after this point starts a new timer instead of
			// cancelling a finished one.
			countDownTimer = null;

			synchronized (EventAttendanceHelper.this) {
				// putAll overwrites same-member entries, so the newer pending value wins. The sent
				// map keeps growing, so each batch repeats all earlier sent changes until
				// clearSentChanges runs.
				sentChangesMap.putAll(pendingChangesMap);
				pendingChangesMap.clear();

				final Set<String> keySet = sentChangesMap.keySet();
				if (!keySet.isEmpty()) {
					final List<String> acceptedIds = new ArrayList<String>();
					final List<String> declinedIds = new ArrayList<String>();
					final List<String> undecidedIds = new ArrayList<String>();
					for (final String memberId : keySet) {
						final Attendance status = sentChangesMap.get(memberId);
						switch (status) {
						case accepted:
							acceptedIds.add(memberId);
							break;
						case declined:
							declinedIds.add(memberId);
							break;
						case undecided:
							undecidedIds.add(memberId);
							break;
						default:
							break;
						}
					}
					// The id lists are built under the lock and handed to a background task, so
					// changeAttendance runs off the calling thread and outside the monitor.
					SaneExecutor.getInstance().submit(new Runnable() {
						@Override
						public void run() {
							Log.d(TAG, "sending changeAttendance with acceptedIds: " + acceptedIds + ", declinedIds: " + declinedIds
									+ ", undecidedIds: " + undecidedIds);
							teamsControl.changeAttendance(teamId, eventId, acceptedIds, declinedIds, undecidedIds, attendanceType);
						}
					});
				}
			}
		}
	}
}
