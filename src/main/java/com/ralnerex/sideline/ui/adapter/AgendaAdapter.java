/*
 * Builds an agenda list in which date header rows are interleaved with event rows, and binds each
 * row to one of two layouts. Either setAgendaItems overload replaces the adapter's backing list of
 * plain Objects. getItemViewType then tells AgendaItem entries apart from every other entry, and
 * getView picks the row or header layout from that. The adapter fills event rows through
 * setupBoxBody, which styles the avatar, subtitle and colors by the item's type. getSecondaryColor
 * darkens the customizer's secondary color when it is very light.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.model.AgendaItem;
import com.ralnerex.sideline.ui.helper.AgendaItemFilter;
import com.ralnerex.sideline.ui.helper.AgendaItemGrouper;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.DateTimeUtils;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The element type is Object because the list mixes AgendaItem rows with Date headers, plus
 * whatever objects an AgendaItemGrouper emits.
 */
public class AgendaAdapter extends TypedBaseAdapter<Object> {

    private static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    private static final int ITEM_VIEW_TYPE_AGENDA = 1;
    /**
     * Headers less than 6 days ahead get a relative label: 6 days = 518,400,000 ms,
     * which fits in an int after the cast.
     */
    private static final int TIME_MS_NO_RELATIVE_DATE = (int) (6 * DateUtils.DAY_IN_MILLIS);


    /**
     * Formats header dates as the full weekday name, a two-digit day of month and the full month
     * name, in the default locale.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    /**
     * Set once when the adapter is built, so the relative-label window in getView is measured from
     * that moment and not from each bind.
     */
    private final Date today = new Date();

    public AgendaAdapter(Activity activity) {
        // Starts with no items; a list only appears after a setAgendaItems call.
        super(activity, null);
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not an AgendaItem counts as a header, including the non-Date objects a
        // grouper may return.
        Object object = getItem(position);
        return object instanceof AgendaItem ? ITEM_VIEW_TYPE_AGENDA : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two view type constants so that ListView only hands back a recycled view
        // of the same type.
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Object object = getItem(position);
        // Header rows cannot be clicked or selected; only event rows are enabled.
        return object instanceof AgendaItem;
    }

    /**
     * Puts a Date header before an item whenever that item's day differs from the previous item's
     * day. For items Mon 09:00, Mon 14:00 and Tue 10:00 the result is [Date(Mon 09:00), item,
     * item, Date(Tue 10:00), item]. Each header carries the begin time of the first item of its
     * day. Only neighbours are compared, so a day that comes back after another day gets a second
     * header.
     */
    public void setAgendaItems(List<AgendaItem> agendaItems) {
        List<Object> itemsWithSeparators = new ArrayList<Object>();
        for (int i = 0; i < agendaItems.size(); i++) {
            AgendaItem agendaItem = agendaItems.get(i);

            Date date = new Date(agendaItem.getBeginTime().getTs());
            Date prevDate = (i > 0) ? new Date(agendaItems.get(i - 1).getBeginTime().getTs()) : null;

            if (date != null && !DateTimeUtils.isSameDay(date, prevDate))
                itemsWithSeparators.add(date);

            itemsWithSeparators.add(agendaItem);
        }
        super.setItems(itemsWithSeparators);
    }

    /**
     * Hands the filtering and the header insertion to the given helpers instead of using the
     * built-in day grouping. The grouper's output list becomes the adapter's items directly.
     */
    public void setAgendaItems(List<AgendaItem> agendaItems, AgendaItemFilter filterConverter, AgendaItemGrouper separatorMaker) {
        List<AgendaItem> filteredItems = filterConverter.filterItems(agendaItems);
        List<Object> convertedItems = separatorMaker.groupItems(filteredItems);
        super.setItems(convertedItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);

        if (viewType == ITEM_VIEW_TYPE_AGENDA) {
            ViewHolder holder = null;

            if (convertView == null) {
                // A recycled view is always an agenda_row here, because the view type keeps it
                // apart from headers, so only the null case inflates.
                convertView = getLayoutInflater().inflate(R.layout.agenda_row, null);

                holder = new ViewHolder();
                // Box header
                holder.headerAvatar = (ImageView) convertView.findViewById(R.id.agenda_row_header_avatar);
                holder.headerAvatarTxt = (TextView) convertView.findViewById(R.id.agenda_row_header_avatar_txt);
                holder.headerAvatarFavorite = (ImageView) convertView.findViewById(R.id.agenda_row_header_avatar_favorite);
                holder.headerTitle = (TextView) convertView.findViewById(R.id.agenda_row_header_title);
                holder.headerSubtitle = (TextView) convertView.findViewById(R.id.agenda_row_header_subtitle);
                holder.headerTime = (TextView) convertView.findViewById(R.id.agenda_row_header_time);

                // Box body
                holder.headerBodyDivider = convertView.findViewById(R.id.agenda_row_header_body_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Reset some common item properties
            holder.headerTime.setVisibility(View.GONE);
            // A recycled row may still show the previous item's time, avatar or favorite star.
            // setupBoxBody only turns these back on where the new item needs them.
            holder.headerAvatar.setVisibility(View.GONE);
            holder.headerAvatarFavorite.setVisibility(View.GONE);
            holder.headerBodyDivider.setVisibility(View.GONE);
            // Clears the team short name left by an earlier item; without this, items with no team
            // would show a stale fallback.
            holder.headerAvatarTxt.setText("");

            // Box body
            AgendaItem item = (AgendaItem) getItem(position);
            setupBoxBody(holder, item);
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.news_list_header, null);
                holder = new HeaderViewHolder();

                holder.dateInfoDate = (TextView) convertView.findViewById(R.id.news_row_date_info_date);
                holder.dateInfoDay = (TextView) convertView.findViewById(R.id.news_row_date_info_day);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            Object item = getItem(position);

            if (item instanceof Date)
            {
                Date date = (Date) getItem(position);

                // A date in the past gives a negative difference, so it always gets a relative
                // label. A date 2 days ahead gives 172,800,000 < 518,400,000, so it is labelled
                // too. One 7 days ahead falls through to INVISIBLE, which hides the label but
                // keeps its space.
                if (date.getTime() - today.getTime() < TIME_MS_NO_RELATIVE_DATE) {
                    if (DateUtils.isToday(date.getTime()))
                        holder.dateInfoDay.setText(getResources().getText(R.string.today));
                    else
                        holder.dateInfoDay.setText(DateUtils.getRelativeTimeSpanString(date.getTime()));

                    holder.dateInfoDay.setVisibility(View.VISIBLE);
                } else {
                    holder.dateInfoDay.setVisibility(View.INVISIBLE);
                }

                holder.dateInfoDate.setText(dateFormat.format(date));
                holder.dateInfoDate.setVisibility(View.VISIBLE);
            } else {
                holder.dateInfoDay.setVisibility(View.VISIBLE);
                holder.dateInfoDate.setVisibility(View.GONE);
                holder.dateInfoDay.setText(item.toString());
            }

        }
        return convertView;
    }

    /**
     * Fills an event row in a fixed order: title, team fallback text, time, favorite star, then
     * type-specific avatar and subtitle, and last the cancellation styling. The cancellation step
     * has to come after the switch because it appends to the subtitle the switch has just set.
     */
    private void setupBoxBody(ViewHolder holder, AgendaItem item) {
        Date agendaDate = new Date(item.getBeginTime().getTs());

        holder.headerTitle.setText(item.getDescription());

        if (item.getTeam() != null) {
            // Avatar fallback => Team shortname
            holder.headerAvatarTxt.setText(item.getTeam().getTeamShortName());
        }

        // When the begin time is unknown, the time view stays GONE from the reset in getView.
        if (!item.getBeginTime().isTimeUnknown()) {
            holder.headerTime.setVisibility(View.VISIBLE);
            holder.headerTime.setText(timeFormat.format(agendaDate));
        }

        holder.headerAvatarFavorite.setVisibility(item.isFavourite() ? View.VISIBLE : View.GONE);

        // The club-event logo URL, the practice color and the darkening all come from this
        // customizer.
        Customizer customizationEngine = SidelineInstancesHolder.getCustomizer();

        switch (item.getType()) {

            // The case labels are the AgendaItem type enum constants, written as Java requires
            // without the enum name.
            case club_event:
                holder.headerSubtitle.setText(R.string.agenda_item_type_clubevent);

                holder.headerAvatar.setVisibility(View.VISIBLE);
                // Loads the app logo remotely, scaled to header_height square; default_logo is
                // shown while it loads and if it fails.
                Picasso.with(getContext())
                        .load(customizationEngine.getAppLogoUrl())
                        .placeholder(R.drawable.default_logo)
                        .error(R.drawable.default_logo)
                        .centerInside().resizeDimen(R.dimen.header_height, R.dimen.header_height).into(holder.headerAvatar);

                holder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.color_club_event));
                break;
            case team_event:
                holder.headerAvatar.setVisibility(View.VISIBLE);
                holder.headerAvatar.setImageResource(R.drawable.ic_team_avatar);
                holder.headerAvatarTxt.setText(null);

                holder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.color_team_event));
                holder.headerSubtitle.setText(R.string.agenda_item_type_teamevent);
                break;
            case practice:
                holder.headerSubtitle.setText(R.string.agenda_item_type_practice);
                holder.headerAvatarTxt.setBackgroundColor(customizationEngine.darkenColor(customizationEngine.getAppPrimaryColor()));
                break;
            case match:
                holder.headerSubtitle.setText(R.string.agenda_item_type_match);
                holder.headerAvatarTxt.setBackgroundColor(getSecondaryColor());
                break;
            case federation_event:
                holder.headerAvatar.setVisibility(View.VISIBLE);
                // Loads a bundled drawable through Picasso so that it gets the same center-crop
                // and header_height resize as remote images.
                Picasso.with(getContext())
                        .load(R.drawable.federation_logo)
                        .centerCrop().resizeDimen(R.dimen.header_height, R.dimen.header_height).placeholder(R.drawable.federation_logo).error(R.drawable.federation_logo).into(holder.headerAvatar);
                holder.headerSubtitle.setText(item.getMemberName());
                holder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.color_federation_event));
                break;
            case referee:
                holder.headerAvatar.setVisibility(View.VISIBLE);
                holder.headerAvatar.setImageResource(R.drawable.ic_referee_avatar);
                holder.headerAvatarTxt.setText(null);

                holder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.color_referee));
                holder.headerSubtitle.setText(item.getMemberName());
                break;
            case task:
                holder.headerAvatar.setVisibility(View.VISIBLE);
                holder.headerAvatar.setImageResource(R.drawable.ic_tasks_avatar);
                holder.headerAvatarTxt.setText(null);

                holder.headerAvatarTxt.setBackgroundColor(getResources().getColor(R.color.color_task));
                holder.headerSubtitle.setText(item.getMemberName());
                break;
            case match_task:
                holder.headerAvatar.setVisibility(View.VISIBLE);
                holder.headerAvatar.setImageResource(R.drawable.ic_tasks_avatar);
                holder.headerAvatarTxt.setText(null);

                holder.headerAvatarTxt.setBackgroundColor(getSecondaryColor());
                holder.headerSubtitle.setText(item.getMemberName());
                break;
            default:
                // Types with no case leave the avatar hidden and the avatar background unchanged,
                // and show the raw type in the subtitle.
                holder.headerSubtitle.setText("Unhandled Type " + item.getType());
        }

        if (item.isCancelled()) {
            // Appends the localized canceled text after a dash to whichever subtitle the switch
            // set.
            holder.headerSubtitle.setText(holder.headerSubtitle.getText() + " - " + getResources().getString(R.string.canceled));
            AndroidUtils.strikethruTextView(holder.headerSubtitle);
            AndroidUtils.strikethruTextView(holder.headerTime);
        } else {
            // Resets recycled rows that were struck through, keeping the other paint flags.
            holder.headerSubtitle.setPaintFlags(holder.headerSubtitle.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
            holder.headerTime.setPaintFlags(holder.headerTime.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Reads the red, green and blue bytes from the ARGB int and darkens the color only when all
     * three are above 221. For example 0xFFF0F0F0 has 240 in each channel and is darkened, while
     * 0xFFFFFF00 has blue 0 and is returned unchanged.
     */
    private int getSecondaryColor() {
        Customizer customizationEngine = SidelineInstancesHolder.getCustomizer();
        int color = customizationEngine.getAppSecondaryColor();

        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = (color >> 0) & 0xFF;

        if (r > 221 && g > 221 && b > 221) {
            color = customizationEngine.darkenColor(color);
        }
        return color;
    }

    /**
     * Caches the two header text views so that recycled header rows skip findViewById.
     */
    private static class HeaderViewHolder {
        TextView dateInfoDate;
        TextView dateInfoDay;

    }

    /**
     * Caches an event row's views. headerBodyDivider is hidden on every bind in getView.
     */
    private static class ViewHolder {
        // Box header
        ImageView headerAvatar;
        TextView headerAvatarTxt;
        ImageView headerAvatarFavorite;
        TextView headerTitle;
        TextView headerSubtitle;
        TextView headerTime;
        // Box body
        View headerBodyDivider;

    }
}
