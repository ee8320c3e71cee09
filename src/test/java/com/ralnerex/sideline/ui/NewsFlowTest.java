/*
 * Robolectric tests that log a member in and drive the news screens: the News tab's list and its
 * source spinner, the article detail pager, the post screen and another club's news list. Each
 * test checks what the views show and, where the app writes, what the test server's snapshot holds
 * afterwards. List contents load asynchronously, so almost every assertion follows a waitUntil
 * poll. The helpers find the NewsListFragment inside the tab's NewsFragment and flatten list rows
 * into their TextView texts. They also locate detail pages by their "param_id" argument and
 * rebuild options menus in a RoboMenu so item visibility can be read. Tests always wait for the
 * list before opening or posting, because the tab and its menu are not there right after login.
 */
package com.ralnerex.sideline.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.view.Window;

import com.google.gson.JsonObject;
import com.ralnerex.sideline.AppTestSupport;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.ui.fragment.NewsDetailFragment;
import com.ralnerex.sideline.ui.fragment.NewsFragment;
import com.ralnerex.sideline.ui.fragment.NewsListFragment;
import com.ralnerex.sideline.ui.helper.MediaAttachmentHelper;
import com.ralnerex.stub.server.ClubServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * Login, server access, waitUntil, next and entry come from AppTestSupport; the server's
 * snapshot() returns JSON with arrays such as "news", looked up here by field.
 */
public class NewsFlowTest extends AppTestSupport {

    @Test
    public void theNewsTabShowsClubNewsAndTheSpinnerSwitchesToFederationAndTeamNews() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // waitForTexts waits for one known headline and then returns all row texts at that moment,
        // so the following contains checks run against that one snapshot.
        List<String> texts = waitForTexts(main, "Winter break schedule");
        assertTrue(texts.toString(), texts.contains("New sponsor: Bakkerij Peeters"));
        assertTrue(texts.toString(), texts.contains("Youth tournament a success"));
        // Team news and the other club's news must not leak into the club source.
        assertFalse(texts.toString(), texts.contains("U19: training moved"));
        assertFalse(texts.toString(), texts.contains("Christmas quiz on Friday"));
        // the sponsor banner above the list
        waitUntil("sponsor banner", () -> isShown(main, R.id.sponsor_banners));

        final Spinner spinner = (Spinner) main.findViewById(R.id.news_spinner);
        // Position 1 is the second of the two fixed sources; waiting for a headline that only it
        // has confirms the list was actually replaced.
        spinner.setSelection(1);
        texts = waitForTexts(main, "New rules for youth matches");
        assertFalse(texts.toString(), texts.contains("Winter break schedule"));

        // the member's teams follow the two sources once they are loaded
        waitUntil("team entries", () -> spinner.getAdapter().getCount() > 2);
        // position throws an AssertionError when the label is absent, so a missing team fails here
        // rather than selecting a wrong entry.
        final int team = position(spinner, "KV Ralnerex U19 A");
        spinner.setSelection(team);
        texts = waitForTexts(main, "U19: training moved");
        assertTrue(texts.toString(), texts.contains("U19 beat Noordstad 3-1"));
        assertFalse(texts.toString(), texts.contains("Seniors 1: away at Bosdal"));
    }

    @Test
    public void anArticleOpensWithCommentsAndAttachmentsAndANewCommentShowsAfterTheReload() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final NewsDetailActivity detail = openArticle(main, "Winter break schedule");
        // The detail screen may hold several pages; page waits for the one whose fragment argument
        // is 9001 and whose view exists.
        final View page = page(detail, "9001");
        assertEquals("Winter break schedule", ((TextView) page.findViewById(R.id.news_detail_header_text)).getText().toString());
        List<String> comments = rowTexts((ListView) page.findViewById(R.id.news_detail_comments_list));
        assertTrue(comments.toString(), comments.contains("Is the canteen open during the break?"));
        final ListView attachments = (ListView) page.findViewById(R.id.news_attachments_list);
        assertEquals("Winter schedule (PDF)", rowTexts(attachments).get(0));
        // The clicked view is a fresh one from getView rather than the on-screen row; the click
        // listener works from the position, so that is enough.
        attachments.performItemClick(attachments.getAdapter().getView(0, null, attachments), 0, 0);
        final Intent opened = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // Only the path suffix is checked because the host part depends on the server's base URL.
        assertTrue(opened.getDataString(), opened.getDataString().endsWith("/pages/winter-schedule"));

        // an empty comment is not sent
        comment(detail, "");
        // Two is the article's seeded comment count, so an unchanged size shows the empty text
        // never reached the server.
        assertEquals(2, article("9001").getAsJsonArray("comments").size());

        comment(detail, "See you in January");
        // The page is looked up again on every poll because the reload can give the fragment a new
        // view.
        waitUntil("the new comment", () -> rowTexts((ListView) page(detail, "9001")
                .findViewById(R.id.news_detail_comments_list)).contains("See you in January"));
        // Seeded two plus the comment just sent.
        assertEquals(3, article("9001").getAsJsonArray("comments").size());
    }

    @Test
    public void anOwnArticleIsDeletedAfterConfirmation() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final NewsDetailActivity detail = openArticle(main, "New sponsor: Bakkerij Peeters");
        // Waiting for the page lets the fragment add its menu items before the menu is built and
        // read.
        page(detail, "9002");
        assertTrue(menu(detail).findItem(R.id.action_delete).isVisible());
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_delete);
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(detail.getString(R.string.msg_delete_article_confirmation),
                Shadows.shadowOf(confirm).getMessage().toString());
        // Only the positive button sends the delete; the dialog's message check before it ties
        // this to the confirmation and not another dialog.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("detail closed", detail::isFinishing);
        // article returns null once no news entry with that id remains on the server.
        assertNull(article("9002"));
        waitUntil("list without the article", () -> {
            final List<String> texts = rowTexts(newsList(main));
            // Requiring a remaining headline keeps an empty or not yet loaded list from passing
            // the check.
            return texts.contains("Winter break schedule") && !texts.contains("New sponsor: Bakkerij Peeters");
        });
    }

    @Test
    public void aMemberWithoutRightsMayCommentButNotPostOrDelete() throws Exception {
        // A second member, expected per the test name to have no posting or deleting rights.
        final MainActivity main = loginAsMember("100002", "welcome");
        waitForTexts(main, "Winter break schedule");
        // the drawer, open on a new main screen, hides every item: closed, the menu follows the rights
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).closeDrawer(main.findViewById(R.id.left_drawer_list), false);
        // shouldHideMenuItems turns false once the drawer is closed; reading the menu earlier
        // would show every item hidden regardless of rights.
        waitUntil("drawer closed", () -> !main.shouldHideMenuItems());
        assertFalse(menu(main).findItem(R.id.action_post_article).isVisible());
        final NewsDetailActivity detail = openArticle(main, "Winter break schedule");
        page(detail, "9001");
        final Menu menu = menu(detail);
        assertFalse(menu.findItem(R.id.action_delete).isVisible());
        assertTrue(menu.findItem(R.id.action_add_comment).isVisible());
    }

    @Test
    public void anArticleWithAPhotoIsPostedAndShowsInTheList() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        waitForTexts(main, "Winter break schedule");
        final PostNewsArticleActivity post = openPostArticle(main);

        // gallery -> crop -> attachment
        post.findViewById(R.id.news_post_article_photo_label).performClick();
        // Clicking the photo label starts an ACTION_PICK for result;
        // getNextStartedActivityForResult takes that request off the queue.
        final ShadowActivity.IntentForResult gallery = Shadows.shadowOf(post).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The gallery result is a file URI to a 400 by 300 PNG written into the cache directory.
        Shadows.shadowOf(post).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture(400, 300))));
        // After the pick the post screen starts the cropper with the helper's request code, which
        // the result must carry to be routed back.
        final ShadowActivity.IntentForResult crop = Shadows.shadowOf(post).getNextStartedActivityForResult();
        assertEquals(MediaAttachmentHelper.REQUEST_CODE_CROP_IMAGE, crop.requestCode);
        // CropImage really runs through setup so its own result code and intent, not invented
        // ones, are handed back to the post screen.
        final CropImage cropImage = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        Shadows.shadowOf(post).receiveResult(crop.intent, Shadows.shadowOf(cropImage).getResultCode(),
                Shadows.shadowOf(cropImage).getResultIntent());
        assertTrue(isShown(post, R.id.news_post_article_photo_remove_icon));
        // With a photo attached the label switches to the file size, which ends in " KB".
        assertTrue(((TextView) post.findViewById(R.id.news_post_article_photo_label)).getText().toString().endsWith(" KB"));

        ((EditText) post.findViewById(R.id.news_post_article_title)).setText("Clubhouse reopens");
        ((EditText) post.findViewById(R.id.news_post_article_body)).setText("The clubhouse opens again on Saturday.");
        Shadows.shadowOf(post).clickMenuItem(R.id.action_post);
        waitUntil("post screen closed", post::isFinishing);

        waitForTexts(main, "Clubhouse reopens");
        // entry finds the server's news item by headline; null would mean the post never arrived.
        final JsonObject posted = entry(server.snapshot(), "news", "headline", "Clubhouse reopens");
        assertNotNull(posted);
        // A non-null image_url shows the photo was uploaded with the article.
        assertFalse(posted.get("image_url").isJsonNull());
    }

    @Test
    public void anEmptyTitleOrBodyIsRefusedOnScreen() throws Exception {
        final MainActivity main = loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final PostNewsArticleActivity post = openPostArticle(main);
        final EditText title = (EditText) post.findViewById(R.id.news_post_article_title);
        final EditText body = (EditText) post.findViewById(R.id.news_post_article_body);
        // The server's news count before posting, to prove later that nothing was sent.
        final int before = server.snapshot().getAsJsonArray("news").size();

        Shadows.shadowOf(post).clickMenuItem(R.id.action_post);
        // With both fields empty, one click sets both errors at once.
        assertEquals(post.getString(R.string.missing_article_title), String.valueOf(title.getError()));
        assertEquals(post.getString(R.string.missing_article_body), String.valueOf(body.getError()));

        title.setText("Only a title");
        // A body of only spaces is refused too, so the check ignores surrounding whitespace.
        body.setText("   ");
        Shadows.shadowOf(post).clickMenuItem(R.id.action_post);
        // Filling the title clears its error on the next attempt.
        assertNull(title.getError());
        assertEquals(post.getString(R.string.missing_article_body), String.valueOf(body.getError()));
        assertFalse(post.isFinishing());
        // The screen stays open and the server gained no article.
        assertEquals(before, server.snapshot().getAsJsonArray("news").size());
    }

    @Test
    public void aSharedYouTubeLinkWhoseDetailsCannotBeFetchedGoesIntoTheBody() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        final String link = "https://youtu.be/dQw4w9WgXcQ";
        final Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Watch this: " + link);
        // the share target is switched on for a member allowed to post
        final ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(share, 0);
        assertNotNull(target);
        // The share intent resolves to an activity alias whose target is PostNewsArticleActivity.
        assertEquals(PostNewsArticleActivity.class.getName(), target.activityInfo.targetActivity);
        // the details can't be fetched: HTTPS goes through the stand-in server, which tunnels nothing
        System.setProperty("https.proxyHost", ClubServer.HOST);
        // These proxy settings are JVM-wide, so the finally block clears them to keep later tests'
        // HTTPS requests unaffected.
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        try {
            // The share intent itself starts the post screen, as the system would after the user
            // picks the target.
            final PostNewsArticleActivity post = Robolectric.buildActivity(PostNewsArticleActivity.class, share).setup().get();
            final EditText body = (EditText) post.findViewById(R.id.news_post_article_body);
            // The body holds the bare link, so the leading "Watch this: " of the shared text is
            // dropped.
            waitUntil("link in the body", () -> link.equals(body.getText().toString()));
            // Without fetched details no video attachment view is shown.
            assertFalse(isShown(post, R.id.news_post_article_video_attachment));
        } finally {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
    }

    @Test
    public void anotherClubsNewsOpensFromItsDetailScreen() throws Exception {
        loginAsMember(MEMBER_LOGIN_ID, MEMBER_PASSWORD);
        // param_id selects club 102 for the detail screen.
        final ClubDetailActivity club = Robolectric.buildActivity(ClubDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ClubDetailActivity.class).putExtra("param_id", "102"))
                .setup().get();
        Shadows.shadowOf(club).clickMenuItem(R.id.action_clubnews);
        final ClubNewsListActivity news = next(club, ClubNewsListActivity.class);
        final ListView list = (ListView) news.findViewById(android.R.id.list);
        waitUntil("club 102 news", () -> rowTexts(list).contains("Christmas quiz on Friday"));
        final List<String> texts = rowTexts(list);
        assertTrue(texts.toString(), texts.contains("Pitch 2 renovated"));
        // The main club's headline must not appear in club 102's list.
        assertFalse(texts.toString(), texts.contains("Winter break schedule"));
    }

    // ---------------------------------------------------------------- helpers

    private JsonObject article(final String newsId) {
        return entry(server.snapshot(), "news", "news_id", newsId);
    }

    /**
     * Waiting for the list first ensures the News tab and its post item exist before the menu item
     * is clicked.
     */
    private static PostNewsArticleActivity openPostArticle(final MainActivity main) throws Exception {
        newsList(main);
        Shadows.shadowOf(main).clickMenuItem(R.id.action_post_article);
        return next(main, PostNewsArticleActivity.class);
    }

    /** Adds a comment through the add-comment dialog with the given text. */
    private static void comment(final NewsDetailActivity detail, final String text) throws Exception {
        Shadows.shadowOf(detail).clickMenuItem(R.id.action_add_comment);
        // The dialog opens asynchronously, so the wait checks both that one exists and that it is
        // showing.
        waitUntil("comment dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close keeps a following comment call from picking up this
        // dialog as the latest one.
        waitUntil("dialog closed", () -> !dialog.isShowing());
    }

    private static NewsDetailActivity openArticle(final MainActivity main, final String headline) throws Exception {
        final ListView list = newsList(main);
        waitForTexts(main, headline);
        final ListAdapter adapter = list.getAdapter();
        // Rows are built fresh from the adapter and matched on their header text; rows without a
        // header view are skipped.
        for (int i = 0; i < adapter.getCount(); i++) {
            final View row = adapter.getView(i, null, list);
            final TextView header = (TextView) row.findViewById(R.id.news_row_header_text);
            if (header != null && headline.equals(header.getText().toString())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                return next(main, NewsDetailActivity.class);
            }
        }
        // Reached only when no row shows the headline after the list was loaded.
        throw new AssertionError("no row " + headline);
    }

    /** The view of the detail page of the given article. */
    private static View page(final NewsDetailActivity detail, final String newsId) throws Exception {
        // A one-element array because the lambda cannot assign a captured local; the last matching
        // fragment wins.
        final View[] page = new View[1];
        waitUntil("page of " + newsId, () -> {
            for (Fragment f : detail.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsDetailFragment && newsId.equals(f.getArguments().getString("param_id"))
                        && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** The options menu as the activity and its fragments build and prepare it. */
    private static Menu menu(final Activity activity) {
        final Menu menu = new RoboMenu(activity);
        // onCreatePanelMenu lets the activity and its fragments inflate items; onPreparePanel then
        // applies the visibility rules.
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    /**
     * Depth-first, pre-order search returning the first view of the type, or null when none
     * exists.
     */
    private static View find(final View view, final Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static File picture(final int width, final int height) throws Exception {
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // A solid colour fills the bitmap so the PNG has real content for the cropper.
        bitmap.eraseColor(0xff3366cc);
        // The same file name is used on every call, so a second picture overwrites the first.
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery-photo.png");
        final FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private static int position(final Spinner spinner, final String text) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Entries are compared through String.valueOf, so the adapter items' toString must
            // equal the label.
            if (text.equals(String.valueOf(spinner.getAdapter().getItem(i)))) {
                return i;
            }
        }
        throw new AssertionError("no spinner entry " + text);
    }

    /** The list of the News tab's current NewsListFragment. */
    static ListView newsList(final MainActivity main) throws Exception {
        // The tab's fragment is searched among the activity's fragments; the child in
        // news_fragment_layout can be replaced when the source changes, so it is looked up anew on
        // each call.
        final NewsFragment[] news = new NewsFragment[1];
        waitUntil("news tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof NewsFragment) {
                    news[0] = (NewsFragment) f;
                }
            }
            return news[0] != null && news[0].getChildFragmentManager()
                    .findFragmentById(R.id.news_fragment_layout) != null;
        });
        return ((NewsListFragment) news[0].getChildFragmentManager()
                .findFragmentById(R.id.news_fragment_layout)).getListView();
    }

    /** Waits until a row of the news tab's list shows the text, and returns all texts the rows show. */
    static List<String> waitForTexts(final MainActivity main, final String text) throws Exception {
        // newsList is called on every poll since a source switch may replace the list fragment.
        waitUntil("a row showing " + text, () -> rowTexts(newsList(main)).contains(text));
        return rowTexts(newsList(main));
    }

    static List<String> rowTexts(final ListView list) {
        final List<String> texts = new ArrayList<String>();
        final ListAdapter adapter = list.getAdapter();
        // With no adapter yet the result is an empty list, so pollers simply retry.
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                collectTexts(adapter.getView(i, null, list), texts);
            }
        }
        return texts;
    }

    static void collectTexts(final View view, final List<String> texts) {
        // Only TextView leaves are collected, depth-first in layout order; container views add
        // nothing themselves.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
