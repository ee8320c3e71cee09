/*
 * Renders a mixed list in which TaskItem entries become clickable rows with a tinted icon and a
 * name, and every other object becomes a disabled group header built by the base adapter.
 * getItemViewType makes the split with an instanceof check, and isEnabled and getView follow the
 * same split, so TaskItems with header objects between them show as grouped sections. The icon of
 * the row equal to the base adapter's selected item is tinted with the customizer's primary color,
 * and all other icons are tinted gray.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.TaskItem;
import com.ralnerex.sideline.ui.helper.MatchTaskHelper;

import java.util.List;

/**
 * An adapter to show lists of task items.
 * <p>
 * The adapter is a flat list of {@link TaskItem} rows and group header rows.
 */
public class TaskItemsAdapter extends TypedBaseAdapter<Object> {

    /**
     * Type codes must stay in the range 0 to getViewTypeCount() - 1, as ListView requires for
     * recycling.
     */
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_ITEM = 1;

    /**
     * Supplies the primary color used to tint the selected row's icon.
     */
    private Customizer customizer;

    /**
     * Takes the shared customizer from SidelineInstancesHolder; the protected constructor lets a
     * caller pass another one.
     */
    public TaskItemsAdapter(Activity context, List<Object> taskItems) {
        this(context, taskItems, SidelineInstancesHolder.getCustomizer());
    }

    protected TaskItemsAdapter(Activity context, List<Object> taskItems, Customizer customizer) {
        super(context, taskItems);
        this.customizer = customizer;
    }

    @Override
    public int getItemViewType(int position) {
        final Object data = getItem(position);
        // Any object that is not a TaskItem is treated as a group header.
        return data instanceof TaskItem ? ITEM_VIEW_TYPE_ITEM : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the two type codes above; adding a code requires raising this count.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Object data = getItem(position);
        // Header rows are disabled, so only task rows react to clicks.
        return data instanceof TaskItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        int type = getItemViewType(position);

        if (type == ITEM_VIEW_TYPE_ITEM) {

            ViewHolder holder;
            // A convertView is reused only if it carries the task row id and so holds a ViewHolder
            // tag; any other view is dropped and a new row is inflated.
            if (rowView != null && rowView.getId() == R.id.task_item_row) {
                holder = (ViewHolder) rowView.getTag();
            } else {
                // Inflated with a null parent, so the inflater does not apply layout params from a
                // parent.
                rowView = getLayoutInflater().inflate(R.layout.task_item_spinner_row, null);
                holder = new ViewHolder();
                holder.taskIcon = (ImageView) rowView.findViewById(R.id.task_item_row_icon);
                holder.taskName = (TextView) rowView.findViewById(R.id.task_item_row_name);
                rowView.setTag(holder);
            }

            TaskItem item = (TaskItem) getItem(position);
            // Selection is decided by equals, so an equal but distinct TaskItem instance also
            // counts as selected.
            boolean isItemSelected = item.equals(getSelectedItem());
            // this returns a pair containing the resource id and task name
            Pair<Integer, String> taskInfo = MatchTaskHelper.getTaskTypeDescriptor(getResources(), item);

            int selectedColor = customizer.getAppPrimaryColor();
            int color = getResources().getColor(R.color.gray_dark);
            // A resource id of zero or less means this task type has no icon.
            if (taskInfo.first > 0) {
                Drawable drawable = getResources().getDrawable(taskInfo.first);
                // set, e.g, gray or appPrimaryColor
                drawable = Customizer.getDrawableInColor(drawable, !isItemSelected ? color : selectedColor);
                holder.taskIcon.setImageDrawable(drawable);
                holder.taskIcon.setVisibility(View.VISIBLE);
            } else {
                // Invisible (not gone) so it still takes up space
                holder.taskIcon.setVisibility(View.INVISIBLE);
            }
            holder.taskName.setText(taskInfo.second);
        } else {
            if (type == ITEM_VIEW_TYPE_GROUP_HEADER) {
                // Header rendering and the reuse of header views are left to the base adapter.
                rowView = getGroupHeaderView(position, rowView);
            }

        }
        return rowView;
    }

    protected static class ViewHolder {
        ImageView taskIcon;
        TextView taskName;
    }
}
