/*
 * Lists team members as Player rows mixed with group header rows; each player row shows an avatar,
 * the name and two attendance areas, one for accepted and one for declined. The status to show and
 * any edits both go through the EventAttendanceHelper, which is fetched from the owner fragment on
 * every use rather than kept here. When presence editing is allowed, the header's edit icon flips
 * editMode and redraws the list. In edit mode, the attendance areas get a listener that records
 * the chosen status for that player's member id and redraws again.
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
import com.ralnerex.sideline.model.Attendance;
import com.ralnerex.sideline.model.Player;
import com.ralnerex.sideline.ui.fragment.TeamAttendanceDetailFragment;
import com.ralnerex.sideline.ui.helper.EventAttendanceHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter class for team and attendance related lists
 */
public class ParticipantsAdapter extends TypedBaseAdapter<Object> {
    /**
     * With only two types, getViewTypeCount returns 2 and every item that is not a Player is drawn
     * as a group header.
     */
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_MEMBER = 1;
    private Picasso picasso;
    /**
     * Starts false; changed through setEditMode, including from the header's edit icon, and read
     * on every player bind.
     */
    private boolean editMode;
    private final boolean allowEditPresence;
    private final String eventId;
    private final TeamAttendanceDetailFragment<?> ownerFragment;

    /**
     * Constructor.
     *
     * @param context           the context.
     * @param ownerFragment     the caller fragment.
     * @param members           the team member list.
     */
    public ParticipantsAdapter(Activity context, TeamAttendanceDetailFragment<?> ownerFragment, List<Object> members,
                               boolean allowEditPresence, String eventId) {
        this(context, ownerFragment, members, allowEditPresence, eventId, Picasso.with(context));
    }

    protected ParticipantsAdapter(Activity context, TeamAttendanceDetailFragment<?> ownerFragment, List<Object> members,
                                  boolean allowEditPresence, String eventId, Picasso picasso) {
        super(context, members);
        this.allowEditPresence = allowEditPresence;
        this.eventId = eventId;
        this.ownerFragment = ownerFragment;
        this.picasso = picasso;
    }

    public boolean isEditMode() {
        return editMode;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Looked up from the fragment on each call, so it returns whatever helper the fragment holds
     * at that moment.
     */
    protected EventAttendanceHelper getEventAttendanceHelper() {
        return ownerFragment.getEventAttendanceHelper();
    }

    /**
     * Delegates to the helper, which holds the attendance changes.
     */
    public void clearSentChanges() {
        getEventAttendanceHelper().clearSentChanges();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        /* if it's a team member */
        if (item instanceof Player) {
            return ITEM_VIEW_TYPE_MEMBER;
        }

        /* if table column headers*/
        return ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);

        /* if it's a team member */
        if (item instanceof Player) {
            Player member = (Player)item;
            // Player rows are enabled only when hasDetails() is true, and header rows never are.
            return member.hasDetails();
        }

        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);
        final ViewHolder holder;

        /* main object representation */
        if (viewType == ITEM_VIEW_TYPE_MEMBER) {
            //ListView row
            if (convertView != null && convertView.getId() == R.id.participant_row) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
                // Cancels any pending avatar load for this ImageView, so the previous player's
                // photo cannot overwrite the new one.
                picasso.cancelRequest(holder.memberRowHeaderAvatar);
            } else {
                view = getLayoutInflater().inflate(R.layout.participant_row, null);
                holder = new ViewHolder();

                holder.memberRowHeaderAvatar = (ImageView) view.findViewById(R.id.participant_row_header_avatar);
                holder.memberName = (TextView) view.findViewById(R.id.participant_row_name);
                holder.statusAcceptedClickArea = (ViewGroup) view.findViewById(R.id.participant_row_status_accepted_click_area);
                holder.statusDeclinedClickArea = (ViewGroup) view.findViewById(R.id.participant_row_status_declined_click_area);

                view.setTag(holder);
            }

            final Player player = (Player) getItem(position);

            String photoUrl = player.getPhotoUrl();
            // With a URL, the avatar is center-cropped to a header_height square, showing
            // default_avatar while loading or on failure. Without one, default_avatar is set
            // directly, so a recycled row drops its old photo.
            if (!TextUtils.isEmpty(photoUrl)) {
                picasso
                    .load(photoUrl)
                    .centerCrop()
                    .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(holder.memberRowHeaderAvatar);
            } else {
                holder.memberRowHeaderAvatar.setImageDrawable(getContext().getResources().getDrawable(R.drawable.default_avatar));
            }

            holder.memberName.setText(player.getMemberName());

            // by default all click areas are hidden and tagged with the player;
            // configureCurrentStatus() then sets up the ones needed
            holder.statusAcceptedClickArea.setVisibility(View.GONE);
            holder.statusAcceptedClickArea.setTag(player);

            holder.statusDeclinedClickArea.setVisibility(View.GONE);
            holder.statusDeclinedClickArea.setTag(player);

            // The status drawn comes from the helper, not from the Player object itself, and is
            // passed on together with the current editMode.
            Attendance memberAttendance = getEventAttendanceHelper().getDisplayingAttendance(player);
            getEventAttendanceHelper().configureCurrentStatus(getResources(), holder.statusAcceptedClickArea,
                holder.statusDeclinedClickArea, memberAttendance, editMode);

            // Listeners are attached only in edit mode, and a rebound row loses them outside it. One
            // shared listener reads the player from the tag set above and the status from the id
            // of the area clicked.
            if (editMode) {
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Player player = (Player) view.getTag();
                        Attendance newStatus = null;
                        switch (view.getId()) {
                            case R.id.participant_row_status_accepted_click_area:
                                newStatus = Attendance.accepted;
                                break;
                            case R.id.participant_row_status_declined_click_area:
                                newStatus = Attendance.declined;
                                break;
                            default:
                                break;
                        }

                        // Records the change under the member id and restyles this row's areas
                        // straight away with the new status. notifyDataSetChanged then rebinds
                        // every row, so each one reads the helper's updated state.
                        getEventAttendanceHelper().performChange(player.getMemberId(), newStatus);
                        getEventAttendanceHelper().configureCurrentStatus(getResources(), holder.statusAcceptedClickArea,
                            holder.statusDeclinedClickArea, newStatus, editMode);

                        notifyDataSetChanged();
                    }
                };

                holder.statusAcceptedClickArea.setOnClickListener(clickListener);
                holder.statusDeclinedClickArea.setOnClickListener(clickListener);
            } else {
                holder.statusAcceptedClickArea.setOnClickListener(null);
                holder.statusDeclinedClickArea.setOnClickListener(null);
            }
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            //Group header
            view = getGroupHeaderView(position, convertView);
        }

        return view;
    }

    @Override
    protected View getGroupHeaderView(int position, View convertView) {
        View view;
        if (convertView != null && convertView.getId() == R.id.generic_list_header) {
            view = convertView;
        } else {
            view = getLayoutInflater().inflate(R.layout.generic_list_header_edit, null);
        }

        String headerLabelText = getGroupHeaderLabel(position);

        TextView headerLabel = (TextView) view.findViewById(R.id.generic_list_header_label);
        headerLabel.setText(headerLabelText);
        View editIcon = view.findViewById(R.id.generic_list_header_edit_icon);
        // The icon flips editMode for the whole adapter, and notifyDataSetChanged then rebinds
        // every player row, which attaches or removes their status listeners; allowEditPresence is
        // final, so each header makes the same choice.
        if(allowEditPresence) {
            editIcon.setVisibility(View.VISIBLE);
            editIcon.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setEditMode(!editMode);
                        notifyDataSetChanged();
                    }
                });
        } else {
            editIcon.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Views of a player row, kept as the row's tag for reuse.
     */
    protected static class ViewHolder {
        ImageView memberRowHeaderAvatar;
        TextView memberName;
        ViewGroup statusAcceptedClickArea;
        ViewGroup statusDeclinedClickArea;
    }
}
