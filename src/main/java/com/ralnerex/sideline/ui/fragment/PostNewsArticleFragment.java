/*
 * Screen for writing and posting a news article, with an optional photo, an optional video link, a
 * push switch and a comments switch. The constructor injects the controls and takes the event bus.
 * onActivityCreated reads an optional team id and calls loadData, which resolves the team in the
 * background when an id is given and then calls prepareView to bind the form views and listeners.
 * The post action runs NewsControl.postArticle off the UI thread with the current text, switches,
 * attachmentData, teamId and videoUrl. The outcome comes back as a NewsEvent: success finishes the
 * activity and failure hides loading and shows a toast. The form fields are only bound once
 * prepareView has run.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.NewsEvent;
import com.ralnerex.sideline.model.Team;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.AndroidUtils;
import com.ralnerex.sideline.util.EventBus;
import com.ralnerex.sideline.util.YouTubeUtils;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.DateTypeAdapter;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.net.URI;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;

import org.apache.commons.io.IOUtils;

/**
 * Display the Create news article.
 *
 * Note: the team can be specified using the "param_team_id" intent extra.
 */
public class PostNewsArticleFragment extends LoadableFragment implements MediaAttachmentHelper.MediaAttachmentResultHandler {

    /**
     * Used as the log tag and as the tag passed with the failure toast.
     */
    private static final String TAG = PostNewsArticleFragment.class.getSimpleName();

    /**
     * These three fields are filled through ObjectGraphInjector in the constructor, so they are
     * set before any lifecycle callback runs.
     */
    @Inject TeamsControl teamsControl;
    @Inject NewsControl newsControl;
    @Inject MediaAttachmentHelper mediaAttachmentHelper;

    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so onNewsEvent is only
     * delivered between those two calls.
     */
    private EventBus eventBus;

    /**
     * The form views below are looked up in prepareView, or in setupPhotoAttachment which it
     * calls, and stay null until the team lookup finishes.
     */
    private EditText titleEditText;
    private EditText bodyEditText;
    private TextView photoAttachmentLabel;
    private ImageView photoAttachmentView;
    private View photoAttachmentFrameView;
    private View photoAttachmentRemoveButton;
    private Switch pushSwitch;
    private Switch allowCommentsSwitch;

    /**
     * Photo bytes set by onAttachmentReady and cleared by the remove button; null means the post
     * has no photo.
     */
    private byte[] attachmentData;
    /**
     * Set only after the video metadata loads, and cleared by removeYoutubeVideoLink; null means
     * the post has no video.
     */
    private String videoUrl;
    /**
     * Read from the "param_team_id" extra; null or empty means no team, and it is sent as-is with
     * the post.
     */
    private String teamId;

    public PostNewsArticleFragment() {
        super(R.layout.news_post_article_fragment);
        // Injection runs in the constructor, not in a lifecycle method, so the controls exist even
        // before the fragment is attached.
        ObjectGraphInjector.inject(this);

        eventBus = EventBus.getBus();

        // Without this flag onCreateOptionsMenu and onPrepareOptionsMenu are never called, and the
        // post action would not appear.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Enable the icon in the action bar to navigate.
        final Activity activity = getActivity();
        activity.getActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be read before loadData, which branches on it and uses it in the background lookup.
        teamId = activity.getIntent().getStringExtra("param_team_id");
        loadData();

        eventBus.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        eventBus.unregister(this);
    }

    private void loadData() {
        // No team id skips the lookup, and the form is built at once without the team section.
        if (TextUtils.isEmpty(teamId)) {
            prepareView(null);
        } else {
            new LoadableAsyncTask<Void, Void, Team>(this) {

                @Override
                protected Team doInBackground(Void... params) {
                    // Linear search of the user's personal teams by id; a null list or no match
                    // returns null, which prepareView shows as "no team".
                    List<Team> teams = teamsControl.getPersonalTeams();
                    if (teams != null) {
                        for (final Team team : teams) {
                            if (team.getTeamId().equals(teamId)) {
                                return team;
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Team result) {
                    super.onPostExecute(result);
                    // The form is only bound here, after the lookup, so the views are not ready
                    // while the lookup is still running.
                    prepareView(result);
                }
            }.execute();
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.news_post_article, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // A drawer host that asks for hidden items hides the whole menu; otherwise the post item
        // is shown only when not loading, which blocks a second post while one is running.
        if (getActivity() instanceof DrawerActivity && ((DrawerActivity)getActivity()).shouldHideMenuItems()) {
            ((DrawerActivity)getActivity()).hideMenuItems(menu, true);
        } else {
            MenuItem postNewsMenuItem = menu.findItem(R.id.action_post);
            postNewsMenuItem.setVisible(!isLoading());
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_post:
                postArticle();
                break;
        }
        // Every selection, including post, is still passed to the base class, and its return value
        // is used.
        return super.onOptionsItemSelected(item);
    }

    private void postArticle() {
        // Trimming makes whitespace-only input count as empty, so "   " for a title fails the
        // check below.
        final String title = titleEditText.getText().toString().trim();
        final String body = bodyEditText.getText().toString().trim();

        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(body)) {
            final boolean commentable = allowCommentsSwitch.isChecked();
            final boolean push = pushSwitch.isChecked();

            // doInBackground carries no outcome and always returns true; success or failure is
            // learned from the NewsEvent that onNewsEvent handles.
            new LoadableAsyncTask<Void, Void, Boolean>(this, false) {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // attachmentData, teamId and videoUrl are fields read when the task runs on
                    // the background thread, not values copied when the post was tapped.
                    newsControl.postArticle(title, body, commentable, push, attachmentData, teamId, videoUrl);
                    return true;
                }
            }.execute();
        } else {
            View viewToFocus = null;

            // Show an error on each empty field and focus the first one.
            if (TextUtils.isEmpty(title)) {
                titleEditText.setError(getActivity().getResources().getText(R.string.missing_article_title));
                viewToFocus = titleEditText;
            }

            if (TextUtils.isEmpty(body)) {
                bodyEditText.setError(getActivity().getResources().getText(R.string.missing_article_body));
                // If both fields are empty, both get errors but focus stays on the title, because
                // it was set first.
                viewToFocus = viewToFocus == null ? bodyEditText : viewToFocus;
            }

            if (viewToFocus != null) {
                viewToFocus.requestFocus();
            }
        }
    }

    @Override
    public void showLoading(boolean isShown) {
        // After the base class changes the loading state, the menu is invalidated so
        // onPrepareOptionsMenu can show or hide the post item again.
        super.showLoading(isShown);

        final FragmentActivity activity = getActivity();
        // Skipped when the activity is gone, so a late loading change after the screen closes does
        // not touch its menu.
        if (ActivityUtils.isAlive(activity)) {
            activity.supportInvalidateOptionsMenu();
        }
    }

    private void prepareView(final Team team) {

        // The team section shows the team name only when the lookup found a team; otherwise the
        // whole section is hidden.
        if (team != null) {
            findViewById(R.id.news_post_article_team_info).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.news_post_article_team_info_id)).setText(team.getTeamName());
        } else {
            findViewById(R.id.news_post_article_team_info).setVisibility(View.GONE);
        }

        // Add listeners to reset the form errors when the user changes values of the form fields.
        titleEditText = (EditText) findViewById(R.id.news_post_article_title);
        bodyEditText = (EditText) findViewById(R.id.news_post_article_body);

        // One watcher is shared by both fields: any edit clears the errors on both and marks the
        // screen as needing an exit confirmation.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                titleEditText.setError(null);
                bodyEditText.setError(null);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) { }

            @Override
            public void afterTextChanged(Editable editable) {
                setToRequireExitConfirmation();
            }
        };

        titleEditText.addTextChangedListener(watcher);
        bodyEditText.addTextChangedListener(watcher);

        final FragmentActivity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            String sharedText = activity.getIntent().getStringExtra(Intent.EXTRA_TEXT);
            if (!TextUtils.isEmpty(sharedText)) {
                // The shared text is removed from the intent once it is read, so a later
                // prepareView on the same intent does not import it again.
                activity.getIntent().removeExtra(Intent.EXTRA_TEXT);
                // Check if the user shared a weblink using the share intent.
                final String[] matches = AndroidUtils.extractLinks(sharedText);
                // Only the first link found is used; null or an empty array means there is no
                // link.
                String webLink = (matches != null && matches.length > 0) ? matches[0] : null;
                // Text with a link goes to video handling, which puts the link into the body if
                // its metadata cannot be loaded; text without a link goes into the body as it is.
                if (!TextUtils.isEmpty(webLink)) {
                    handleYoutubeLinkAttachment(webLink);
                } else {
                    bodyEditText.setText(sharedText);
                }
            }
        }

        setupPhotoAttachment();

        pushSwitch = (Switch) findViewById(R.id.news_post_article_push);
        allowCommentsSwitch = (Switch) findViewById(R.id.news_post_article_commentable);

        // Toggling either switch also counts as a change that needs exit confirmation.
        final CompoundButton.OnCheckedChangeListener onCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                setToRequireExitConfirmation();
            }
        };

        allowCommentsSwitch.setOnCheckedChangeListener(onCheckChangeListener);
        pushSwitch.setOnCheckedChangeListener(onCheckChangeListener);
    }

    private void handleYoutubeLinkAttachment(final String weblink) {
        // A plain AsyncTask rather than a LoadableAsyncTask, so the metadata fetch runs on its own
        // while the form stays usable.
        new AsyncTask<Void, Void, YouTubeUtils.YouTubeMetaData>() {

            @Override
            protected YouTubeUtils.YouTubeMetaData doInBackground(Void... params) {
                final String metaDataUrl = YouTubeUtils.getMetaDataUrl(weblink);
                YouTubeUtils.YouTubeMetaData result = null;
                try {
                    // Fetches the raw JSON from the metadata URL and parses it with snake_case
                    // field names and a Date adapter into YouTubeMetaData.
                    String jsonString = IOUtils.toString(new URI(metaDataUrl));
                    Gson gson = new GsonBuilder()
                            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                            .registerTypeAdapter(Date.class, new DateTypeAdapter())
                            .create();
                    result = gson.fromJson(jsonString, YouTubeUtils.YouTubeMetaData.class);
                } catch (Exception e) {
                    Log.e(TAG, "Error fetching Youtube link metadata", e);
                }
                return result;
            }

            @Override
            protected void onPostExecute(YouTubeUtils.YouTubeMetaData result) {
                final FragmentActivity activity = getActivity();
                // Skips all view work if the activity has closed during the fetch.
                if (ActivityUtils.isAlive(activity)) {
                    // the youtube video meta data is fetched
                    if (result != null) {
                        findViewById(R.id.news_post_article_video_attachment).setVisibility(View.VISIBLE);
                        findViewById(R.id.news_post_article_video_attachment_label).setVisibility(View.VISIBLE);
                        findViewById(R.id.news_post_article_video_remove_icon).setOnClickListener(
                                new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeYoutubeVideoLink();
                            }
                        });

                        TextView videoLabel = (TextView) findViewById(R.id.news_post_article_video_label);
                        videoLabel.setVisibility(View.VISIBLE);
                        videoLabel.setText(result.getTitle());

                        findViewById(R.id.news_post_article_video_frame).setVisibility(View.VISIBLE);
                        final ImageView videoImageView = (ImageView) findViewById(R.id.news_post_article_video);

                        // Loads the thumbnail into a square sized from header_height, using the
                        // default avatar both while loading and on error.
                        Picasso
                                .with(activity)
                                .load(result.getThumbnailUrl())
                                .centerCrop()
                                .resizeDimen(R.dimen.header_height, R.dimen.header_height)
                                .placeholder(R.drawable.default_avatar)
                                .error(R.drawable.default_avatar)
                                .into(videoImageView);

                        // The link becomes the post's video only here, after metadata and preview
                        // are in place.
                        videoUrl = weblink;
                    } else {
                        // Put the weblink in the body as it looks like it cannot be fetched
                        bodyEditText.setText(weblink);
                        // Hides the video views and clears videoUrl, so the post goes out with no
                        // video.
                        removeYoutubeVideoLink();
                    }

                }
            }
        }.execute();
    }

    private void setupPhotoAttachment() {
        photoAttachmentLabel = (TextView) findViewById(R.id.news_post_article_photo_label);
        photoAttachmentView = (ImageView) findViewById(R.id.news_post_article_photo);
        photoAttachmentFrameView = findViewById(R.id.news_post_article_photo_frame);
        photoAttachmentRemoveButton = findViewById(R.id.news_post_article_photo_remove_icon);

        final View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers a choice of camera or gallery when a camera exists, and otherwise opens
                // the gallery directly; either way the form is marked as changed, even if the user
                // later cancels.
                if (AndroidUtils.isCameraAvailable(getActivity())) {
                    // show a dialog to take a photo with the camera or to use the gallery
                    MediaAttachmentHelper.MediaAttachmentSelectorDialog mediaAttachmentSelectorDialog = new MediaAttachmentHelper.MediaAttachmentSelectorDialog();
                    mediaAttachmentSelectorDialog.show(getFragmentManager(), "media_attachment_selector_dialog");
                } else {
                    // open the gallery
                    mediaAttachmentHelper.openGallery(getActivity());
                }
                setToRequireExitConfirmation();
            }
        };
        // The label and the frame both open the same picker.
        photoAttachmentLabel.setOnClickListener(onClickListener);
        photoAttachmentFrameView.setOnClickListener(onClickListener);

        photoAttachmentRemoveButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears the bytes so the next post has no photo, and returns the label
                        // and icon to the "attach photo" state; the frame stays visible.
                        attachmentData = null;

                        photoAttachmentLabel.setText(R.string.news_post_article_attach_photo);
                        photoAttachmentView.setImageResource(R.drawable.ic_action_photo_dark);
                        photoAttachmentRemoveButton.setVisibility(View.GONE);
                    }
                });
    }

    public MediaAttachmentHelper getMediaAttachmentHelper() {
        return mediaAttachmentHelper;
    }

    @Override
    public void onAttachmentReady(byte[] attachmentData) {
        // A null result is ignored, so an earlier attachment stays in place.
        if (attachmentData != null) {
            this.attachmentData = attachmentData;

            // Decodes the given bytes as they are for the preview.
            Bitmap scaledBitmap = BitmapFactory.decodeByteArray(attachmentData, 0, attachmentData.length);

            // Integer division gives whole kilobytes: 1500 bytes shows "1 KB" and anything under
            // 1024 bytes shows "0 KB".
            photoAttachmentLabel.setText((attachmentData.length / 1024) + " KB");
            photoAttachmentRemoveButton.setVisibility(View.VISIBLE);

            photoAttachmentFrameView.setVisibility(View.VISIBLE);

            photoAttachmentView.setImageBitmap(scaledBitmap);
        }
    }

    @Subscribe
    public void onNewsEvent(final NewsEvent newsEvent) {
        Log.d(TAG, "onNewsEvent called");
        final Activity activity = getActivity();
        if (ActivityUtils.isAlive(activity)) {
            // ARTICLE_POSTED closes the screen and ARTICLE_POST_FAILED restores the form; any
            // other event type is ignored.
            if (NewsEvent.EventType.ARTICLE_POSTED.equals(newsEvent.getType())) {
                activity.finish();
            } else if (NewsEvent.EventType.ARTICLE_POST_FAILED.equals(newsEvent.getType())) {
                // The failure work is posted to the UI thread because it changes views and the
                // menu state.
                activity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                showLoading(false);
                                ActivityUtils.showToast(getActivity(),
                                        R.string.error_operation_failed, Toast.LENGTH_SHORT, TAG + ": error_operation_failed");
                            }
                        }
               );
            }
        }
    }

    private void setToRequireExitConfirmation() {
        Activity activity = getActivity();
        // Only a DrawerActivity host tracks exit confirmation; with any other host this does
        // nothing.
        if (activity instanceof DrawerActivity) {
            ((DrawerActivity)activity).setRequireExitConfirmation(true);
        }
    }

    /**
     * Hides the attachment label and container and clears videoUrl; the title label, frame and
     * thumbnail views are left as they are.
     */
    private void removeYoutubeVideoLink() {
        findViewById(R.id.news_post_article_video_attachment_label).setVisibility(View.GONE);
        findViewById(R.id.news_post_article_video_attachment).setVisibility(View.GONE);

        videoUrl = null;
    }
}
