/*
 * Binds a mixed list into a comment feed: Comment items become rows with avatar, author, text, an
 * age label and a tinted title bar, and any other item is drawn as a group header by the inherited
 * getGroupHeaderView. getItemViewType picks the row kind, and getView inflates or recycles a row,
 * caches its child views in a ViewHolder and fills it. Avatars load through Picasso with one
 * shared transformation, and AccountControl decides whether the author reads as "you" and which
 * title bar color is used.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.customization.Customizer;
import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.model.Comment;
import com.ralnerex.sideline.ui.util.LisaDefaultImageReplacerCircleTransformation;
import com.ralnerex.sideline.util.AndroidCompatUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.inject.Inject;

public class CommentsAdapter extends TypedBaseAdapter<Object> {
    /**
     * Row kinds are 0 and 1, so getViewTypeCount reports the larger value plus one, which is 2;
     * adding a kind means raising that count.
     */
    protected static final int ITEM_VIEW_TYPE_COMMENT = 1;
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    /**
     * Age limit for showing any date: six days, 518,400,000 ms. This still fits in an int.
     */
    private static final int TIME_MS_NO_RELATIVE_DATE = (int) (6 * DateUtils.DAY_IN_MILLIS);
    /**
     * Holds the child views found once when a comment row is inflated; it is stored as the row's
     * tag so recycled rows skip findViewById.
     */
    protected static class ViewHolder {
        TextView comment;
        TextView dateInfoDate;
        TextView dateInfoTime;
        TextView memberName;
        ImageView memberPicture;
        View titleBar;
    }

    @Inject
    AccountControl accountControl;
    private Picasso picasso;
    /**
     * One formatter per adapter, fixed to the default locale at construction; it yields 24-hour
     * times such as 09:05.
     */
    private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    private final Transformation transformation;

    /**
     * Takes every collaborator from the caller, so a subclass can supply its own account control,
     * Picasso instance and avatar transformation.
     */
    protected CommentsAdapter(Activity activity, AccountControl accountControl, Picasso picasso, Transformation transformation) {
        super(activity, null);
        this.accountControl = accountControl;
        this.picasso = picasso;
        this.transformation = transformation;
    }

    /**
     * Builds the avatar transformation from two drawable resources; both must be BitmapDrawable
     * instances, otherwise the casts throw ClassCastException.
     */
    public CommentsAdapter(Activity activity) {
        this(activity, ObjectGraphInjector.get(AccountControl.class), Picasso.with(activity),
                new LisaDefaultImageReplacerCircleTransformation("comments-row-default-image-replacer",
                        ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.lisa_default_user_avatar)).getBitmap(),
                        ((BitmapDrawable) activity.getResources().getDrawable(R.drawable.default_avatar)).getBitmap()));
    }

    @Override
    public int getItemViewType(int position) {
        final Object item = getItem(position);
        return (item instanceof Comment ? ITEM_VIEW_TYPE_COMMENT : ITEM_VIEW_TYPE_GROUP_HEADER);
    }

    @Override
    public int getViewTypeCount() {
        return ITEM_VIEW_TYPE_COMMENT + 1;
    }

    @Override
    public boolean isEnabled(int position) {
        // No row, comment or header, is clickable or selectable.
        return false;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        View view = convertView;
        if (type == ITEM_VIEW_TYPE_COMMENT) {
            final ViewHolder viewHolder;
            // A recycled view is reused only if its id is the comment row root's; a recycled
            // header view fails this test and a fresh comment row is inflated.
            if (convertView == null || convertView.getId() != R.id.comment_row_root) {
                view = getLayoutInflater().inflate(R.layout.comment_row, null);

                viewHolder = new ViewHolder();
                viewHolder.memberPicture = (ImageView) view.findViewById(R.id.comment_row_comment_member_picture);
                viewHolder.memberName = (TextView) view.findViewById(R.id.comment_row_comment_member_name);
                viewHolder.comment = (TextView) view.findViewById(R.id.comment_row_comment);
                viewHolder.dateInfoDate = (TextView) view.findViewById(R.id.comment_row_date_info_date);
                viewHolder.dateInfoTime = (TextView) view.findViewById(R.id.comment_row_date_info_time);
                viewHolder.titleBar = view.findViewById(R.id.comment_row_title_bar);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
                // The recycled ImageView may still have a pending load for the comment it showed
                // before; cancelling it keeps that older avatar from landing after the new one.
                picasso.cancelRequest(viewHolder.memberPicture);
            }
            final Comment comment = (Comment) getItem(position);
            final boolean mine = accountControl.isMe(comment.getMemberId());
            final Date date = new Date(comment.getTimestamp());
            final RequestCreator picassoCreator;
            // A comment with a null or empty image URL loads the default avatar resource, still
            // passed through the same transformation, crop and resize.
            if (TextUtils.isEmpty(comment.getImageUrl())) {
                picassoCreator = picasso.load(R.drawable.default_avatar);
            } else {
                picassoCreator = picasso.load(comment.getImageUrl());
            }
            picassoCreator.transform(transformation)
                    .centerCrop()
                    .resizeDimen(R.dimen.comments_avatar_size, R.dimen.comments_avatar_size)
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(viewHolder.memberPicture);
            viewHolder.memberName.setText(mine ? getContext().getString(R.string.you) : comment.getMemberName());
            viewHolder.comment.setText(comment.getText());
            // The time line starts hidden on each bind and is shown only for today's comments at
            // least two minutes old, so a recycled row never keeps a stale time.
            viewHolder.dateInfoTime.setVisibility(View.GONE);
            final long millisFromComment = System.currentTimeMillis() - date.getTime();
            // Example: a comment from today that is 90,000 ms old is under 120,000 and reads "just
            // now" with no time; one made at 08:30 today and three hours old reads "today" with
            // "08:30"; one two days old gets a relative span string; one six or more days old
            // shows no date. A future timestamp gives a negative age and passes both limits.
            if (millisFromComment < TIME_MS_NO_RELATIVE_DATE) {
                viewHolder.dateInfoDate.setVisibility(View.VISIBLE);
                if (DateUtils.isToday(date.getTime())) {
                    final boolean justNow = millisFromComment < 120_000;
                    viewHolder.dateInfoTime.setVisibility(justNow ? View.GONE : View.VISIBLE);
                    viewHolder.dateInfoTime.setText(timeFormat.format(date));
                    final String dateString = (justNow ? getResources().getString(R.string.just_now) : getResources().getString(R.string.today));
                    viewHolder.dateInfoDate.setText(dateString);
                } else {
                    viewHolder.dateInfoDate.setText(DateUtils.getRelativeTimeSpanString(date.getTime()));
                }
            } else {
                viewHolder.dateInfoDate.setVisibility(View.GONE);
            }
            // The viewer's own comments get the customizer's app primary color on the title bar
            // and everyone else's the fixed comments bar color; the tinted background is set on
            // every bind, so recycled rows are recolored.
            final int appPrimaryColor = mine ? SidelineInstancesHolder.getCustomizer().getAppPrimaryColor() :
                    getResources().getColor(R.color.news_comments_bar_color);
            final Drawable bgDrawable = Customizer.getDrawableInColor(getResources().
                    getDrawable(R.drawable.comments_titlebar), appPrimaryColor);
            AndroidCompatUtils.setViewBackgroundDrawable(viewHolder.titleBar, bgDrawable);
        } else if (type == ITEM_VIEW_TYPE_GROUP_HEADER) {
            view = getGroupHeaderView(position, convertView);
        }
        return view;
    }

}
