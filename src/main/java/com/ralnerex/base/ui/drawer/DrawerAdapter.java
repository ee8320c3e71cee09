/*
 * Builds navigation list rows from DrawerItem data, choosing one of two row layouts by the item's
 * Type and styling the icon and label by whether the item is current. A recycled view is reused
 * only when its root id matches the layout this row needs; otherwise a new row is inflated.
 */
package com.ralnerex.base.ui.drawer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;

import java.util.List;

public class DrawerAdapter extends TypedBaseAdapter<DrawerItem> {

    public DrawerAdapter(final Activity ownerActivity, final List<DrawerItem> data) {
        super(ownerActivity, data);
    }

    @Override
    public int getItemViewType(final int position) {
        // The ordinal serves as the view type, so MAIN is 0 and EXTRA is 1, always below
        // getViewTypeCount as the list requires.
        return getItem(position).getType().ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return DrawerItem.Type.values().length;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getItemId();
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final View view;
        final int type = getItemViewType(position);
        if (type == DrawerItem.Type.MAIN.ordinal()) {
            view = convertView != null && convertView.getId() == R.id.drawer_row_main ? convertView : getLayoutInflater()
                    .inflate(R.layout.drawer_row_main, null);
        } else if (type == DrawerItem.Type.EXTRA.ordinal()) {
            view = convertView != null && convertView.getId() == R.id.drawer_row_extra ? convertView : getLayoutInflater()
                    .inflate(R.layout.drawer_row_extra, null);
        } else {
            // Reached only if Type gains a constant that has no branch here.
            throw new IllegalArgumentException("Invalid type: " + type);
        }

        final DrawerItem item = getItem(position);
        final ImageView iconView = (ImageView) view.findViewById(R.id.drawer_row_icon);
        // Visibility follows the unselected icon only, so an item without one hides even a
        // selected icon set on it.
        iconView.setVisibility(item.getIconDrawable() != null ? View.VISIBLE : View.GONE);
        final TextView labelView = (TextView) view.findViewById(R.id.drawer_row_label);
        labelView.setText(item.getLabel());
        if (item.isCurrent()) {
            iconView.setImageDrawable(item.getSelectedIconDrawable());
            // This stays 0 unless setSelectedLabelColor was called on the item.
            labelView.setTextColor(item.getSelectedLabelColor());
        } else {
            iconView.setImageDrawable(item.getIconDrawable());
            labelView.setTextColor(getResources().getColor(R.color.gray_dark));
        }

        return view;
    }
}
