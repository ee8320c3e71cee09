/*
 * Shows a list of assigned tasks, one row per task, with the assignee's name, the task label
 * colored in the app primary color and an optional gray-tinted icon. MatchTaskHelper maps each
 * task to a pair of icon resource id and label, and getView renders from that pair. The Customizer
 * comes from the app-wide holder unless a caller passes one to the protected constructor.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.AssignedTask;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.model.TaskItem;
import com.ralnerex.sideline.ui.helper.MatchTaskHelper;

import java.util.List;

public class AssignedTasksAdapter extends TypedBaseAdapter<AssignedTask> {
    /**
     * Supplies the primary color for the task names; set once in the constructor.
     */
    private Customizer customizer;

    public AssignedTasksAdapter(Activity activity, List<AssignedTask> assignedTasks) {
        this(activity, assignedTasks, SidelineInstancesHolder.getCustomizer());
    }

    /**
     * Takes the Customizer as a parameter, so it can be swapped for another instance; the public
     * constructor passes the shared one.
     */
    protected AssignedTasksAdapter(Activity contextActivity, List<AssignedTask> assignedTasks, Customizer customizerInstance) {
        super(contextActivity, assignedTasks);
        customizer = customizerInstance;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.match_task_assigned_row, null);
            holder = new ViewHolder();
            holder.taskIcon = (ImageView) convertView.findViewById(R.id.match_task_assigned_row_icon);
            holder.taskName = (TextView) convertView.findViewById(R.id.match_task_assigned_row_name);
            holder.taskAssignee = (TextView) convertView.findViewById(R.id.match_task_assigned_row_assignee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Set on every bind, recycled rows included, so every row shows the primary color.
        holder.taskName.setTextColor(customizer.getAppPrimaryColor());
        AssignedTask assignedTask = getItem(position);
        // Both the member and the task item are dereferenced below, so each AssignedTask needs
        // them non-null.
        Member member = assignedTask.getMember();
        TaskItem taskItem = assignedTask.getTaskItem();

        holder.taskAssignee.setText(member.getMemberName());

        Resources resources = getResources();
        // first is a drawable resource id and second is the label text. An id of zero or less
        // means the task type has no icon.
        Pair<Integer, String> taskItemUiPair = MatchTaskHelper.getTaskTypeDescriptor(resources, taskItem);

        if (taskItemUiPair.first > 0) {
            holder.taskIcon.setVisibility(View.VISIBLE);
            // The drawable is shown in the gray_dark color instead of its own colors.
            holder.taskIcon.setImageDrawable(Customizer.getDrawableInColor(resources.getDrawable(taskItemUiPair.first), resources.getColor(R.color.gray_dark)));
        } else {
            // INVISIBLE instead of GONE keeps the icon's space, so labels line up across rows with
            // and without an icon.
            holder.taskIcon.setVisibility(View.INVISIBLE);
        }

        holder.taskName.setText(taskItemUiPair.second);

        return convertView;
    }

    protected static class ViewHolder {
        ImageView taskIcon;
        TextView taskName;
        TextView taskAssignee;
    }
}
