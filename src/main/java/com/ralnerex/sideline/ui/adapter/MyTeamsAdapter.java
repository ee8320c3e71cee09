/*
 * Lists teams under group headers. A team row shows the club logo when the Customizer gives a URL,
 * and otherwise the team's short name on a dark gray box. The club id passed in decides the title
 * format. Rows are recycled through a ViewHolder tag, and a pending Picasso load is cancelled
 * before a row is reused.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.Team;
import com.squareup.picasso.Picasso;

public class MyTeamsAdapter extends TypedBaseAdapter<Object> {
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_TEAM = 1;
    private String clubId;
    private Picasso picasso;
    private Customizer customizer;

    public MyTeamsAdapter(final Activity activity, final String clubId) {
        // Uses the activity's Picasso instance and the Customizer from SidelineInstancesHolder.
        this(activity, clubId, Picasso.with(activity), SidelineInstancesHolder.getCustomizer());
    }

    /**
     * Lets a caller supply the Picasso and Customizer instances directly.
     */
    protected MyTeamsAdapter(final Activity activity, final String clubId, final Picasso picasso, final
                             Customizer customizer) {
        super(activity, null);
        this.clubId = clubId;
        this.picasso = picasso;
        this.customizer = customizer;
    }

    @Override
    public int getItemViewType(final int position) {
        final Object item = getItem(position);
        return (item instanceof Team) ? ITEM_VIEW_TYPE_TEAM : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(final int position) {
        final Object item = getItem(position);
        return (item instanceof Team);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        final int viewType = getItemViewType(position);
        View result = convertView;
        if (viewType == ITEM_VIEW_TYPE_TEAM) {
            final ViewHolder viewHolder;
            // Inflates a new row when there is nothing to reuse or the view is not a team row, so
            // the tag cast happens only on a team row.
            if (result == null || result.getId() != R.id.team_row) {
                result = getLayoutInflater().inflate(R.layout.team_row, null);
                viewHolder = new ViewHolder();
                viewHolder.headerAvatarTxt = (TextView) result.findViewById(R.id.team_row_header_avatar_txt);
                viewHolder.headerTitle = (TextView) result.findViewById(R.id.team_row_header_title);
                viewHolder.headerAvatar = (ImageView) result.findViewById(R.id.team_row_header_avatar);
                result.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) result.getTag();
                picasso.cancelRequest(viewHolder.headerAvatar);
            }
            final Team team = (Team) getItem(position);
            String logoUrl = null;
            if (team.getClubId() != null) {
                logoUrl = customizer.getLogoUrl(team.getClubId(), Customizer.LogoType.LOGO);
            }
            // Only a null URL chooses the text avatar. Once loading starts, the default club icon
            // shows as the placeholder and also stays if the load fails.
            if (logoUrl != null) {
                viewHolder.headerAvatarTxt.setVisibility(View.GONE);
                viewHolder.headerAvatar.setVisibility(View.VISIBLE);
                picasso.load(logoUrl)
                        .centerInside()
                        .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                        .placeholder(R.drawable.default_club_icon)
                        .error(R.drawable.default_club_icon)
                        .into(viewHolder.headerAvatar);
            } else {
                viewHolder.headerAvatarTxt.setVisibility(View.VISIBLE);
                viewHolder.headerAvatar.setVisibility(View.GONE);
                viewHolder.headerAvatarTxt.setText(team.getTeamShortName());
                viewHolder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.gray_dark));
            }
            // Teams of this adapter's club, or teams with no club, show their full name. Any other
            // team shows its short name with its club name in parentheses, e.g. short name A and
            // club B give "A (B)".
            final String teamName = (team.getClubId() != null && team.getClubId().equals(clubId)) || team
                    .getClubId() == null ? team
                    .getTeamName() : team.getTeamShortName() + " (" + team.getClubName() + ")";
            viewHolder.headerTitle.setText(teamName);
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            // Any non-team item becomes a group header row.
            result = getGroupHeaderView(position, convertView);
        }
        return result;
    }

    protected static class ViewHolder {
        TextView headerTitle;
        TextView headerAvatarTxt;
        ImageView headerAvatar;
    }
}
