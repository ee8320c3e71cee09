/*
 * Shows the tasks assigned for one match, lets the user assign a team member to a task and, with
 * the assistant role, remove an assignment. Each onResume starts a LoadJSONTask, which loads the
 * task types and the match's assigned tasks in the background, groups them, and on completion
 * stores the list and calls populateView to fill the assigned list and the member and task
 * spinners. Spinner picks set selectedMemberId and selectedTaskItemId, which enable the assign
 * button. A confirmed assign or remove runs on SaneExecutor and shows loading. The outcome arrives
 * as a TeamEvent on the bus: success reloads the data, failure hides loading and shows a toast.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.Toast;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.TeamEvent;
import com.ralnerex.sideline.model.AssignedTask;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.TaskItem;
import com.ralnerex.sideline.model.TaskTypesInfo;
import com.ralnerex.sideline.model.TasksInfo;
import com.ralnerex.sideline.ui.adapter.AssignedTasksAdapter;
import com.ralnerex.sideline.ui.adapter.TaskItemsAdapter;
import com.ralnerex.sideline.ui.adapter.TeamMembersAdapter;
import com.ralnerex.sideline.ui.helper.MatchTaskHelper;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.SaneExecutor;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class MatchTasksFragment extends LoadableFragment {

	private static final String TAG = MatchTasksFragment.class.getSimpleName();

	private String clubId;
	private String teamId;
	/**
	 * Null until a real member row is picked in the spinner; picking the hint row at position 0
	 * sets it back to null.
	 */
	protected String selectedMemberId;
	protected String selectedTaskItemId;
	/**
	 * Last grouped list from LoadJSONTask, read by isTaskAssigned to block duplicate assignments;
	 * null before the first load finishes or when no TasksInfo came back.
	 */
	private List<AssignedTask> assignedTasks;
	private String matchId;
	private TeamMembersAdapter teamMembersAdapter;
	private TaskItemsAdapter taskItemsAdapter;
	private AssignedTasksAdapter assignedTasksAdapter;
	private EventBus eventBus;
	/**
	 * Set in setupAssignTasksView and searched by getSelectedMember and getSelectedTask, so those
	 * lookups depend on a completed load.
	 */
	private TaskTypesInfo taskTypesInfo;
	/**
	 * Computed once in onActivityCreated; it gates only removal from the list, not the assign
	 * button.
	 */
	private boolean hasAssistantRole;
	@Inject TeamsControl teamsControl;
	@Inject AccountControl accountControl;

	/**
	 * Passes null controls, so teamsControl and accountControl rely on the injection call after
	 * this(...); that call must come after, because the delegated constructor assigns both fields.
	 */
	public MatchTasksFragment() {
		this(null, null, EventBus.getBus());
		ObjectGraphInjector.inject(this);
	}

	/**
	 * Lets callers supply the controls and bus directly instead of through injection.
	 */
	protected MatchTasksFragment(TeamsControl teamsControl, AccountControl accountControl, EventBus eventBus) {
		super(R.layout.match_task_list_fragment);
		this.eventBus = eventBus;
		this.teamsControl = teamsControl;
		this.accountControl = accountControl;
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final Activity activity = getActivity();
		Intent intent = activity.getIntent();

		clubId = intent.getStringExtra("param_club_id");
		if (clubId == null) {
			throw new IllegalArgumentException("PARAM_CLUB_ID must be provided!");
		}

		teamId = intent.getStringExtra("param_team_id");
		if (teamId == null) {
			throw new IllegalArgumentException("PARAM_TEAM_ID must be provided!");
		}

		matchId = intent.getStringExtra("param_match_id");
		if (matchId == null) {
			throw new IllegalArgumentException("PARAM_MATCH_ID must be provided!");
		}

		hasAssistantRole = accountControl.hasAssistantRoleForTeam(teamId);
		// Adapters are created once here and reused by every populateView, which only replaces
		// their items.
		assignedTasksAdapter = new AssignedTasksAdapter(activity, null);
		teamMembersAdapter = new TeamMembersAdapter(activity, R.layout.team_member_spinner_row, R.dimen.spinner_height) {
			@Override
			public int getGroupHeaderLabelLayoutResId() {
				return R.layout.generic_list_header_spinner;
			}

			// A Spinner takes one view type only; the rows check the recycled view's id themselves.
			@Override
			public int getViewTypeCount() {
				return 1;
			}
		};
		taskItemsAdapter = new TaskItemsAdapter(activity, null) {
			@Override
			public int getGroupHeaderLabelLayoutResId() {
				return R.layout.generic_list_header_spinner;
			}

			// A Spinner takes one view type only; the rows check the recycled view's id themselves.
			@Override
			public int getViewTypeCount() {
				return 1;
			}
		};
		// Registered last, because onTeamEvent can call loadData and then populateView, which
		// needs the adapters built above; onDestroy undoes this registration.
		eventBus.register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		eventBus.unregister(this);
	}

	protected TaskItemsAdapter getTaskItemsAdapter() {
		return taskItemsAdapter;
	}

	protected TeamMembersAdapter getTeamMembersAdapter() {
		return teamMembersAdapter;
	}

	protected AssignedTasksAdapter getAssignedTasksAdapter() {
		return assignedTasksAdapter;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, not only the first, so the screen shows the assignments
		// teamsControl currently returns.
		loadData();
	}

	protected void loadData() {
		new LoadJSONTask(this).execute();
	}

	/**
	 * Builds the spinners first, then binds the assigned list; a row tap opens the removal
	 * confirmation only for a live activity and a user with the assistant role.
	 */
	private void populateView(TaskTypesInfo taskTypesInfo, List<AssignedTask> assignedTasks) {
		setupAssignTasksView(taskTypesInfo);

		StretchedListView assignedTasksListView = (StretchedListView) findViewById(R.id.match_tasks_tasks_list);
		assignedTasksAdapter.setItems(assignedTasks);
		assignedTasksListView.setAdapter(assignedTasksAdapter);
		assignedTasksListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final Activity activity = getActivity();
				if (ActivityUtils.isAlive(activity)) {
					if (hasAssistantRole) {
						final AssignedTask assignedTask = assignedTasksAdapter.getItem(position);
						showRemoveTaskConfirmDialog(activity, assignedTask.getMember(), assignedTask.getTaskItem(),
								new Runnable() {
									@Override
									public void run() {
										// The removal runs off the UI thread; loading stays shown
										// until a TeamEvent arrives, where success triggers
										// loadData and failure calls showLoading(false).
										SaneExecutor.getInstance().submit(new Runnable() {
											@Override
											public void run() {
												teamsControl.removeMatchTask(clubId, teamId, matchId, assignedTask);
											}
										});
										showLoading(true);
									}
								});
					}
				}
			}
		});
	}

	protected void setAssignedTasks(List<AssignedTask> assignedTasks) {
		this.assignedTasks = assignedTasks;
	}

	/**
	 * Linear scan comparing member and task item with equals; a null list counts as no
	 * assignments. Example: with assignedTasks holding (member A, task T), asking for (A, T)
	 * returns true and (A, U) returns false.
	 */
	protected boolean isTaskAssigned(Member assignee, TaskItem task) {
		if (assignedTasks != null) {
			for (AssignedTask assignedTask : assignedTasks) {
				if (assignedTask.getMember().equals(assignee) &&
						assignedTask.getTaskItem().equals(task)) {
					return true;
				}
			}
		}
		return false;
	}

	protected void setupAssignTasksView(TaskTypesInfo taskTypesInfo) {
		this.taskTypesInfo = taskTypesInfo;
		final View assignTaskButton = findViewById(R.id.match_tasks_assign_button);
		// Both ids start null on a fresh screen, so the button starts disabled until both spinners
		// hold real rows.
		assignTaskButton.setEnabled(selectedMemberId != null && selectedTaskItemId != null);
		assignTaskButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Member assignee = getSelectedMember();
				final TaskItem task = getSelectedTask();
				final Activity activity = getActivity();
				// An already assigned pair skips the dialog and falls to the else branch, which
				// shows a toast naming the task and member.
				if (!activity.isFinishing() && !isTaskAssigned(assignee, task)) {
					showAssignTaskConfirmDialog(getActivity(), assignee, task, new Runnable() {
						@Override
						public void run() {
							SaneExecutor.getInstance().submit(new Runnable() {
								@Override
								public void run() {
									// The ids are read when the background runnable executes, not
									// captured at click time like assignee and task.
									teamsControl.assignMatchTask(clubId, teamId, matchId, selectedMemberId, selectedTaskItemId);
								}
							});
							showLoading(true);
						}
					});
				}
				else {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showLoading(false);
							String msg = getString(R.string.task_already_assigned,
									MatchTaskHelper.getTaskTypeDescriptor(activity.getResources(), task).second,
									assignee.getMemberName());
							Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});

		Spinner memberSpinner = (Spinner) findViewById(R.id.match_tasks_assign_member);
		// Position 0 is a hint string and members follow from position 1, so the listener's
		// instanceof check maps the hint to null.
		List<Object> mergedItems = new ArrayList<>();
		mergedItems.add(getString(R.string.select_member));
		List<Member> members = taskTypesInfo.getTaskMembers();
		// Sorts the list from taskTypesInfo in place with case-sensitive String.compareTo, so
		// uppercase initials sort before lowercase ones; getSelectedMember searches by id, so the
		// new order does not affect it.
		java.util.Collections.sort(members, new Comparator<Member>() {
			@Override
			public int compare(Member lhs, Member rhs) {
				return lhs.getMemberName().compareTo(rhs.getMemberName());
			}
		});
		mergedItems.addAll(members);
		teamMembersAdapter.setItems(mergedItems);
		memberSpinner.setAdapter(teamMembersAdapter);
		memberSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				Object selectedItem = teamMembersAdapter.getItem(pos);
				selectedMemberId = (selectedItem instanceof Member) ? ((Member)selectedItem).getMemberId() : null;
				assignTaskButton.setEnabled(selectedMemberId != null && selectedTaskItemId != null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to handle
			}
		});

		Spinner taskSpinner = (Spinner) findViewById(R.id.match_tasks_assign_task);
		List<TaskItem> taskItems = taskTypesInfo.getTaskItems();
		// Also sorts taskTypesInfo's own list in place, then prepends the hint row the same way as
		// the member spinner.
		java.util.Collections.sort(taskItems, new MatchTaskHelper.TaskItemComparator());
		List<Object> mergedTaskItems = new ArrayList<>();
		mergedTaskItems.add(getString(R.string.select_task));
		mergedTaskItems.addAll(taskItems);
		taskItemsAdapter.setItems(mergedTaskItems);
		taskSpinner.setAdapter(taskItemsAdapter);
		taskSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				Object selectedItem = taskItemsAdapter.getItem(pos);
				selectedTaskItemId = (selectedItem instanceof TaskItem) ? ((TaskItem)selectedItem).getTaskItemId() : null;
				assignTaskButton.setEnabled(selectedMemberId != null && selectedTaskItemId != null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// Nothing to handle
			}
		});
	}

	/**
	 * Not cancelable, so only Yes or No closes it; positiveRunnable runs only on Yes, and the null
	 * No listener just dismisses.
	 */
	protected void showAssignTaskConfirmDialog(Activity activity, Member assignee, TaskItem taskItem,
			final Runnable positiveRunnable) {
		Pair<Integer, String> taskItemUiPair = MatchTaskHelper.getTaskTypeDescriptor(getResources(), taskItem);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(getString(R.string.msg_assign_task_confirmation, taskItemUiPair.second,
				assignee.getMemberName()))
		.setCancelable(false)
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				positiveRunnable.run();
			}
		})
		.setNegativeButton(R.string.no, null)
		.show();
	}

	/**
	 * Unlike the assign dialog this one stays cancelable, so dismissing it without a button also
	 * skips positiveRunnable.
	 */
	protected void showRemoveTaskConfirmDialog(Activity activity, Member assignee, TaskItem taskItem,
			final Runnable positiveRunnable) {
		Pair<Integer, String> taskItemUiPair = MatchTaskHelper.getTaskTypeDescriptor(getResources(), taskItem);
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(getString(R.string.msg_delete_assigned_task_confirmation, taskItemUiPair.second,
				assignee.getMemberName()))
		.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				positiveRunnable.run();
			}
		})
		.setNegativeButton(R.string.no, null)
		.show();
	}

	/**
	 * Ignores events once the activity is gone; event types other than the four handled below are
	 * only logged.
	 */
	@Subscribe
	public void onTeamEvent(TeamEvent teamEvent) {
		final Activity activity = getActivity();
		if (ActivityUtils.isAlive(activity)) {
			Log.d(getClass().getSimpleName(), "onTeamEvent called teamEvent: " + teamEvent);
			if (teamEvent.getType() == TeamEvent.EventType.TASK_ASSIGNED
					|| teamEvent.getType() == TeamEvent.EventType.TASK_REMOVED) {
				//reload when successfully added/removed
				loadData();
			}
			else if (teamEvent.getType() == TeamEvent.EventType.TASK_ASSIGN_FAILED
					|| teamEvent.getType() == TeamEvent.EventType.TASK_REMOVE_FAILED) {
				// UI work is posted with runOnUiThread so it runs on the main thread whichever
				// thread posted the event.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showLoading(false);
						ActivityUtils.showToast(activity, R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
					}
				});
			}
		}
	}

	private class LoadJSONTask extends LoadableAsyncTask<Void, Void, Pair<TaskTypesInfo, List<AssignedTask>>> {
		public LoadJSONTask(LoadableScreen loadableScreen) {
			super(loadableScreen);
		}

		@Override
		protected Pair<TaskTypesInfo, List<AssignedTask>> doInBackground(Void... params) {
			// Both calls block in the background; a null TasksInfo leaves assignedTasks null,
			// which the adapter receives as is and isTaskAssigned treats as empty.
			TaskTypesInfo taskTypesInfo = teamsControl.loadTaskTypes(clubId, teamId);
			TasksInfo tasksInfo = teamsControl.getMatchTasksInfo(clubId, teamId, matchId);
			List<AssignedTask> assignedTasks = null;
			if (tasksInfo != null) {
				assignedTasks = groupItems(tasksInfo.getTasks());
			}
			return new Pair<>(taskTypesInfo, assignedTasks);
		}

		/**
		 * Buckets tasks by TaskItem as a HashMap key, keeping first-seen order in groupOrder, then
		 * sorts groups by task type and members by name inside each. Example:
		 * [(B,T2),(A,T1),(C,T2)] with T1's type ordered before T2's gives [(A,T1),(B,T2),(C,T2)].
		 * Collections.sort is stable, so groups whose types compare equal keep first-seen order.
		 */
		public List<AssignedTask> groupItems(List<AssignedTask> items) {
			Map<TaskItem, List<AssignedTask>> groups = new HashMap<>();
			List<TaskItem> groupOrder = new ArrayList<>();
			for (AssignedTask assignedTask : items) {
				TaskItem groupKey = assignedTask.getTaskItem();
				List<AssignedTask> group = groups.get(groupKey);
				if (group == null) {
					group = new ArrayList<>();
					groups.put(groupKey, group);
					groupOrder.add(groupKey);
				}
				group.add(assignedTask);
			}
			//Order groups by task type
			java.util.Collections.sort(groupOrder, new Comparator<TaskItem>() {
				@Override
				public int compare(TaskItem lhs, TaskItem rhs) {
					return MatchTaskHelper.compareTaskItem(lhs.getTaskType(), rhs.getTaskType());
				}
			});
			List<AssignedTask> outputList = new ArrayList<>();
			for (TaskItem id : groupOrder) {
				List<AssignedTask> group = groups.get(id); 
				java.util.Collections.sort(group, new Comparator<AssignedTask>() {
					@Override
					public int compare(AssignedTask t1, AssignedTask t2) {
						return t1.getMember().getMemberName().compareTo(t2.getMember().getMemberName());
					}	
				});
				outputList.addAll(group);
			}
			return outputList;
		}

		@Override
		protected void onPostExecute(Pair<TaskTypesInfo, List<AssignedTask>> result) {
			// The field is stored before populateView so isTaskAssigned checks the fresh list;
			// nothing is stored or bound if the activity is no longer alive.
			super.onPostExecute(result);
			final Activity activity = getActivity();
			if (ActivityUtils.isAlive(activity)) {
				assignedTasks = result.second;
				populateView(result.first, result.second);
			}
		}
	}

	/**
	 * Linear search of the current members by id; returns null when nothing is selected or the id
	 * is absent from the latest load.
	 */
	protected Member getSelectedMember() {
		Member assignee = null;
		if (selectedMemberId != null) {
			for (Member member : taskTypesInfo.getTaskMembers()) {
				if (member.getMemberId().equals(selectedMemberId)) {
					assignee = member;
					break;
				}
			}
		}
		return assignee;
	}

	/**
	 * Same lookup as getSelectedMember but over task items, matching on getTaskItemId.
	 */
	protected TaskItem getSelectedTask() {
		TaskItem task = null;
		if (selectedTaskItemId != null) {
			for (TaskItem taskItem : taskTypesInfo.getTaskItems()) {
				if (taskItem.getTaskItemId().equals(selectedTaskItemId)) {
					task = taskItem;
					break;
				}
			}
		}
		return task;
	}

}
