/*
 * Shows sponsors with logo and name in a list that can mix group headers with sponsor rows and can
 * be narrowed by name. getItemViewType splits rows by whether the item is a Sponsor, and isEnabled
 * lets only sponsors with details be tapped. shouldFilterOut supplies the name match for the base
 * adapter's filtering. getView loads logos through Picasso.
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
import com.ralnerex.sideline.model.Sponsor;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class SponsorAdapter extends TypedBaseAdapter<Object> {

    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_ITEM = 1;

    private Picasso picasso;

    /**
     * Uses Picasso's shared instance for this context. The protected constructor lets a caller
     * supply its own Picasso instead.
     */
    public SponsorAdapter(Activity activity) {
        this(activity, Picasso.with(activity));
    }

    protected SponsorAdapter(Activity activity, Picasso picasso) {
        super(activity, null);
        this.picasso = picasso;
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        return (item instanceof Sponsor) ? ITEM_VIEW_TYPE_ITEM : ITEM_VIEW_TYPE_GROUP_HEADER;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);
        // Headers and sponsors without details are disabled, so taps register only on sponsors
        // that have details.
        return item instanceof Sponsor && ((Sponsor) item).hasDetails();
    }

    @Override
    protected boolean shouldFilterOut(Object item, String filter) {
        Locale defaultLocale = Locale.getDefault();
        return (item instanceof Sponsor)
                && (!((Sponsor) item).getName().toLowerCase(defaultLocale).contains(filter.toLowerCase(defaultLocale)));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        ViewHolder viewHolder;
        if (viewType == ITEM_VIEW_TYPE_ITEM) {
            // Only a view with the sponsor_row id carries a ViewHolder. Its pending Picasso load
            // is cancelled so an earlier sponsor's logo cannot land in the reused ImageView.
            if (convertView != null && convertView.getId() == R.id.sponsor_row_id) {
                viewHolder = (ViewHolder) convertView.getTag();
                picasso.cancelRequest(viewHolder.headerAvatar);
            } else {
                convertView = getLayoutInflater().inflate(R.layout.sponsor_row, null);
                viewHolder = new ViewHolder();
                viewHolder.headerAvatar = (ImageView) convertView.findViewById(R.id.sponsor_row_header_avatar);
                viewHolder.headerTitle = (TextView) convertView.findViewById(R.id.sponsor_row_header_title);
                convertView.setTag(viewHolder);
            }
            Sponsor item = (Sponsor) getItem(position);
            if (!TextUtils.isEmpty(item.getLogoUrl())) {
                // The logo is scaled to fit inside a square of header_height on each side.
                // sponsor_logo shows while the logo loads and if the load fails.
                picasso
                    .load(item.getLogoUrl())
                    .centerInside().resizeDimen(R.dimen.header_height, R.dimen.header_height)
                    .placeholder(R.drawable.sponsor_logo)
                    .error(R.drawable.sponsor_logo)
                    .into(viewHolder.headerAvatar);
            } else {
                // A recycled row drops the earlier sponsor's logo.
                viewHolder.headerAvatar.setImageDrawable(null);
            }
            viewHolder.headerTitle.setText(item.getName());
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            // The base adapter builds the header for this position, reusing convertView if it
            // fits.
            convertView = getGroupHeaderView(position, convertView);
        }
        return convertView;
    }

    /**
     * Caches the logo and title views on the row's tag so rebinding skips findViewById.
     */
    protected static class ViewHolder {
        ImageView headerAvatar;
        TextView headerTitle;
    }

}
