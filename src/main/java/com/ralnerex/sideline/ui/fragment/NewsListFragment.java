/*
 * Shows one news feed as a list under a sponsor banner strip and opens an article's detail screen
 * on tap. The feed type and team come from the fragment arguments or, failing those, from the
 * activity intent, which also supplies a club id. loadData clears the adapter, fetches articles on
 * a background task through NewsControl and fills the adapter. It may then auto-open an article
 * the intent asks for. Posted or deleted articles and posted comments arriving on the event bus
 * trigger a forced reload.
 */
package com.ralnerex.sideline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnerex.base.ui.LoadableAsyncTask;
import com.ralnerex.base.ui.LoadableListFragment;
import com.ralnerex.sideline.ObjectGraphInjector;
import com.ralnerex.sideline.R;
import com.ralnerex.sideline.control.NewsControl;
import com.ralnerex.sideline.control.SponsorsControl;
import com.ralnerex.sideline.control.TeamsControl;
import com.ralnerex.sideline.event.NewsEvent;
import com.ralnerex.sideline.model.Article;
import com.ralnerex.sideline.model.BannerContext;
import com.ralnerex.sideline.model.NewsType;
import com.ralnerex.sideline.ui.NewsDetailActivity;
import com.ralnerex.sideline.ui.adapter.NewsAdapter;
import com.ralnerex.sideline.ui.helper.SponsorBannersHelper;
import com.ralnerex.sideline.util.ActivityUtils;
import com.ralnerex.sideline.util.EventBus;
import com.squareup.otto.Subscribe;

import java.util.List;

import javax.inject.Inject;

public class NewsListFragment extends LoadableListFragment {

    private static final String TAG = NewsListFragment.class.getSimpleName();
    
    /**
     * Same strings as NewsFragment's keys, so its bundles are read here unchanged.
     */
    public static final String NEWS_TYPE = "NewsFragment.NEWS_TYPE";
    public static final String TEAM_ID = "NewsFragment.TEAM_ID";
        
    private NewsType newsType;
    private String teamId;
    private String clubId;
    private NewsAdapter newsAdapter;
    private EventBus eventBus;
    protected int selectedPosition;
    
    @Inject TeamsControl teamsControl;
    @Inject NewsControl newsControl;
    @Inject SponsorsControl sponsorsControl;
    
    /**
     * Passes null controls and lets ObjectGraphInjector fill the injected fields, including
     * sponsorsControl, which the other constructor never sets.
     */
    public NewsListFragment() {
        this(EventBus.getBus(), null, null);
        ObjectGraphInjector.inject(this);
    }
    
    protected NewsListFragment(EventBus eventBus, TeamsControl teamsControl, NewsControl newsControl) {
        super(R.layout.generic_list_screen_with_sponsor_banners);
        this.eventBus = eventBus;
        this.teamsControl = teamsControl;
        this.newsControl = newsControl;
        setHasOptionsMenu(true);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional here; without them newsType stays null and onActivityCreated
        // reads it from the activity intent.
        if (getArguments() != null) {
            this.newsType = NewsType.values()[getArguments().getInt(NEWS_TYPE, NewsType.CLUB.ordinal())];
            this.teamId = getArguments().getString(TEAM_ID, null);
        }
        if (this.newsType == NewsType.TEAM && teamId == null) {
            throw new IllegalArgumentException("TEAM_ID must be provided for NewsType.TEAM");
        }
    }
    
    @Override
    protected View getEmptyView(View mainView) {
        TextView emptyView = (TextView) super.getEmptyView(mainView);
        emptyView.setText(R.string.no_articles_items);
        
        return emptyView;
    }
    
    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // On this fallback path NEWS_TYPE is read as an int ordinal from the intent, defaulting to
        // CLUB, and this is the only place clubId is set.
        if (this.newsType == null) {
            this.newsType = NewsType.values()[getActivity().getIntent().getIntExtra(NEWS_TYPE, NewsType.CLUB.ordinal())];
            this.clubId = getActivity().getIntent().getStringExtra("param_id");
        }

        // Created before loadData because the task's onPreExecute clears this adapter.
        this.newsAdapter = new NewsAdapter(getActivity());
        setAdapter(newsAdapter);
        
        // The first load passes false; only bus events force a refresh.
        loadData(false);
        
        eventBus.register(this);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregister(this);
    }
    
    /**
     * Each call starts a new task and reloads the sponsor banners straight after starting it,
     * without waiting for the articles.
     */
    protected void loadData(final boolean forceRefresh) {
        new LoadableAsyncTask<Void, Void, List<Article>>(this) {
                        
            @Override
            protected void onPreExecute() {
                newsAdapter.clear();
                super.onPreExecute();
            }
            
            @Override
            protected List<Article> doInBackground(Void...params) {
                Log.d(TAG, "LoadJSONTask calling with newsType: " + String.valueOf(newsType));
                return newsControl.retrieveNews(newsType, teamId, clubId, forceRefresh);
            }

            @Override
            protected void onPostExecute(final List<Article> articles) {
                super.onPostExecute(articles);

                Activity activity = NewsListFragment.this.getActivity();
                // Null or empty results leave the adapter as onPreExecute cleared it.
                if (ActivityUtils.isAlive(activity) && articles != null && !articles.isEmpty()) {
                    Log.d(TAG, "news list updated..");
                    newsAdapter.setNewsItems(articles, newsType);
                    
                    // open caller's requested news (auto open)
                    Intent startIntent = activity.getIntent();
                    // Auto-open needs both extras, a type equal to this feed's, and the article in
                    // the loaded list. The extra is removed after opening so later reloads do not
                    // open it again.
                    if (startIntent.hasExtra("param_open_news_article")
                            && startIntent.hasExtra("param_newstype")) {
                        final NewsType requestedNewsType = NewsType.valueOf(startIntent.getStringExtra("param_newstype"));
                        if (newsType == requestedNewsType) {
                            final String articleId = startIntent.getStringExtra("param_open_news_article");
                            for (Article a : articles) {
                                if (articleId.equals(a.getNewsId())) {
                                    openNewsArticleDetail(articleId);
                                    startIntent.removeExtra("param_open_news_article");
                                    break;
                                }
                            }                                                        
                        }
                    }
                }
            }
        }.execute();
        
        new SponsorBannersHelper(getActivity()).loadSponsorBanners(findViewById(R.id.sponsor_banners), BannerContext.news);
    }
    
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Only Article rows open a detail screen.
        final Object item = newsAdapter.getItem(position);
        if (item instanceof Article) {
            openNewsArticleDetail(((Article) item).getNewsId());
        } 
        super.onListItemClick(listView, view, position, id);
    }
    
    protected void openNewsArticleDetail(String newsArticleId) {
        if (newsArticleId == null) {
            throw new IllegalArgumentException("'articleId' cannot be null!");
        }
        Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
        intent.putExtra("param_id", newsArticleId);
        intent.putExtra("param_newstype", newsType.name());
        // Team and club extras are added only when non-empty; for a club feed, the action bar
        // title and icon of the current intent are passed on too.
        if (!TextUtils.isEmpty(teamId)) {
            intent.putExtra("param_team_id", teamId);    
        }
        if (!TextUtils.isEmpty(clubId)) {
            intent.putExtra("param_club_id", clubId);
            intent.putExtra("param_actionbar_title", getActivity().getIntent().getStringExtra("param_actionbar_title"));
            intent.putExtra("param_actionbar_icon_url", getActivity().getIntent().getStringExtra("param_actionbar_icon_url"));
        }
        startActivity(intent);
    }
    
    @Subscribe
    public void onNewsEvent(final NewsEvent newsEvent) {
        Log.d(TAG, "onNewsEvent called");
        // These three event types change what the feed shows, so the list reloads with
        // forceRefresh set.
        if (ActivityUtils.isAlive(getActivity())
                && (NewsEvent.EventType.COMMENT_POSTED.equals(newsEvent.getType())
                        || NewsEvent.EventType.ARTICLE_POSTED.equals(newsEvent.getType())
                        || NewsEvent.EventType.ARTICLE_DELETED.equals(newsEvent.getType()))) {
            loadData(true);
        }
    }
	
}
