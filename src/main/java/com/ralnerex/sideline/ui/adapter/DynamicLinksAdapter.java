/*
 * Shows a list of DynamicLink items as single-line rows holding each link's title, reusing a
 * recycled row and its cached title view when it can.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.DynamicLink;

public class DynamicLinksAdapter extends TypedBaseAdapter<DynamicLink> {
    protected static class ViewHolder {
        TextView titleView;
    }

    public DynamicLinksAdapter(Activity activity) {
        super(activity, null);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final ViewHolder viewHolder;
        // A recycled view is taken only when its id matches the link row's root; otherwise a new
        // row is inflated and its title view cached in the tag.
        if (convertView == null || convertView.getId() != R.id.dynamic_link_row_id) {
            view = getLayoutInflater().inflate(R.layout.dynamic_link_row, null);
            viewHolder = new ViewHolder();
            viewHolder.titleView = (TextView) view.findViewById(R.id.dynamic_link_row_title);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        final DynamicLink item = getItem(position);
        viewHolder.titleView.setText(item.getTitle());
        return view;
    }

}
