/*
 * Shows a list of news articles grouped under date headers, with the row at position 1 drawn in a
 * larger highlighted layout. setNewsItems turns a list of Article objects into one mixed list of
 * Date headers and articles, and getView sends each position to layoutArticle or layoutGroupHeader
 * by its item and view type. Article images are loaded with Picasso through one of two
 * transformations, chosen by row type. Rows are recycled by checking the convertView's root id
 * against the expected layout, and header labels are measured against the adapter's creation time
 * held in today.
 */
package com.ralnerex.sideline.ui.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralnerex.base.ui.adapter.TypedBaseAdapter;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.model.Article;
import com.ralnerex.sideline.model.Comment;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.ui.util.LisaDefaultImageEraserTransformation;
import com.ralnerex.sideline.ui.util.LisaDefaultImageReplacerTransformation;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.DateTimeUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The NewsAdapter.
 */
public class NewsAdapter extends TypedBaseAdapter<Object> {
    /**
     * View type ids must run from 0 to getViewTypeCount() - 1, which is 0 to 2 here, because
     * ListView uses them to choose which recycled row to pass back.
     */
    protected static final int ITEM_VIEW_TYPE_GROUP_HEADER = 0;
    protected static final int ITEM_VIEW_TYPE_HIGHLIGHTED_ARTICLE = 1;
    protected static final int ITEM_VIEW_TYPE_ARTICLE = 2;

    // consider it historical notice from this date and don't show relative string
    protected static final int TIME_MS_NO_RELATIVE_DATE = (int) (6 * DateUtils.DAY_IN_MILLIS);
    /**
     * Shared image loader; before a recycled row is rebound, its pending request is cancelled so
     * an older image does not land in it.
     */
    private Picasso picasso;
    /**
     * Applied only to the highlighted row's image, while defaultTransformation goes to ordinary
     * article rows.
     */
    private final Transformation highlightedTransformation;
    private final Transformation defaultTransformation;
    /**
     * Formats header dates as full weekday, two-digit day and full month name in the device's
     * default locale, for example "Monday 07 March".
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());

    /**
     * Stored on each setNewsItems call and only exposed through getNewsType; no layout code in
     * this class reads it.
     */
    private NewsType newsType;
    /**
     * Set once when the adapter is built and never refreshed, so the age of each header is
     * measured from construction time, not from the moment of drawing.
     */
    protected final Date today = new Date();

    protected NewsAdapter(Activity context, Picasso picasso, Transformation defaultTransformation, Transformation highlightedTransformation) {
        // Starts with a null item list; rows appear once setNewsItems calls setItems.
        super(context, null);

        this.picasso = picasso;
        this.highlightedTransformation = highlightedTransformation;
        this.defaultTransformation = defaultTransformation;
    }

    public NewsAdapter(Activity context) {
        // Both transformations get bitmaps taken from drawable resources cast to BitmapDrawable,
        // so those resources must be bitmap images or the cast throws ClassCastException.
        this(
            context,
            Picasso.with(context),
            new LisaDefaultImageReplacerTransformation(
                "news-row-default-image-replacer",
                ((BitmapDrawable) context.getResources().getDrawable(R.drawable.lisa_default_avatar)).getBitmap(),
                ((BitmapDrawable) context.getResources().getDrawable(R.drawable.grass)).getBitmap()),
            new LisaDefaultImageEraserTransformation(
                "highlighted-news-row-default-image-eraser",
                ((BitmapDrawable) context.getResources().getDrawable(R.drawable.lisa_default_avatar)).getBitmap()));
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);

        // Position 1 is tested before the item's type, so whatever sits there gets the highlighted
        // type; when the list opens with a date header, that is the first article.
        if (position == 1) {
            return ITEM_VIEW_TYPE_HIGHLIGHTED_ARTICLE;
        }
        else if (item instanceof Article) {
            return ITEM_VIEW_TYPE_ARTICLE;
        } else {
            return ITEM_VIEW_TYPE_GROUP_HEADER;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public boolean isEnabled(int position) {
        Object item = getItem(position);

        // Only article rows respond to taps; Date header rows are disabled.
        return item instanceof Article;
    }

    /**
     * Sets the news items.
     *
     * @param news
     */
    public void setNewsItems(List<Article> news, NewsType newsType) {
        // Holds this adapter's lock while rebuilding and swapping the list, so concurrent calls
        // run one after the other.
        synchronized (this) {
            this.newsType = newsType;
            List<Object> items = new ArrayList<Object>();
            // A Date goes in before each article whose day differs from the previous article's,
            // and it carries that article's full timestamp. For articles at Mon 10:00, Mon 08:00
            // and Sun 20:00, the second gets no header, and a Sun 20:00 Date goes in before the
            // third. Only neighbours are compared, so same-day articles separated by another day
            // each get their own header.
            for (int i = 0; i < news.size(); i++) {
                Article currentNewsItem = news.get(i);
                Date currentDate = new Date(currentNewsItem.getTimestamp());
                // The first article has no predecessor and is compared against null, so whether it
                // gets a header depends on how isSameDay treats null.
                Date previousDate = i > 0 ? new Date(news.get(i - 1).getTimestamp()) : null;

                if (currentDate != null && !DateTimeUtils.isSameDay(currentDate, previousDate)) {
                    items.add(currentDate);
                }

                items.add(currentNewsItem);
            }
            setItems(items);
        }
    }

    protected NewsType getNewsType() {
        return newsType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int viewType = getItemViewType(position);

        final Object objectItem = getItem(position);
        // The item's type is checked first, so an article at position 1 goes to layoutArticle
        // carrying the highlighted view type.
        if (objectItem instanceof Article) {
            view = layoutArticle(convertView, viewType, objectItem);
        } else if (viewType == ITEM_VIEW_TYPE_GROUP_HEADER) {
            view = layoutGroupHeader(convertView, objectItem);
        }

        return view;
    }

    protected View layoutArticle(View convertView, int viewType, final Object objectItem) {
        View view;
        final ViewHolder holder;
        int defaultDrawableResId = R.drawable.grass;

        /* main object representation */
        if (viewType == ITEM_VIEW_TYPE_HIGHLIGHTED_ARTICLE) {
            defaultDrawableResId = R.drawable.grass;
            // A convertView is reused only when its root id shows it came from the same layout,
            // because the highlighted and ordinary rows are inflated from different layouts.
            if (convertView != null && convertView.getId() == R.id.news_row_highlighted_id) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
                // Stops any load still pending for this ImageView, so an image for the row's
                // previous article cannot arrive after it is rebound.
                picasso.cancelRequest(holder.headerPicture);
            } else {
                view = getLayoutInflater().inflate(R.layout.news_row_highlighted, null);
                holder = populateViewHolderViews(view);
            }
        } else {
            if (convertView != null && convertView.getId() == R.id.news_row_id) {
                view = convertView;
                holder = (ViewHolder) view.getTag();
                picasso.cancelRequest(holder.headerPicture);
            } else {
                view = getLayoutInflater().inflate(R.layout.news_row, null);
                holder = populateViewHolderViews(view);
            }
        }

        final Article articleItem = (Article) objectItem;

        // set article image
        String imageUrl = articleItem.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            RequestCreator picassoLoad = picasso.load(imageUrl);
            // Ordinary rows are resized to a header_height square and center-cropped, showing the
            // grass drawable while loading or on error. The highlighted row only gets its
            // transformation and keeps the image's own size.
            if(viewType == ITEM_VIEW_TYPE_ARTICLE) {
                picassoLoad.transform(defaultTransformation);
                picassoLoad.resizeDimen(R.dimen.header_height, R.dimen.header_height);
                picassoLoad.centerCrop();
                picassoLoad.placeholder(R.drawable.grass).error(R.drawable.grass);
            } else if(viewType == ITEM_VIEW_TYPE_HIGHLIGHTED_ARTICLE) {
                picassoLoad.transform(highlightedTransformation);
            }

            picassoLoad.into(holder.headerPicture);
        } else {
            // Without a URL, an ordinary row shows the grass drawable and the highlighted row is
            // emptied, which also clears any image left from a recycled row.
            if(viewType == ITEM_VIEW_TYPE_ARTICLE) {
                holder.headerPicture.setImageResource(defaultDrawableResId);
            } else if(viewType == ITEM_VIEW_TYPE_HIGHLIGHTED_ARTICLE) {
                holder.headerPicture.setImageDrawable(null);
            }
        }

        // set share button onClickListener
        holder.shareButton.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener is replaced on every bind, so a recycled row shares the article
                    // it shows now. The message is headline, " - ", summary and the app's share
                    // suffix, and the headline is also passed as the title.
                    String title = articleItem.getHeadline();
                    String message = new StringBuilder(title)
                        .append(" - ")
                        .append(articleItem.getSummary())
                        .append(AndroidUtils.getShareBodySuffix(getContext()))
                        .toString();
                    ActivityUtils.sendShareAction(getContext(), message, title);
                }
            });

        // Show the news content
        holder.headerText.setText(articleItem.getHeadline());
        holder.bodySummary.setText(articleItem.getSummary());

        // show comments number if comments are allowed
        List<Comment> comments = articleItem.getComments();
        // A null comment list counts as zero comments.
        int commentsNo = comments != null ? comments.size() : 0;
        if(articleItem.isAllowComments()) {
            holder.commentsCount.setVisibility(View.VISIBLE);
            holder.commentsCountText.setText(String.valueOf(commentsNo));

            Resources res = getResources();
            // The colour follows the count: 0 is gray, 1 to 10 is blue and above 10 is red, so 10
            // comments show blue and 11 show red.
            if(commentsNo == 0) {
                holder.commentsCountText.setTextColor(res.getColor(R.color.comments_gray));
            } else if(commentsNo > 10) {
                holder.commentsCountText.setTextColor(res.getColor(R.color.comments_red));
            } else {
                holder.commentsCountText.setTextColor(res.getColor(R.color.comments_blue));
            }
        } else {
            // GONE takes the counter out of the layout, so it uses no space when comments are
            // disabled.
            holder.commentsCount.setVisibility(View.GONE);
        }

        return view;
    }

    protected View layoutGroupHeader(View convertView, Object date_header) {
        View view;
        final HeaderViewHolder header;

        //Group header
        if (convertView != null && convertView.getId() == R.id.news_list_header) {
            view = convertView;
            header = (HeaderViewHolder) view.getTag();
        } else {
            view = getLayoutInflater().inflate(R.layout.news_list_header, null);
            header = new HeaderViewHolder();

            header.dateInfoDate = (TextView) view.findViewById(R.id.news_row_date_info_date);
            header.dateInfoDay = (TextView) view.findViewById(R.id.news_row_date_info_day);

            view.setTag(header);
        }

        // Show the date and time info for an item
        Date dateHeader = (Date) date_header;

        // Relative date string
        long timeDifference = today.getTime() - dateHeader.getTime();
        // Headers less than six days (518,400,000 ms) older than today get a relative label: the
        // "today" string if the date falls on the current day, otherwise the platform's relative
        // span from now. Older headers hide the label with INVISIBLE, which keeps its space in the
        // layout.
        if (timeDifference < TIME_MS_NO_RELATIVE_DATE) {
            if (DateUtils.isToday(dateHeader.getTime())) {
                header.dateInfoDay.setText(R.string.today);
            } else {
                header.dateInfoDay.setText(DateUtils.getRelativeTimeSpanString(dateHeader.getTime()));
            }

            header.dateInfoDay.setVisibility(View.VISIBLE);
        } else {
            header.dateInfoDay.setVisibility(View.INVISIBLE);
        }

        // Weekday and date string
        header.dateInfoDate.setText(dateFormat.format(dateHeader));

        return view;
    }

    /**
     * Looks up each row view once and stores the holder as the row's tag, which the reuse branches
     * in layoutArticle read back; both article layouts must contain these ids.
     */
    private ViewHolder populateViewHolderViews(View row) {
        ViewHolder result = new ViewHolder();

        // getting header views
        result.headerPicture = (ImageView) row.findViewById(R.id.news_row_header_picture);
        result.headerText = (TextView) row.findViewById(R.id.news_row_header_text);

        // getting body views
        result.bodySummary = (TextView) row.findViewById(R.id.news_row_body_summary);
        result.commentsCount = row.findViewById(R.id.news_row_body_comments_count);
        result.commentsCountText = (TextView) row.findViewById(R.id.news_row_body_comments_count_text);
        result.shareButton = row.findViewById(R.id.news_row_body_share);

        row.setTag(result);

        return result;
    }

    /**
     * Cached views of a date header row, stored as that row's tag.
     */
    protected static class HeaderViewHolder {
        TextView dateInfoDate;
        TextView dateInfoDay;
    }

    /**
     * Cached views of an article row, shared by the ordinary and highlighted layouts.
     */
    protected static class ViewHolder {
        ImageView headerPicture;
        TextView headerText;
        View commentsCount;
        TextView bodySummary;
        TextView commentsCountText;
        View shareButton;
    }
}
