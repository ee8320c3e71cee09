/*
 * Shows each Team as a row with its short name on a gray avatar text box and its full name as the
 * title. The adapter starts with a null list passed to the base adapter, so teams must be supplied
 * through the base adapter before any row appears. getView reuses a convertView only when it
 * carries the team row id and therefore holds a ViewHolder tag.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Team;

/**
 * Adapter to display selectable team instances.
 */
public class TeamAdapter extends TypedBaseAdapter<Team> {

    public TeamAdapter(Activity context) {
        super(context, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        ViewHolder holder;

        if (rowView != null && rowView.getId() == R.id.team_row) {
            holder = (ViewHolder) rowView.getTag();
        } else {
            // A fresh row stores its ViewHolder as the tag, which is what the reuse branch above
            // reads back.
            rowView = getLayoutInflater().inflate(R.layout.team_row, null);
            holder = new ViewHolder();
            holder.headerAvatarTxt = (TextView) rowView.findViewById(R.id.team_row_header_avatar_txt);
            holder.headerTitle = (TextView) rowView.findViewById(R.id.team_row_header_title);
            rowView.setTag(holder);
        }

        Team item = getItem(position);

        holder.headerAvatarTxt.setText(item.getTeamShortName());
        // The gray background is set on every bind, the same for each team.
        holder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.gray_dark));
        holder.headerTitle.setText(item.getTeamName());

        return rowView;
    }

    protected static class ViewHolder {
        TextView headerAvatarTxt;
        TextView headerTitle;
    }
}
