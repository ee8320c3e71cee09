/*
 * Backs an alphabetical club picker: each row shows a club's logo and name, and a fast-scroll
 * index jumps to the first club for each initial letter. onDataChanged rebuilds a
 * letter-to-position map and a sorted list of letters each time the data changes, and the
 * SectionIndexer methods answer from those two. shouldFilterOut supplies case-insensitive name
 * filtering to the base adapter. Setting extraClubAddedOnTop lets the first row, when it matches
 * the account's last club id, be shown in italics with a separator.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.model.Club;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

public class ClubAdapter extends TypedBaseAdapter<Club> implements SectionIndexer {

    /**
     * Maps an uppercase first letter to the position of the first club starting with it.
     */
    private Map<String, Integer> indexMap = new HashMap<String, Integer>();
    /**
     * The keys of indexMap in sorted order, which is also the order of the index bar.
     */
    private List<String> sections = new ArrayList<String>();

    private Picasso picasso;
    private Customizer customizer;

    /**
     * Both typefaces are built from the first inflated title's typeface and then reused for every
     * row.
     */
    private Typeface italicTypeFace;
    private Typeface normalTypeFace;
    private boolean extraClubAddedOnTop;

    /**
     * Set by the constructor, and also writable by ClubAdapter$$InjectAdapter when the members are
     * injected.
     */
    @Inject
    AccountControl accountControl;

    public ClubAdapter(Activity activity, Picasso picasso, Customizer customizer, AccountControl accountControl) {
        super(activity, null);
        this.accountControl = accountControl;
        this.picasso = picasso;
        this.customizer = customizer;
    }

    public ClubAdapter(Activity activity) {
        // Takes Picasso, the customizer and AccountControl from app-wide sources; the
        // four-argument constructor lets a caller pass its own.
        this(activity, Picasso.with(activity), SidelineInstancesHolder.getCustomizer(), ObjectGraphInjector.get(AccountControl.class));
    }

    /**
     * Positions point into the current list, so the index is rebuilt before the base class is told
     * about the change. For clubs Ajax, Anderlecht and brugge the map becomes A->0 and B->2, with
     * sections [A, B]. Every name must have at least one character for substring(0, 1).
     */
    @Override
    protected void onDataChanged() {
        indexMap.clear();
        sections.clear();

        for (int i = 0; i < getCount(); i++) {
            Club club = getItem(i);
            String firstLetter = club.getName().substring(0, 1);
            // Locale.ENGLISH keeps the mapping from letter to section the same on every device
            // locale.
            firstLetter = firstLetter.toUpperCase(Locale.ENGLISH);

            if (!indexMap.containsKey(firstLetter)) {
                indexMap.put(firstLetter, i);
            }
        }

        Set<String> keys = indexMap.keySet(); // set of letters e.g. ABCD

        for (String key : keys) {
            sections.add(key);
        }

        Collections.sort(sections);
        super.onDataChanged();
    }

    @Override
    public Object[] getSections() {
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // the sectionIndex is the array index of the alphabet to be shown on the right side index bar
        String letter = sections.get(sectionIndex);
        // sectionIndex counts into the sorted sections list, so it must lie between 0 and
        // sections.size() - 1.
        return indexMap.get(letter);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    @Override
    protected boolean shouldFilterOut(Club item, String filter) {
        Locale defaultLocale = Locale.getDefault();
        // Returns true to hide a club. Matching is a substring test in the default locale, so the
        // filter "AND" keeps "Anderlecht".
        return !item.getName().toLowerCase(defaultLocale).contains(filter.toLowerCase(defaultLocale));
    }

    /**
     * When true, the list's first club gets the highlight in getView if it is the account's last
     * club.
     */
    public void setExtraClubAddedOnTop(boolean isExtraClubAddedOnTop) {
        this.extraClubAddedOnTop = isExtraClubAddedOnTop;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views with an id other than club_row_id are inflated fresh instead of being reused.
        if (convertView == null || convertView.getId() != R.id.club_row_id) {
            convertView = getLayoutInflater().inflate(R.layout.club_row, null);

            holder = new ViewHolder();
            holder.headerAvatar = (ImageView) convertView.findViewById(R.id.club_row_header_avatar);
            holder.headerTitle = (TextView) convertView.findViewById(R.id.club_row_header_title);
            holder.separator = convertView.findViewById(R.id.separator);

            if (italicTypeFace == null) {
                italicTypeFace = createTypeFace(holder.headerTitle.getTypeface(), Typeface.ITALIC);
            }
            if (normalTypeFace == null) {
                normalTypeFace = createTypeFace(holder.headerTitle.getTypeface(), Typeface.NORMAL);
            }

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // Drops any logo load still pending for this reused ImageView, so an older club's logo
            // cannot arrive after the new one.
            picasso.cancelRequest(holder.headerAvatar);
        }

        Club club = getItem(position);

        String logoUrl = customizer.getLogoUrl(club, Customizer.LogoType.LOGO);

        picasso
            .load(logoUrl)
            .centerInside().resizeDimen(R.dimen.header_height, R.dimen.header_height)
            .placeholder(R.drawable.default_club_icon)
            .error(R.drawable.default_club_icon)
            .into(holder.headerAvatar);

        holder.headerTitle.setText(club.getName());
        // The highlight needs all three: the first position, the flag, and a match between the
        // club id and the account's last club id reference. Every other row resets the typeface
        // and separator, which clears them on recycled rows.
        if (position == 0 && extraClubAddedOnTop && club.getClubId().equals(accountControl.getLastClubIdReference())) {
            holder.headerTitle.setTypeface(italicTypeFace);
            holder.separator.setVisibility(View.VISIBLE);
        } else {
            holder.headerTitle.setTypeface(normalTypeFace);
            holder.separator.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Wraps Typeface.create so that the typeface built from the current one and a style can be
     * supplied by an override.
     */
    protected Typeface createTypeFace(Typeface current, int style) {
        return Typeface.create(current, style);
    }

    protected static class ViewHolder {
        ImageView headerAvatar;
        TextView headerTitle;
        View separator;
    }
}
