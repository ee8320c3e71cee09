/*
 * Lists squad members together with group header rows, showing each Member's photo, name and
 * optional payment balance. The row layout and a dimension resource for the avatar size are fixed
 * at construction; the public constructors default to team_member_row and header_height, and
 * create a Picasso instance from the context when none is given. Picasso loads each photo into the
 * row's avatar, and on reuse the row's pending load is cancelled first. Whether a member row can
 * be clicked depends on the layout: with the default layout only members with details are enabled.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Member;
import com.squareup.picasso.Picasso;

/**
 * Squad members adapter.
 */
public class TeamMembersAdapter extends TypedBaseAdapter<Object> {

    private static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_MEMBER = 1;

    /**
     * Layout inflated for member rows; it also decides the isEnabled rule.
     */
    private final int rowLayout;
    /**
     * A dimension resource id, not pixels; passed to resizeDimen as both width and height, so
     * avatars come out square.
     */
    private final int rowHeightDimen;
    private Picasso picasso;

    /**
     * Every public constructor ends here.
     */
    private TeamMembersAdapter(Activity context, int rowLayout, int rowHeightDimen, Picasso picasso) {
        super(context, null);
        this.rowLayout = rowLayout;
        this.rowHeightDimen = rowHeightDimen;
        this.picasso = picasso;
    }

    public TeamMembersAdapter(Activity context, int rowLayout, int rowHeightDimen) {
        this(context, rowLayout, rowHeightDimen, Picasso.with(context));
    }

    public TeamMembersAdapter(Activity context, Picasso picasso) {
        this(context, R.layout.team_member_row, R.dimen.header_height, picasso);
    }

    public TeamMembersAdapter(Activity context) {
        this(context, R.layout.team_member_row, R.dimen.header_height);
    }

    @Override
    public int getItemViewType(int position) {
        final Object data = getItem(position);
        // Any non-Member object becomes a group header row.
        return data instanceof Member ? ITEM_VIEW_TYPE_MEMBER : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Object data = getItem(position);
        if (data instanceof Member) {
            // With the default row layout, a member is clickable only if it has details; with any
            // other layout, every member is clickable.
            if (rowLayout == R.layout.team_member_row) {
                return ((Member) data).hasDetails();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        int type = getItemViewType(position);

        if (type == ITEM_VIEW_TYPE_MEMBER) {

            ViewHolder holder;
            // A custom rowLayout needs a root with the member_row id to be recycled; otherwise
            // each call inflates a new view.
            if (rowView != null && rowView.getId() == R.id.member_row) {
                holder = (ViewHolder) rowView.getTag();
                // Cancel any pending image load for the recycled view
                picasso.cancelRequest(holder.memberRowHeaderAvatar);
            } else {
                rowView = getLayoutInflater().inflate(rowLayout, null);
                holder = new ViewHolder();
                holder.memberRowHeaderAvatar = (ImageView) rowView.findViewById(R.id.member_row_header_avatar);
                holder.memberRowName = (TextView) rowView.findViewById(R.id.member_row_name);
                holder.memberRowHeaderSubtitle = (TextView) rowView.findViewById(R.id.member_row_header_subtitle);
                rowView.setTag(holder);
            }

            Member item = (Member) getItem(position);

            // TextUtils.isEmpty treats null and "" alike, so both fall back to the default avatar
            // without a network load.
            if (!TextUtils.isEmpty(item.getPhotoUrl())) {
                // Center-crops to a square of rowHeightDimen on each side; the default avatar
                // shows while loading and if the load fails.
                picasso.load(item.getPhotoUrl())
                        .centerCrop()
                        .resizeDimen(rowHeightDimen, rowHeightDimen)
                        .placeholder(R.drawable.default_avatar)
                        .error(R.drawable.default_avatar)
                        .into(holder.memberRowHeaderAvatar);
            } else {
                // The cancelRequest on reuse matters here: without it, a pending load for the
                // row's previous member could replace this default avatar.
                holder.memberRowHeaderAvatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_avatar));
            }

            holder.memberRowName.setText(item.getMemberName());

            // A null balance hides the subtitle; the other branch must set it visible again
            // because a recycled row may have hidden it.
            if (item.getPaymentBalance() == null) {
                holder.memberRowHeaderSubtitle.setVisibility(View.GONE);
            } else {
                holder.memberRowHeaderSubtitle.setVisibility(View.VISIBLE);
                // For example, a balance whose text form is 12.5 shows as the balance label
                // followed by ": 12.5".
                holder.memberRowHeaderSubtitle.setText(getResources().getText(R.string.balance) + ": " + item.getPaymentBalance());
            }
        } else if (type == ITEM_VIEW_TYPE_GROUP_HEADER) {
            rowView = getGroupHeaderView(position, rowView);

        }
        return rowView;
    }

    protected static class ViewHolder {
        ImageView memberRowHeaderAvatar;
        TextView memberRowName;
        TextView memberRowHeaderSubtitle;
    }
}
