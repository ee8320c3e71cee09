/*
 * Shows one news article, looked up by the id in the fragment arguments: header image, HTML body
 * in a web view, date, comments and attachments, plus delete, add-comment and share actions in the
 * options menu. onActivityCreated reads the ids, loads the article through the news control, fills
 * the views and then registers on the event bus. onDestroy unregisters and tears down the web
 * view. Delete and comment requests go out through the news control and an input dialog. Bus
 * events then toggle the loading state, close the screen after a deletion, or reload the article
 * when NewsDetailActivity reports that articles were reloaded.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.base.ui.StretchedListView;
import com.ralnerex.base.ui.dialog.InputDialog;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.configuration.holder.SidelineInstancesHolder;
import com.ralnerex.sideline.control.AccountControl;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.event.NewsEvent;
import com.ralnerex.sideline.model.Article;
import com.ralnerex.sideline.model.Attachment;
import com.ralnerex.sideline.model.Comment;
import com.ralnerex.sideline.model.Member;
import com.ralnerex.sideline.ui.NewsDetailActivity;
import com.ralnerex.sideline.ui.adapter.CommentsAdapter;
import com.ralnerex.sideline.ui.util.LisaDefaultImageEraserTransformation;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

/**
 * Relies on LoadableFragment for the layout passed in the constructor and for showLoading, which
 * the bus handlers toggle.
 */
public class NewsDetailFragment extends LoadableFragment {

    /**
     * Serves both as the log tag and as the prefix of the log text passed with error toasts.
     */
    private static final String TAG = NewsDetailFragment.class.getSimpleName();

    /**
     * Not final, so field injection can set it after the public constructor has passed null
     * through the protected one.
     */
    @Inject
    NewsControl newsControl;

    /**
     * Decides menu visibility: who the active member is, whether the session is logged in, and
     * which roles they hold.
     */
    @Inject
    AccountControl accountControl;

    // parameters
    private String newsId, teamId;

    /**
     * Stays null until refreshArticle finds the article; while it is null, onPrepareOptionsMenu
     * keeps the delete and add-comment items hidden.
     */
    private Article newsArticle;

    /**
     * Kept so onDestroy can detach and destroy it; stays null if populateView never ran.
     */
    private WebView contentWebView;
    /**
     * Pattern gives the full weekday name, a two-digit day and the full month name in the device
     * locale, with no year.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());

    private CommentsAdapter commentsAdapter;

    /**
     * Applied by Picasso to the header image before it is shown.
     */
    private final Transformation transformation;
    private EventBus eventBus;

    /**
     * A retained instance keeps newsArticle across configuration changes. The
     * options menu flag is needed for onCreateOptionsMenu and onPrepareOptionsMenu to be called.
     */
    protected NewsDetailFragment(final EventBus eventBus, final NewsControl newsControl, final AccountControl accountControl, final Transformation transformation) {
        super(R.layout.news_detail_fragment);
        this.transformation = transformation;
        this.eventBus = eventBus;
        this.newsControl = newsControl;
        this.accountControl = accountControl;
        setRetainInstance(true);
        setHasOptionsMenu(true);
    }

    public NewsDetailFragment() {
        // Default wiring passes the shared bus, null for both controls and an image transformation
        // built from the default avatar bitmap under a fixed key.
        this(EventBus.getBus(), null, null, new LisaDefaultImageEraserTransformation(
                "highlighted-news-detail-default-image-eraser",
                ((BitmapDrawable) SidelineInstancesHolder.getResources().getDrawable(R.drawable.lisa_default_avatar))
                        .getBitmap()));
        // Must run after the constructor chain, because the protected constructor has just stored
        // null in both @Inject fields.
        ObjectGraphInjector.inject(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The comments adapter is built again for this activity, so the one before is let go.
        commentsAdapter = null;

        Activity activity = getActivity();
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);

        // get team's id from the intent
        teamId = activity.getIntent().getStringExtra("param_team_id");

        // get news article's id from the current arguments of this fragment
        newsId = getArguments().getString("param_id");
        // A missing id fails fast with an exception, unlike a failed lookup, which closes the
        // screen.
        if (newsId == null) {
            throw new IllegalArgumentException("PARAM_ID must be provided!");
        }

        // The first load happens before registering, so a reload event can only arrive after it.
        refreshArticle();
        eventBus.register(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Both items start hidden and become visible only if the article is loaded and the checks
        // below pass.
        boolean showDeleteAction = false, addCommentAction = false;

        // When the drawer activity asks for hidden items, the menu goes to hideMenuItems and
        // neither item's visibility is set here.
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity) getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity) getActivity()).hideMenuItems(menu, true);
        } else {
            if (newsArticle != null) {
                Member me = accountControl.getActiveMember();

                // show delete action only to the publisher who also has the required role
                showDeleteAction = me != null && me.getMemberId() != null &&
                        me.getMemberId().equals(newsArticle.getPublisherMemberId());
                // The role check depends on where the screen was opened from: with a team id from
                // the intent, the publisher also needs the assistant role for that team, e.g. a
                // publisher who is not assistant there sees no delete item; without a team id, a
                // general permission check is used instead.
                if (teamId != null) {
                    showDeleteAction = showDeleteAction && accountControl.hasAssistantRoleForTeam(teamId);
                } else {
                    showDeleteAction = showDeleteAction && accountControl.hasPermission(1);
                }

                // Commenting needs both the article's own flag and a logged-in session.
                addCommentAction = newsArticle.isAllowComments() && accountControl.isSessionLoggedIn();
            }

            menu.findItem(R.id.action_delete).setVisible(showDeleteAction);
            menu.findItem(R.id.action_add_comment).setVisible(addCommentAction);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_delete:
                showDeleteConfirmDialog();
                break;

            case R.id.action_add_comment:
                showAddCommentDialog();
                break;

            case R.id.action_share:

                shareArticle();

                break;

            default:
                break;
        }

        // Handled items still fall through, and the superclass result is what the method returns.
        return super.onOptionsItemSelected(item);
    }

    protected void showDeleteConfirmDialog() {
        // Not cancelable, so only Yes or No closes it. Yes only sends the request with the current
        // ids; onNewsEvent reacts to the deleting, deleted and failed events.
        new AlertDialog.Builder(getActivity()).setMessage(R.string.msg_delete_article_confirmation)
                .setCancelable(false)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        newsControl.deleteArticle(newsId, teamId);
                    }
                })
                .setNegativeButton(R.string.no, null)
                .show();
    }

    private void shareArticle() {
        Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            // The headline starts the text and is also the share subject; with empty content the
            // body is just the headline plus the share suffix.
            StringBuilder stringBuilder = new StringBuilder(newsArticle.getHeadline());

            String content = newsArticle.getContent();

            if (!TextUtils.isEmpty(content)) {
                // The HTML body is converted to styled text before appending, so tags do not
                // appear in the shared text.
                stringBuilder.append(" - ").append(Html.fromHtml(content));
            }

            String shareBody = stringBuilder.append(AndroidUtils.getShareBodySuffix(activity)).toString();
            ActivityUtils.sendShareAction(activity, shareBody, newsArticle.getHeadline());
        }
    }

    protected void refreshArticle() {
        Log.d(TAG, "loadData called() with newsId: " + newsId);

        Activity activity = getActivity();
        // Does nothing once the activity is gone.
        if (ActivityUtils.isAlive(activity)) {
            newsArticle = newsControl.findArticleById(newsId);

            if (newsArticle != null) {
                populateView();

            } else {
                // A lookup that returns null closes the screen and shows a load-error toast.
                activity.finish();
                ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT,
                        TAG + ": error_unable_to_load_data");
            }
        }
    }

    private void populateView() {
        if (newsArticle != null) {
            // find all UI elements
            ImageView headerPicture = (ImageView) findViewById(R.id.news_detail_header_picture);

            TextView headerText = (TextView) findViewById(R.id.news_detail_header_text);

            contentWebView = (WebView) findViewById(R.id.news_detail_body_summary);

            View dateInfo = findViewById(R.id.news_detail_date_info);
            TextView dateInfoDate = (TextView) findViewById(R.id.news_detail_date_info_date);
            TextView dateInfoDay = (TextView) findViewById(R.id.news_detail_date_info_day);

            // Comments and attachments are set up before the header, image, body and date are
            // filled.
            setupComments();
            setupAttachments();

            dateInfo.setVisibility(View.VISIBLE);

            // load photo with Picasso
            if (!TextUtils.isEmpty(newsArticle.getImageUrl())) {
                Picasso.with(getActivity())
                        .load(newsArticle.getImageUrl())
                        .transform(transformation)
                        .into(headerPicture);
            }

            headerText.setText(newsArticle.getHeadline());
            // This style is passed along with the article HTML so the body text matches the app's
            // look.
            String cssBody = "body{color: #202020; font-family: sans-serif-light; line-height: 1.5;}";

            ActivityUtils.configureWebviewContent(getActivity(), contentWebView, newsArticle.getContent(), cssBody);

            // The timestamp is read as milliseconds since the epoch; the day label is relative to
            // now, such as "2 days ago", and the date label uses dateFormat.
            Date date = new Date(newsArticle.getTimestamp());
            dateInfoDay.setText(DateUtils.getRelativeTimeSpanString(date.getTime()));
            dateInfoDate.setText(dateFormat.format(date));
        }
    }

    private void setupAttachments() {
        final List<Attachment> attachments = newsArticle.getAttachments();
        // A null or empty list leaves the attachment list view untouched.
        if (attachments != null && !attachments.isEmpty()) {
            ArrayAdapter<Attachment> attachmentAdapter = new ArrayAdapter<Attachment>(getActivity(), R.layout.attachment_row, R.id.attachment_row_title);

            StretchedListView listView = (StretchedListView) findViewById(R.id.news_attachments_list);
            for (Attachment a : attachments) {
                attachmentAdapter.add(a);
            }

            listView.setAdapter(attachmentAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes the same list that was copied into the adapter in
                    // order, so the row and the attachment match.
                    final Attachment a = attachments.get(position);
                    // Rows with no URL ignore clicks; other rows open the URL in whatever app
                    // handles ACTION_VIEW for it.
                    if (!TextUtils.isEmpty(a.getUrl())) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(a.getUrl()));
                        startActivity(i);
                    }
                }
            });
        }
    }

    /**
     * Does nothing when the article disallows comments. The adapter is created once per activity and
     * reused on later refreshes, so reloads replace its items rather than the adapter.
     */
    private void setupComments() {
        if (newsArticle.isAllowComments()) {
            final StretchedListView listView = (StretchedListView) findViewById(R.id.news_detail_comments_list);
            if (commentsAdapter == null) {
                commentsAdapter = new CommentsAdapter(getActivity());
            }

            listView.setAdapter(commentsAdapter);

            List<Comment> comments = newsArticle.getComments();
            // The section title goes in as the first adapter item ahead of the comments, so two
            // comments give three rows.
            if (!comments.isEmpty()) {
                listView.setVisibility(View.VISIBLE);

                List<Object> mergedItems = new ArrayList<Object>();
                mergedItems.add(getString(R.string.comments));
                mergedItems.addAll(comments);

                commentsAdapter.setItems(mergedItems);

            } else {
                // With no comments, the whole list is hidden, title included.
                listView.setVisibility(View.GONE);
            }

        }
    }

    protected void showAddCommentDialog() {
        Bundle params = new Bundle();
        // The dialog carries the article id under news_id, so it knows which article the comment
        // is for.
        params.putString("news_id", newsArticle.getNewsId());

        InputDialog editNameDialog = InputDialog.newInstance(R.string.add_comment, R.string.news_detail_your_comment, params);
        editNameDialog.show(getFragmentManager(), "fragment_post_comment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the bus from calling into the destroyed fragment.
        eventBus.unregister(this);
        try {
            if (contentWebView != null) {
                // The web view is removed from its parent before its children are cleared and it
                // is destroyed; any exception raised during this teardown is swallowed.
                LinearLayout parentView = (LinearLayout) findViewById(R.id.web_view_parent);
                parentView.removeView(contentWebView);
                contentWebView.removeAllViews();
                contentWebView.destroy();
            }
        } catch (Exception ex) {
            // catch to be safe
        }
    }

    @Subscribe
    public void onNewsDetailEvent(NewsDetailActivity.NewsDetailEvent newsDetailEvent) {
        Log.d(TAG, "onNewsDetailEvent called with: " + newsDetailEvent);
        // Other NewsDetailEvent values are ignored; a reload reads the article again and clears
        // the loading indicator.
        if (newsDetailEvent == NewsDetailActivity.NewsDetailEvent.ARTICLES_RELOADED) {
            refreshArticle();
            showLoading(false);
        }
    }

    @Subscribe
    public void onNewsEvent(NewsEvent newsEvent) {
        Log.d(TAG, "onNewsEvent called with: " + newsEvent.getType());
        Activity activity = getActivity();
        // Events that arrive after the activity is gone are dropped.
        if(ActivityUtils.isAlive(activity)) {
            if (NewsEvent.EventType.ARTICLE_DELETED.equals(newsEvent.getType())) {
                // A finished deletion closes the screen.
                activity.finish();

            } else if (NewsEvent.EventType.COMMENT_POSTING.equals(newsEvent.getType()) ||
                    NewsEvent.EventType.ARTICLE_DELETING.equals(newsEvent.getType())) {

                // Posted with runOnUiThread so that showLoading runs on the UI thread, whatever
                // thread delivered the event.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(true);
                    }
                });

            } else if (NewsEvent.EventType.COMMENT_POST_FAILED.equals(newsEvent.getType()) ||
                    NewsEvent.EventType.ARTICLE_DELETE_FAILED.equals(newsEvent.getType())) {

                // A failed post or delete clears loading and shows a generic error toast;
                // getActivity is read again inside the runnable.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoading(false);
                        ActivityUtils.showToast(getActivity(), R.string.error_operation_failed, Toast.LENGTH_SHORT,
                                NewsDetailFragment.TAG + ": error_operation_failed");
                    }
                });
            }
        }
    }
}
