/*
 * Shows the detail screen of one match on top of the shared team-attendance detail base class,
 * which holds the loaded match in eventObject along with clubId, teamId, eventId and
 * familyMemberId. loadData fetches the match on a background task and hands it to onLoadFinished.
 * The base class then calls the hooks overridden here to fill in the time block, the extra info,
 * the assistants list, both teams and the grouped task list. The options menu and the header edit
 * icon both lead to the match-tasks screen. Only users with the assistant role for the team get
 * that route.
 */
package com.ralnerex.sideline.ui.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.AttendanceEvent;
import com.ralnerex.sideline.model.AssignedTask;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.Match;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.TaskItem;
import com.ralnerex.sideline.model.TasksInfo;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.ui.MatchTasksActivity;
import com.ralnerex.sideline.ui.adapter.MatchDetailTasksAdapter;
import com.ralnerex.sideline.ui.adapter.ParticipantsAdapter;
import com.ralnerex.sideline.ui.helper.MatchTaskHelper;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adds match-only sections to the attendance detail. Everything past the constructor reads
 * eventObject, so it has to run after a match has loaded.
 */
public class MatchDetailFragment extends TeamAttendanceDetailFragment<Match> {
	static final String TAG = MatchDetailFragment.class.getSimpleName();

	/**
	 * Replaced by a new adapter on every setupAssistants call, so it always shows the assistants
	 * of the latest load.
	 */
	protected ParticipantsAdapter assistantsAdapter;
	
	/**
	 * Kept across reloads and reused while it still belongs to the same match id. A different
	 * match gets a fresh adapter.
	 */
	private MatchDetailTasksAdapter matchTasksAdapter;

	public MatchDetailFragment() {
		// Fixes the layout and the Match attendance type, and pulls the controls and the event bus
		// from the shared object graph.
		super(R.layout.match_detail_fragment, TeamsControl.AttendanceType.Match,
				ObjectGraphInjector.get(TeamsControl.class),
				ObjectGraphInjector.get(AccountControl.class),
				EventBus.getBus());
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_match_tasks:
			startMatchTaskActivity();
			break;
		default:
			break;
		}
		// The tasks item is not consumed here: the base handler still runs and its result is
		// returned.
		return super.onOptionsItemSelected(item);
	}
	
	private void startMatchTaskActivity() {
		Team team = getTeam();
		// The team and the loaded match are both needed for the ids. Before a load finishes,
		// eventObject is null and the tap does nothing.
		if (team != null && eventObject != null) {
			Intent intent = new Intent(getActivity(), MatchTasksActivity.class);
			// The match id comes from the loaded match rather than from eventId, so it reflects
			// what the server returned.
			intent.putExtra("param_club_id", team.getClubId())
					.putExtra("param_team_id", team.getTeamId())
					.putExtra("param_match_id", eventObject.getMatchId());
			startActivity(intent);
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.match_detail, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// When the drawer activity asks for it, every menu item is hidden. Otherwise the tasks
		// item is shown under the same team-and-match condition that startMatchTaskActivity
		// checks, plus the assistant role.
		if (getActivity() instanceof DrawerActivity
				&& ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
			((DrawerActivity) getActivity()).hideMenuItems(menu, true);
		} else {
			final boolean hasAssistantRole = getAccountControl().hasAssistantRoleForTeam(teamId);
			final boolean showTasksItem = hasAssistantRole && getTeam() != null
					&& eventObject != null;
			menu.findItem(R.id.action_match_tasks).setVisible(showTasksItem);
		}
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void loadData(final boolean fromEvent) {
		new LoadableAsyncTask<Void, Integer, Match>(this) {
			@Override
			protected void onPreExecute() {
				// A reload started by an event skips the base task's pre-execute step. A load the
				// user started runs it.
				if (!fromEvent) {
					super.onPreExecute();
				}
			}

			@Override
			protected Match doInBackground(Void... params) {
				// Runs off the UI thread. Whatever comes back, including null, goes straight to
				// onLoadFinished.
				return getTeamsControl().getMatchDetail(clubId, teamId, eventId, familyMemberId);
			}

			@Override
			protected void onPostExecute(Match matchItem) {
				super.onPostExecute(matchItem);
				onLoadFinished(matchItem);
			}
		}.execute();

		// Banner loading starts on every loadData call and does not wait for the match request.
		new SponsorBannersHelper(getActivity()).loadSponsorBanners(findViewById(R.id.sponsor_banners), BannerContext.match_details);
	}
	
	@Override
	protected void populateView() {
		// The base population runs first. setupTeams and setupMatchTasks then read the match it
		// just applied.
		super.populateView();
		
		setupTeams();
		setupMatchTasks();
	}
	
	private void setupMatchTasks() {
		// The edit icon is shown or hidden here even when the match has no tasks, though its
		// header may stay hidden below.
		final boolean hasAssistantRole = getAccountControl().hasAssistantRoleForTeam(teamId);
		final View tasksHeader = findViewById(R.id.match_detail_tasks_header);
		final View editIcon = findViewById(R.id.match_detail_tasks_header_edit_icon);
		if (hasAssistantRole) {
			editIcon.setVisibility(View.VISIBLE);
			editIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startMatchTaskActivity();
				}
			});
		} else {
			editIcon.setVisibility(View.GONE);
		}
		
		// Header and list start hidden on each pass, so a reload that returns no tasks clears the
		// tasks of an earlier load.
		tasksHeader.setVisibility(View.GONE);
		final StretchedListView listView = (StretchedListView) findViewById(R.id.match_detail_tasks_list);
		listView.setVisibility(View.GONE);
		final TasksInfo taskInfo = eventObject.getTasks(); 
		if (taskInfo != null) {
			final List<AssignedTask> tasks = taskInfo.getTasks();
			if (tasks != null && !tasks.isEmpty()) {
				listView.setVisibility(View.VISIBLE);
				tasksHeader.setVisibility(View.VISIBLE);
				
				// Groups members by their TaskItem through map-key lookup, and taskItems keeps
				// each distinct key once in first-seen order. For example, (A, Ann), (B, Bob), (A,
				// Cid) gives taskItems [A, B] with A→[Ann, Cid] and B→[Bob].
				final Map<TaskItem, List<Member>> playerTasksMap = new HashMap<TaskItem, List<Member>>();
				final List<TaskItem> taskItems = new ArrayList<TaskItem>();
				for (AssignedTask assignedTask : tasks) {
					final TaskItem groupKey = assignedTask.getTaskItem();
					List<Member> group = playerTasksMap.get(groupKey);
					if (group == null) {
						group = new ArrayList<Member>();
						playerTasksMap.put(groupKey, group);
						taskItems.add(groupKey);
					}
					group.add(assignedTask.getMember());
				}
				
				// Groups are ordered by task type through the helper's comparison, not by their
				// order in the response.
				Collections.sort(taskItems, new Comparator<TaskItem>() {
					@Override
					public int compare(TaskItem lhs, TaskItem rhs) {
						return MatchTaskHelper.compareTaskItem(lhs.getTaskType(), rhs.getTaskType());
					}
				});
				
				for (List<Member> list : playerTasksMap.values()) {
					// Member names are compared with String.compareTo, which is case-sensitive:
					// "Zed" sorts before "anna".
					Collections.sort(list, new Comparator<Member>() {
						@Override
						public int compare(Member lhs, Member rhs) {
							return lhs.getMemberName().compareTo(rhs.getMemberName());
						}
					});
				}
				
				// The list holds only the TaskItems. The adapter finds each group's members
				// through playerTasksMap.
				final List<Object> mergedItems = new ArrayList<Object>();
				mergedItems.addAll(taskItems);
				
				// eventId must be non-null here. A matching id keeps the adapter and swaps in the
				// new data.
				if (matchTasksAdapter == null || !eventId.equals(matchTasksAdapter.getMatchId())) {
					matchTasksAdapter = new MatchDetailTasksAdapter(getActivity(), mergedItems, eventId, playerTasksMap);
				} else {
					matchTasksAdapter.setItems(mergedItems, playerTasksMap);
				}
				listView.setAdapter(matchTasksAdapter);
			}
		}
	}
	
	@Override
	protected void setupParticipants() {
		super.setupParticipants();
		setupAssistants();
	}

	private void setupAssistants() {
		final List<Object> mergedItems = new ArrayList<Object>();
		// The base helper fills mergedItems with the assistants heading and the assistants, with
		// the current player placed first.
		populateParticipantsWithCurrentPlayerAtTop(getString(R.string.match_detail_assistants),
				eventObject.getAssistants(), mergedItems);
		assistantsAdapter = new ParticipantsAdapter(getActivity(), this, mergedItems, false, getDetailEventId());
		StretchedListView assListView = (StretchedListView) findViewById(R.id.detail_assistants_list);
		assListView.setAdapter(assistantsAdapter);
		// Tapping an assistant uses the same open-player listener the base class provides.
		assListView.setOnItemClickListener(createOpenPlayerOnItemClickListener(assListView));
	}
	
	@Override
	protected void setupEventInfo() {
		View matchInfo = findViewById(R.id.match_detail_info);
	
		TextView matchTypeView = (TextView) findViewById(R.id.match_detail_info_match_type);
		// The match type text is set and then hidden, so it never shows in this block.
		matchTypeView.setText(eventObject.getMatchType());
		matchTypeView.setVisibility(View.GONE);
	
		View leftSideTimeView = findViewById(R.id.match_detail_info_time_leftside);
		TextView leftSideTimeViewLabel = (TextView) findViewById(R.id.match_detail_info_time_leftside_label);
		TextView leftSideTimeViewValue = (TextView) findViewById(R.id.match_detail_info_time_leftside_value);
	
		View rightSideTimeView = findViewById(R.id.match_detail_info_time_rightside);
		TextView rightSideTimeViewLabel = (TextView) findViewById(R.id.match_detail_info_time_rightside_label);
		TextView rightSideTimeViewValue = (TextView) findViewById(R.id.match_detail_info_time_rightside_value);
	
		// a missing begin time counts as unknown
		final boolean isTimeUnknown = eventObject.getBeginTime() == null 
				|| eventObject.getBeginTime().isTimeUnknown();
	
		if (!isTimeUnknown) {
			String assembleTimeValue = null;
			String startTimeValue = null;
	
			// A timestamp of zero or below counts as no time, the same as a missing one.
			if (eventObject.getAssembleTime() != null && eventObject.getAssembleTime().getTs() > 0) {
				final Date d = new Date(eventObject.getAssembleTime().getTs());
				assembleTimeValue = timeFormat.format(d);
			}
	
			if (eventObject.getBeginTime() != null && eventObject.getBeginTime().getTs() > 0) {
				final Date d = new Date(eventObject.getBeginTime().getTs());
				startTimeValue = timeFormat.format(d);
			}
	
			// Assemble time takes the left slot and start time the right. With only a start time,
			// the start time moves to the left slot. With neither, the whole info block is hidden.
			// Shown again when a reload brings times that an earlier load lacked.
			matchInfo.setVisibility(View.VISIBLE);
			// Example: assemble time missing and begin time set shows "start" with its time in the
			// left slot, and the right slot is hidden.
			if (assembleTimeValue != null) {
				leftSideTimeView.setVisibility(View.VISIBLE);
				leftSideTimeViewLabel.setText(R.string.match_detail_assemble);
				leftSideTimeViewValue.setText(assembleTimeValue);
	
				if (startTimeValue != null) {
					rightSideTimeView.setVisibility(View.VISIBLE);
					rightSideTimeViewLabel.setText(R.string.match_detail_start);
					rightSideTimeViewValue.setText(startTimeValue);
				} else {
					rightSideTimeView.setVisibility(View.GONE);
				}
			} else if (startTimeValue != null) {
				leftSideTimeView.setVisibility(View.VISIBLE);
				leftSideTimeViewLabel.setText(R.string.match_detail_start);
				leftSideTimeViewValue.setText(startTimeValue);
				rightSideTimeView.setVisibility(View.GONE);
			} else {
				matchInfo.setVisibility(View.GONE);
			}
		} else {
			matchInfo.setVisibility(View.GONE);
		}
	
		// Extra info is set up whether or not the time block is shown.
		setupExtraEventInfo();
	}

	private void setupExtraEventInfo() {
		View matchExtraInfo = findViewById(R.id.match_detail_extra_info);
	
		// TextUtils.isEmpty treats null and "" alike, so the block is hidden only when there is no
		// away-jersey flag and referees, verification code and remark are all absent or blank.
		if (!eventObject.isAwayJersey() && TextUtils.isEmpty(eventObject.getReferees())
				&& TextUtils.isEmpty(eventObject.getVerificationCode())
				&& TextUtils.isEmpty(eventObject.getMatchRemark())) {
			matchExtraInfo.setVisibility(View.GONE);
		} else {
			matchExtraInfo.setVisibility(View.VISIBLE);
			TextView valueView;
	
			// Each row below is made visible only when its own value is present.
			if (eventObject.isAwayJersey()) {
				findViewById(R.id.match_detail_info_extra_awayjersey).setVisibility(View.VISIBLE);
				((TextView) findViewById(R.id.match_detail_info_extra_awayjersey_label))
						.setText(R.string.bring_away_jersey);
			}
	
			if (!TextUtils.isEmpty(eventObject.getMatchRemark())) {
				findViewById(R.id.match_detail_info_extra_matchremark).setVisibility(View.VISIBLE);
				valueView = (TextView) findViewById(R.id.match_detail_info_extra_matchremark_value);
				valueView.setText(eventObject.getMatchRemark());
			}
	
			if (!TextUtils.isEmpty(eventObject.getReferees())) {
				findViewById(R.id.match_detail_info_extra_referees).setVisibility(View.VISIBLE);
				valueView = (TextView) findViewById(R.id.match_detail_info_extra_referees_value);
				valueView.setText(eventObject.getReferees());
			}
	
			if (!TextUtils.isEmpty(eventObject.getVerificationCode())) {
				findViewById(R.id.match_detail_info_extra_verificationcode).setVisibility(View.VISIBLE);
				valueView = (TextView) findViewById(R.id.match_detail_info_extra_verificationcode_value);
				valueView.setText(eventObject.getVerificationCode());
			}
		}
	}

	private void setupTeams() {
		final ImageView homeTeamAvatarView = (ImageView) findViewById(R.id.match_detail_home_team_avatar);
		final TextView homeTeamView = (TextView) findViewById(R.id.match_detail_home_team);
		
		final ImageView awayTeamAvatarView = (ImageView) findViewById(R.id.match_detail_away_team_avatar);
		final TextView awayTeamView = (TextView) findViewById(R.id.match_detail_away_team);
		
	
		final Team homeTeam = eventObject.getHomeTeam();
		// A logo URL is asked for only when the team has a club id. Without one, or with an empty
		// URL, no image load starts.
		final String homeLogoURL = homeTeam.getClubId() != null ? 
				SidelineInstancesHolder.getCustomizer().getLogoUrl(homeTeam.getClubId(), Customizer.LogoType.LOGO) : null;
		if (!TextUtils.isEmpty(homeLogoURL)) {
			// Scales the logo into a header-height square and shows the default club icon while it
			// loads and if it fails.
			Picasso.with(getActivity()).load(homeLogoURL)
					.centerInside()
					.resizeDimen(R.dimen.header_height, R.dimen.header_height)
					.placeholder(R.drawable.default_club_icon)
					.error(R.drawable.default_club_icon)
					.into(homeTeamAvatarView);
		}
		
		homeTeamView.setText(homeTeam.getTeamName());
		
		
		final Team awayTeam = eventObject.getAwayTeam();
		// Same logo handling as for the home team.
		final String awayLogoURL = awayTeam.getClubId() != null ? 
				SidelineInstancesHolder.getCustomizer().getLogoUrl(awayTeam.getClubId(), Customizer.LogoType.LOGO) : null;
		if (!TextUtils.isEmpty(awayLogoURL)) {
			Picasso.with(getActivity()).load(awayLogoURL)
					.centerInside()
					.resizeDimen(R.dimen.header_height, R.dimen.header_height)
					.placeholder(R.drawable.default_club_icon)
					.error(R.drawable.default_club_icon)
					.into(awayTeamAvatarView);
		}
		
		awayTeamView.setText(awayTeam.getTeamName());
	}

	/**
	 * Declares the bus subscription on this class and leaves all handling to the base class's
	 * attendance handler.
	 */
	@Override
	@Subscribe
	public void onAttendanceEvent(AttendanceEvent attendanceEvent) {
		super.onAttendanceEvent(attendanceEvent);
	}
}
