/*
 * Maps a task's bit-flag type to an icon and a label, and orders tasks by their type value.
 * getTaskTypeDescriptor tests the bits from lowest to highest and uses the first one that is set,
 * so a type with several bits is described by its lowest bit. Both comparators delegate to
 * compareTaskItem, which sorts by the raw integer type.
 */
package com.ralnerex.sideline.ui.helper;

import android.content.res.Resources;
import android.util.Pair;

import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.AssignedTask;
import com.ralnerex.sideline.model.TaskItem;

import java.util.Comparator;

public final class MatchTaskHelper {

	private MatchTaskHelper() {
	}

	public static Pair<Integer, String> getTaskTypeDescriptor(Resources resources, TaskItem taskItem) {
		// If none of the bits 1 to 0x40 is set, the pair holds -1 and null. Example: type 6 has
		// bits 2 and 4 set and yields the bottle entry.
		int taskIconResId = -1;
		String taskName = null;

		final int taskType = taskItem.getTaskType();
		if ((taskType & 1) != 0) {
			taskIconResId = R.drawable.ic_task_ball;
			taskName = resources.getString(R.string.match_task_ball);
		} else if ((taskType & 2) != 0) {
			taskIconResId = R.drawable.ic_task_bottle;
			taskName = resources.getString(R.string.match_task_bottle);
		} else if ((taskType & 4) != 0) {
			taskIconResId = R.drawable.ic_task_shirts;
			taskName = resources.getString(R.string.match_task_shirts);
		} else if ((taskType & 8) != 0) {
			taskIconResId = R.drawable.ic_task_fruit;
			taskName = resources.getString(R.string.match_task_fruit);
		} else if ((taskType & 0x10) != 0) {
			taskIconResId = R.drawable.ic_task_ride;
			taskName = resources.getString(R.string.match_task_drive);
		} else if ((taskType & 0x20) != 0) {
			taskIconResId = R.drawable.ic_task_report;
			taskName = resources.getString(R.string.match_task_report);
		} else if ((taskType & 0x40) != 0) {
			taskIconResId = R.drawable.ic_task_generic;
			// The generic type has no fixed string and takes its label from the item itself.
			taskName = taskItem.getTaskItemName();
		}

		return new Pair<Integer, String>(taskIconResId, taskName);
	}

	public static class TaskItemComparator implements Comparator<TaskItem> {

		@Override
		public int compare(TaskItem lhs, TaskItem rhs) {
			return compareTaskItem(lhs.getTaskType(), rhs.getTaskType());
		}
	}

	public static class AssignedTaskComparator implements Comparator<AssignedTask> {

		@Override
		public int compare(AssignedTask lhs, AssignedTask rhs) {
			return compareTaskItem(lhs.getTaskItem().getTaskType(), rhs.getTaskItem().getTaskType());
		}
	}

	// Task type 64 (generic) is always sorted last
	public static int compareTaskItem(int lhs, int rhs) {
		int lhv = lhs;
		int rhv = rhs;
		// Only the exact value 64 is remapped, so a combined type such as 65 keeps its number.
		// Example: compareTaskItem(64, 32) compares MAX_VALUE with 32 and returns 1, while two 64s
		// compare equal.
		if (lhs == 64) {
			lhv = Integer.MAX_VALUE;
		}
		if (rhs == 64) {
			rhv = Integer.MAX_VALUE;
		}

		return (lhv > rhv) ? 1 : ((lhv < rhv) ? -1 : 0);
	}

}
