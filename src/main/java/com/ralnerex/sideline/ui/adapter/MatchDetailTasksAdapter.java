/*
 * Shows the tasks of one match as rows under group headers, extending TaskItemsAdapter with a map
 * from each TaskItem to its assigned members. getView takes each task's icon and label from
 * MatchTaskHelper and joins the assignees' names from the map, while headers come from the
 * inherited getGroupHeaderView. The two-argument setItems refills the map before replacing the
 * list, so rows drawn for the new list find the new assignments.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.TaskItem;
import com.ralnerex.sideline.ui.helper.MatchTaskHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MatchDetailTasksAdapter extends TaskItemsAdapter {

    private final String matchId;
    /**
     * Held by reference, not copied, so the caller's map is the one cleared and refilled by
     * setItems.
     */
    private final Map<TaskItem, List<Member>> playerTasksMap;

    public MatchDetailTasksAdapter(Activity activity, List<Object> items, String matchId, Map<TaskItem, List<Member>> matchTasksMap) {
        super(activity, items);
        this.matchId = matchId;
        this.playerTasksMap = matchTasksMap;
    }

    public void setItems(List<Object> items, Map<TaskItem, List<Member>> matchTasksMap) {
        // The map is updated before the inherited setItems replaces the list, so any row drawn for
        // the new items looks up the new assignments.
        playerTasksMap.clear();
        playerTasksMap.putAll(matchTasksMap);
        setItems(items);
    }

    public String getMatchId() {
        return matchId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        // view type 1: task row, view type 0: group header
        if (type == ITEM_VIEW_TYPE_ITEM) {
            TaskInfoViewHolder viewHolder;
            // Any non-null recycled view is treated as a task row and its tag cast to
            // TaskInfoViewHolder, with no id check.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.match_detail_task_row, null);
                viewHolder = new TaskInfoViewHolder();
                viewHolder.taskIcon = (ImageView) view.findViewById(R.id.match_detail_task_row_icon);
                viewHolder.taskName = (TextView) view.findViewById(R.id.match_detail_task_row_name);
                viewHolder.taskAssignees = (TextView) view.findViewById(R.id.match_detail_task_row_assignees);
                view.setTag(viewHolder);
            } else {
                viewHolder = (TaskInfoViewHolder) view.getTag();
            }
            viewHolder.taskName.setTextColor(SidelineInstancesHolder.getCustomizer().getAppPrimaryColor());
            TaskItem taskItem = (TaskItem) getItem(position);
            // The lookup uses the TaskItem as key, so it relies on TaskItem's equals and hashCode;
            // two assignees give their names joined by ", ", and a missing or empty list clears
            // the text so a recycled row drops old names.
            List<Member> assignedMembers = playerTasksMap.get(taskItem);
            if (assignedMembers != null && !assignedMembers.isEmpty()) {
                List<String> assignedNames = new ArrayList<>();
                for (final Member assignee : assignedMembers) {
                    assignedNames.add(assignee.getMemberName());
                }
                viewHolder.taskAssignees.setText(TextUtils.join(", ", assignedNames));
            } else {
                viewHolder.taskAssignees.setText("");
            }
            Pair<Integer, String> taskItemUiPair = MatchTaskHelper.getTaskTypeDescriptor(getResources(), taskItem);
            // A positive first value is a drawable resource id, drawn tinted dark gray; otherwise
            // the icon turns INVISIBLE, which unlike GONE keeps its layout space.
            if (taskItemUiPair.first > 0) {
                viewHolder.taskIcon.setVisibility(View.VISIBLE);
                viewHolder.taskIcon.setImageDrawable(Customizer.getDrawableInColor(getResources().
                        getDrawable(taskItemUiPair.first), getResources().getColor(R.color.gray_dark)));
            } else {
                viewHolder.taskIcon.setVisibility(View.INVISIBLE);
            }
            viewHolder.taskName.setText(taskItemUiPair.second);
        } else if (type == ITEM_VIEW_TYPE_GROUP_HEADER) {
            view = getGroupHeaderView(position, convertView);
        }
        return view;
    }

    private static class TaskInfoViewHolder {
        ImageView taskIcon;
        TextView taskName;
        TextView taskAssignees;
    }
}
