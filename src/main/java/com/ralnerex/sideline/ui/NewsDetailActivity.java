/*
 * Shows news articles in a ViewPager, one NewsDetailFragment per article, starting at the article
 * whose id came in the intent. onCreate fills the pager from the article list NewsControl already
 * holds, without loading. A forced reload happens only when a COMMENT_POSTED news event arrives,
 * which the activity receives through the event bus while resumed. A reload replaces the adapter
 * items and lastArticles, returns to the article that was showing and posts ARTICLES_RELOADED.
 * Comments typed into an InputDialog are sent to NewsControl on a background thread.
 */
package com.ralnerex.sideline.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ralnerex.base.ui.DrawerActivity;
import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableScreen;
import com.ralnerex.base.ui.dialog.InputDialog;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.event.NewsEvent;
import com.ralnerex.sideline.model.Article;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.ui.fragment.NewsDetailFragment;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class NewsDetailActivity extends DrawerActivity implements InputDialog.InputDialogListener, LoadableScreen {

    private static final String TAG = NewsDetailActivity.class.getSimpleName();

    private int startPosition = -1;

    private NewsPagerAdapter adapter;
    private ViewPager viewPager;

    private String teamId;
    private String clubId;
    private NewsType newsType;

    /**
     * Holds the list the pager currently shows. onNewsEvent reads the current article from it, so
     * it must stay in step with the adapter.
     */
    private List<Article> lastArticles;

    @Inject
    NewsControl newsControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs after super.onCreate, so newsControl is still null during the
        // superclass's onCreate.
        ObjectGraphInjector.inject(this);

        Intent intent = getIntent();
        teamId = intent.getStringExtra("param_team_id");
        clubId = intent.getStringExtra("param_club_id");
        // An empty club id is stored as null, so retrieveNews sees null for both a missing and an
        // empty value.
        if (TextUtils.isEmpty(clubId)) {
            clubId = null;
        }
        String newsTypeName = intent.getStringExtra("param_newstype");
        // Enum.valueOf throws when the extra is missing or names no NewsType constant.
        newsType = NewsType.valueOf(newsTypeName);

        adapter = new NewsPagerAdapter(getSupportFragmentManager());

        lastArticles = newsControl.lastArticles();

        adapter.setItems(lastArticles);

        // The news_detail layout must contain a ViewPager with id pager, or this cast or the next
        // call fails.
        viewPager = (ViewPager) findViewById(R.id.pager);

        viewPager.setAdapter(adapter);

        selectArticle(intent.getStringExtra("param_id"));

    }

    /**
     * Finds the first article whose news id equals the given id and moves the pager there. A null
     * id, an unknown id, or a null or empty list leaves the current page as it is.
     */
    private void selectArticle(String selectArticleIdPage) {
        if (lastArticles != null && !lastArticles.isEmpty()) {
            startPosition = -1;
            if (selectArticleIdPage != null) {
                for (int i = 0; i < lastArticles.size(); i++) {
                    if (lastArticles.get(i).getNewsId().equals(selectArticleIdPage)) {
                        startPosition = i;
                        break;
                    }
                }
            }
            if (startPosition != -1) {
                viewPager.setCurrentItem(startPosition);
            }
        }
    }

    /**
     * Fetches the news list on a background thread, forcing a refresh when asked. On the main
     * thread, and only while the activity is alive, it then shows the list and reselects
     * selectArticleIdPage; a null or empty result closes the screen with an error toast.
     */
    private void loadData(final boolean forceRefresh, final String selectArticleIdPage) {

        new LoadableAsyncTask<Void, Void, List<Article>>(this) {
            @Override
            protected List<Article> doInBackground(Void... voids) {
                Log.d(TAG, "LoadJSONTask calling with newsType: " + newsType);

                return newsControl.retrieveNews(newsType, teamId, clubId, forceRefresh);
            }

            @Override
            protected void onPostExecute(List<Article> articles) {
                final Activity activity = NewsDetailActivity.this;
                if (ActivityUtils.isAlive(activity)) {
                    if (articles != null && !articles.isEmpty()) {
                        adapter.setItems(articles);
                        lastArticles = articles;
                        selectArticle(selectArticleIdPage);
                        EventBus.getBus().post(NewsDetailEvent.ARTICLES_RELOADED);
                    } else {
                        activity.finish();
                        ActivityUtils.showToast(activity, R.string.error_unable_to_load_data, Toast.LENGTH_SHORT,
                                TAG + ": error_unable_to_load_data");
                    }
                }
                super.onPostExecute(articles);
            }
        }.execute();


    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only between onResume and onPause, so news events that arrive while the
        // activity is paused are not delivered here.
        EventBus.getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getBus().unregister(this);
    }

    @Override
    public void showLoading(boolean loading) {
        View v = findViewById(R.id.generic_loading);
        if (v != null) {
            v.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public class NewsPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Article> articles;

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
            articles = new ArrayList<Article>();
        }

        /**
         * Replaces the adapter's own list with the new items, with null giving an empty list, and
         * then refreshes the pager.
         */
        public void setItems(List<Article> newItems) {
            synchronized (this) {
                articles.clear();
                if (newItems != null) {
                    articles.addAll(newItems);
                }
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return articles.size();
        }

        @Override
        public Fragment getItem(int i) {
            NewsDetailFragment fragment = new NewsDetailFragment();
            Bundle args = new Bundle();
            args.putString("param_id", articles.get(i).getNewsId());
            fragment.setArguments(args);
            return fragment;
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.news_detail;
    }

    @Override
    public void onInputDialogPositiveClick(InputDialog dialog, final Bundle bundle, final String resultValue) {
        // Empty input is ignored. Otherwise, the comment for the news id stored in the dialog
        // bundle is posted with this screen's team id, off the main thread.
        if (!TextUtils.isEmpty(resultValue)) {
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... voids) {
                    final String newsId = bundle.getString("news_id");

                    newsControl.postComment(newsId, resultValue, teamId);

                    return Boolean.TRUE;
                }
            }.execute();
        }
    }

    @Override
    public void onInputDialogNegativeClick(InputDialog dialog, Bundle bundle) {

    }

    @Subscribe
    public void onNewsEvent(NewsEvent newsEvent) {
        Log.d(TAG, "onNewsEvent called with: " + newsEvent.getType());
        if (ActivityUtils.isAlive(NewsDetailActivity.this)) {
            if (NewsEvent.EventType.COMMENT_POSTED.equals(newsEvent.getType())) {
                // The current article id is taken before reloading, so the pager can return to it
                // even if the refreshed list puts it at another position.
                final String currentArticle = lastArticles.get(viewPager.getCurrentItem()).getNewsId();

                loadData(true, currentArticle);
            }
        }
    }

    public enum NewsDetailEvent {
        ARTICLES_RELOADED
    }
}
